package com.ly.aspect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 打印日志
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PrintLog {
    /**
     * 描述
     */
    String title() default "";

    /**
     * 开启打印
     */
    boolean printLog() default true;

    /**
     * 是否打印入参
     */
    boolean printInArgs() default true;

    /**
     * 是否打印返回参数
     */
    boolean printOutArgs() default true;

}
