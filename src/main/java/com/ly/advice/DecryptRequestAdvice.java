/*
 * Spring MVC request-body advice that, for applicable handlers, replaces the incoming body with a
 * BodyHttpInputMessage built from the shared EncryptConfig before the message converter reads it.
 * Highest precedence puts it ahead of other body advices, so later ones see the substituted
 * message.
 */
package com.ly.advice;

import com.ly.annotation.Decrypt;
import com.ly.config.EncryptConfig;
import com.ly.util.AdviceUtil;

import java.lang.reflect.Type;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdviceAdapter;

/**
 * 解密
 */
@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class DecryptRequestAdvice extends RequestBodyAdviceAdapter {
    @Autowired
    private EncryptConfig encryptConfig;

    /**
     * 是否支持处理
     */
    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType,
                            Class<? extends HttpMessageConverter<?>> converterType) {
        // The method parameter, target type and converter are not consulted here; applicability is
        // decided by AdviceUtil from the Decrypt annotation type alone.
        return AdviceUtil.isSupport(Decrypt.class);
    }

    /**
     * 读取请求体前
     */
    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter,
                                           Type targetType,
                                           Class<? extends HttpMessageConverter<?>> converterType) {
        // A new wrapper is created for each read, holding the original message and the config.
        return new BodyHttpInputMessage(inputMessage, encryptConfig);
    }
}
