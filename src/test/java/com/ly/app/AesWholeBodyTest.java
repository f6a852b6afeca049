/*
 * Tests AES with an empty encrypt-data-field, where the whole response becomes ciphertext. In this
 * mode the whole request body, or the first parameter name, is taken as ciphertext. Plain JSON
 * bodies are still expected to pass through unchanged.
 */
package com.ly.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import com.alibaba.fastjson2.JSON;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * AES,整体模式(encrypt-data-field为空)
 */
@SpringBootTest(classes = TestApplication.class,
        properties = {"encrypt.type=AES", "encrypt.security-key=" + TestApplication.KEY,
                "encrypt.encrypt-data-field="})
@AutoConfigureMockMvc
class AesWholeBodyTest {
    private final AES aes = SecureUtil.aes(TestApplication.KEY.getBytes(StandardCharsets.UTF_8));

    @Autowired
    private MockMvc mvc;

    @Test
    void encryptsWholeResponse() throws Exception {
        String body = mvc.perform(get("/enc"))
                .andExpect(header().string("decryptFlag", "true"))
                .andReturn().getResponse().getContentAsString();
        // The response body is a JSON string literal, so parsing it yields the bare hex that is
        // then decrypted.
        assertThat(aes.decryptStr((String) JSON.parse(body))).isEqualTo("{\"id\":1}");
    }

    @Test
    void decryptsWholeBodyAndPassesJson() throws Exception {
        // The body is raw hex rather than JSON, yet after decryption it binds to the map like a
        // normal JSON body.
        mvc.perform(post("/dec").contentType(MediaType.APPLICATION_JSON)
                        .content(aes.encryptHex("{\"id\":9,\"name\":\"中\"}")))
                .andExpect(content().json("{\"id\":9,\"name\":\"中\"}", true));
        mvc.perform(post("/dec").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"中\"}"))
                .andExpect(content().json("{\"name\":\"中\"}", true));
    }

    @Test
    void firstParameterNameIsCiphertext() throws Exception {
        // The ciphertext travels as a parameter name with an empty value, because this mode reads
        // the first parameter name as the encrypted query string.
        mvc.perform(get("/plain").param(aes.encryptHex("id=7&name=a"), ""))
                .andExpect(content().json("{\"id\":7,\"name\":\"a\"}", true));
    }
}
