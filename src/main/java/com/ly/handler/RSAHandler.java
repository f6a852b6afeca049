/*
 * RSA handler that Spring creates only when encrypt.type equals "RSA", and which registers itself
 * in EncryptFactory under the enum name RSA. It encrypts the JSON form of an object with the
 * public key and returns hex. It decrypts with the private key. Each call builds a new RSA
 * instance from the configured keys.
 */
package com.ly.handler;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.lang.Assert;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.json.JSONUtil;

import com.ly.config.EncryptConfig;
import com.ly.constant.Constants;
import com.ly.en.EncryptEnum;
import com.ly.factory.EncryptFactory;

import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * RSA加密
 */
@Component
@RequiredArgsConstructor
@ConditionalOnProperty(prefix = "encrypt", name = "type", havingValue = Constants.RSA)
public class RSAHandler implements EncryHandler, InitializingBean {

    private final EncryptConfig config;

    @Override
    public String encrypt(Object o) {
        String content = JSONUtil.toJsonStr(o);
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        RSA rsa = getRsa();
        // Uses the public key, so only the holder of the matching private key can read the result.
        return rsa.encryptHex(data, KeyType.PublicKey);
    }

    @Override
    public String decrypt(String str) {
        RSA rsa = getRsa();
        // Uses the private key, pairing with ciphertext made using the public key.
        return rsa.decryptStr(str, KeyType.PrivateKey);
    }

    public void afterPropertiesSet() throws Exception {
        EncryptFactory.register(EncryptEnum.RSA.name(), this);
    }

    /**
     * Both keys must be configured even when only one is used, because both are checked and
     * decoded on every call.
     */
    private RSA getRsa() {
        Assert.notBlank(config.getPrivateKey(), "The privateKey are not exist!");
        Assert.notBlank(config.getPublicKey(), "The publicKey are not exist!");
        // The configured keys are Base64 strings, decoded into raw key bytes here.
        byte[] privateKey = Base64.decode(config.getPrivateKey());
        byte[] publicKey = Base64.decode(config.getPublicKey());
        return SecureUtil.rsa(privateKey, publicKey);
    }


}
