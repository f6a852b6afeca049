/*
 * Binds the encrypt.* properties shared by the request and response encryption code. type selects
 * the handler from EncryptFactory, a blank encryptDataField switches to whole-body mode, and
 * decryptFlagHeader names the response header set to true.
 */
package com.ly.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "encrypt")
public class EncryptConfig {
    /**
     * 加密类型
     */
    private String type;
    /**
     * 是否开启加密
     */
    private Boolean enable=true;
    /**
     * 加密数据所在字段,为空则整体加密
     */
    private String encryptDataField="encryptData";
    /**
     * 用于非对称加密,公钥
     */
    private String publicKey;
    /**
     * 用于非对称加密,私钥
     */
    private String privateKey;
    /**
     * 用于对称加密,密钥
     */
    private String securityKey;
    /**
     * header解密标识
     */
    private String decryptFlagHeader="decryptFlag";
}
