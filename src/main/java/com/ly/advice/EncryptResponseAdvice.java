/*
 * Encrypts controller return values before Spring writes them, producing either the bare
 * ciphertext or a JSON object holding it under encryptDataField. beforeBodyWrite resolves the
 * handler from the type in EncryptConfig, marks the response with the decrypt flag header set to
 * true, and encrypts the whole body; empty bodies skip both encryption and the header. The
 * returned shape depends on the selected converter so that converter can write it.
 */
package com.ly.advice;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.ly.annotation.Encrypt;
import com.ly.config.EncryptConfig;
import com.ly.factory.EncryptFactory;
import com.ly.handler.EncryHandler;
import com.ly.util.AdviceUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 加密
 */
@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class EncryptResponseAdvice implements ResponseBodyAdvice {
    @Autowired
    private EncryptConfig encryptConfig;

    /**
     * 是否支持处理
     */
    @Override
    public boolean supports(MethodParameter methodParameter, Class converterType) {
        // The decision rests solely on AdviceUtil.isSupport for Encrypt; the method parameter and
        // converter type are not consulted.
        return AdviceUtil.isSupport(Encrypt.class);
    }

    /**
     * 写入响应体前
     */
    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter,
                                  MediaType mediaType, Class selectedConverterType,
                                  ServerHttpRequest serverHttpRequest,
                                  ServerHttpResponse serverHttpResponse) {
        // 没有请求返回值时
        if (ObjectUtil.isEmpty(body)){
            // An empty body per ObjectUtil.isEmpty is never encrypted: in whole-body mode it
            // passes through, in field mode it is only wrapped, e.g. "" becomes {"encryptData":""}
            // with the default field name.
            if (StrUtil.isBlank(encryptConfig.getEncryptDataField())){
                return body;
            }else{
                // 构造JSONObject 放值
                JSONObject jsonObject=new JSONObject();
                jsonObject.put(encryptConfig.getEncryptDataField(),body);
                // 字符串转换器写出JSON串,其余转换器(如Jackson)直接写出对象
                return StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType) ?
                        JSON.toJSONString(jsonObject) : jsonObject;
            }
        }
        // 获取加密的方式
        EncryHandler handler = EncryptFactory.getHandler(encryptConfig.getType());
        // 设置前端需要解密的header
        serverHttpResponse.getHeaders().set(encryptConfig.getDecryptFlagHeader(), Boolean.TRUE.toString());
        // 加密整个返回值
        String encrypt=handler.encrypt(body);
        // Whole-body mode returns the ciphertext string itself; field mode wraps it, e.g.
        // {"encryptData":"<ciphertext>"} with the default field name.
        if (StrUtil.isBlank(encryptConfig.getEncryptDataField())){
            return encrypt;
        }else{
            // 构造JSONObject 放值
            JSONObject jsonObject=new JSONObject();
            jsonObject.put(encryptConfig.getEncryptDataField(),encrypt);
            // 字符串转换器写出JSON串,其余转换器(如Jackson)直接写出对象
            return StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType) ?
                    JSON.toJSONString(jsonObject) : jsonObject;
        }
    }
}
