/*
 * Finds an annotation of a given type on the controller method handling the current request,
 * falling back to that method's class. isSupport combines this lookup with the global enable flag.
 * The handler is resolved by asking Spring MVC's RequestMappingHandlerMapping about the request
 * bound to the current thread, so lookups only work on the request-handling thread.
 */
package com.ly.util;

import cn.hutool.extra.spring.SpringUtil;

import com.ly.config.EncryptConfig;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 获取当前请求处理方法上注解的工具类
 */
public class AdviceUtil {



    private static final Logger log = LoggerFactory.getLogger(AdviceUtil.class);


    /**
     * 判断方法上是否有相应的注解
     *
     * @param tClass 注解的类型
     * @param <T>    泛型
     * @return 是否
     */
    public static <T extends Annotation> boolean isSupport(Class<T> tClass) {
        EncryptConfig encryptConfig = SpringUtil.getBean(EncryptConfig.class);
        Boolean enable = encryptConfig.getEnable();
        // When encryption is disabled this returns false without resolving the handler at all.
        if (!enable) {
            return enable;
        }
        return Objects.nonNull(AdviceUtil.getAnnotation(tClass));
    }

    /**
     * 获取处理方法上的注解，方法上没有时取类上的注解
     *
     * @param annotationClass 注解的类型
     * @param <T>             泛型
     * @return 注解实例，不存在时为null
     */
    public static <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        try {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            // Off the request thread the attributes are null; the exception thrown here is caught
            // below, and the method returns null.
            Objects.requireNonNull(attributes, "Failed to retrieve HttpServletRequest, make sure the method call is in the requesting thread!");
            // Resolves the handler mapping again for the request on every call.
            HandlerExecutionChain handlerChain = SpringUtil.getBean(RequestMappingHandlerMapping.class).getHandler(attributes.getRequest());
            // Requests not mapped to a controller method, such as those served by other handler
            // types, yield null.
            if (Objects.isNull(handlerChain) || !(handlerChain.getHandler() instanceof HandlerMethod)) {
                return null;
            }
            HandlerMethod handlerMethod = (HandlerMethod) handlerChain.getHandler();
            Class<?> beanType = handlerMethod.getBeanType();
            T classAnnotation = beanType.getAnnotation(annotationClass);
            T methodAnnotation = handlerMethod.getMethodAnnotation(annotationClass);
            // An annotation on the method takes precedence over one on its class.
            return Objects.nonNull(methodAnnotation) ? methodAnnotation : classAnnotation;
        } catch (Exception e) {
            // Any failure is only logged at warn level; the method then returns null, so isSupport
            // reports false.
            log.warn("Exception occurred while retrieving annotation: cause={}, message={}", e.getCause(), e.getMessage());
        }
        return null;
    }


}
