package com.ly.constant;

/**
 * 常量管理类
 */
public class Constants {

    /**
     * AES加密算法
     */
    public static final String AES = "AES";
    /**
     * RSA加密
     */
    public static final String RSA = "RSA";


}
