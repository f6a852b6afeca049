package com.ly.handler;

/**
 * 加解密处理器
 */
public interface EncryHandler {

    /**
     * 加密
     *
     * @param o 需要加密的对象
     * @return 加密串
     */
    String encrypt(Object o);

    /**
     * 解密
     *
     * @param str 加密串
     * @return 解密后的字符串
     */
    String decrypt(String str);
}
