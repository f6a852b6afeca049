/*
 * Checks the RSA setup in default field mode, round-tripping an encrypted response and an
 * encrypted request body. The key pair is generated once per test class and fed to the context as
 * Base64 properties.
 */
package com.ly.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;

import com.jayway.jsonpath.JsonPath;

import java.security.KeyPair;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * RSA,密钥对在测试中生成
 */
@SpringBootTest(classes = TestApplication.class, properties = "encrypt.type=RSA")
@AutoConfigureMockMvc
class RsaTest {
    private static final KeyPair PAIR = SecureUtil.generateKeyPair("RSA");

    /**
     * Runs before the context starts, so the private-key and public-key properties exist when the
     * starter sets up its handler. Both keys come from the static pair, so the client and server
     * match.
     */
    @DynamicPropertySource
    static void keys(DynamicPropertyRegistry registry) {
        registry.add("encrypt.private-key", () -> Base64.encode(PAIR.getPrivate().getEncoded()));
        registry.add("encrypt.public-key", () -> Base64.encode(PAIR.getPublic().getEncoded()));
    }

    @Autowired
    private MockMvc mvc;

    @Test
    void responseAndBodyGoRound() throws Exception {
        RSA client = new RSA(PAIR.getPrivate(), PAIR.getPublic());
        String body = mvc.perform(get("/enc")).andReturn().getResponse().getContentAsString();
        String hex = JsonPath.read(body, "$.encryptData");
        // The response ciphertext is decrypted here with the private key, so the server must have
        // encrypted it with the public key.
        assertThat(client.decryptStr(hex, KeyType.PrivateKey)).isEqualTo("{\"id\":1}");

        // The request is encrypted with the public key, and the echoed body shows the decrypted id
        // merged beside the kept encryptData field.
        String request = client.encryptHex("{\"id\":9}", KeyType.PublicKey);
        mvc.perform(post("/dec").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"encryptData\":\"" + request + "\"}"))
                .andExpect(content().json("{\"encryptData\":\"" + request + "\",\"id\":9}", true));
    }
}
