/*
 * AES handler that Spring creates only when the property encrypt.type equals "AES". Once its
 * properties are set, it registers itself in EncryptFactory under the enum name AES. Encryption
 * turns any object into JSON, encodes it as UTF-8 and returns hex ciphertext. Decryption returns
 * the plain string.
 */
package com.ly.handler;

import static com.ly.constant.Constants.AES;

import cn.hutool.core.lang.Assert;
import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson2.JSON;
import com.ly.config.EncryptConfig;
import com.ly.en.EncryptEnum;
import com.ly.factory.EncryptFactory;

import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * aes实现类
 */
@Component
@RequiredArgsConstructor
@ConditionalOnProperty(prefix = "encrypt", name = "type", havingValue = AES)
public class AESHandler implements EncryHandler, InitializingBean {

    /**
     * 加密配置
     */
    private final EncryptConfig config;



    @Override
    public String encrypt(Object o) {
        byte[] data = JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
        String aesKey = config.getSecurityKey();
        // The key is read and checked on every call, so a missing key fails at first use rather
        // than at startup.
        Assert.notBlank(aesKey, "The secret are not exist!");
        // The key is the UTF-8 bytes of the configured string, so its byte length must be a valid
        // AES key size: 16, 24 or 32.
        return SecureUtil.aes(aesKey.getBytes(StandardCharsets.UTF_8)).encryptHex(data);
    }

    @Override
    public String decrypt(String str) {
        String secret = config.getSecurityKey();
        Assert.notBlank(secret, "The secret are not exist!");
        return SecureUtil.aes(secret.getBytes(StandardCharsets.UTF_8)).decryptStr(str);
    }

    /**
     * Registering after properties are set makes the handler available to EncryptFactory lookups
     * once the bean is initialised.
     */
    public void afterPropertiesSet() {
        EncryptFactory.register(EncryptEnum.AES.name(), this);
    }
}
