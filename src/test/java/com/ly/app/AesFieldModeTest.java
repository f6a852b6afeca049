/*
 * Tests the AES setup in its default field mode against TestApplication through MockMvc. Responses
 * of Encrypt handlers are expected to carry hex ciphertext under encryptData along with a
 * decryptFlag header. An encryptData body field or query parameter is expected to be decrypted and
 * its contents applied to the request. The test keeps its own AES instance on the same key so it
 * can act as the client.
 */
package com.ly.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * AES,字段模式(默认encryptData)
 */
@SpringBootTest(classes = TestApplication.class,
        properties = {"encrypt.type=AES", "encrypt.security-key=" + TestApplication.KEY,
                "log.print.application-name=test-app"})
@AutoConfigureMockMvc
class AesFieldModeTest {
    // Uses the same 16-byte UTF-8 key as the server, so hex produced here decrypts on the server
    // and the server's hex decrypts here.
    private final AES aes = SecureUtil.aes(TestApplication.KEY.getBytes(StandardCharsets.UTF_8));

    @Autowired
    private MockMvc mvc;

    @Test
    void encryptsResponseIntoField() throws Exception {
        String body = mvc.perform(get("/enc"))
                .andExpect(status().isOk())
                .andExpect(header().string("decryptFlag", "true"))
                .andReturn().getResponse().getContentAsString();
        String hex = JsonPath.read(body, "$.encryptData");
        assertThat(aes.decryptStr(hex)).isEqualTo("{\"id\":1}");
    }

    @Test
    void emptyResultAndPlainHandlerAreNotEncrypted() throws Exception {
        // The empty map is still wrapped under encryptData but left as an empty object and sent
        // without the header, so empty results skip encryption.
        mvc.perform(get("/empty"))
                .andExpect(header().doesNotExist("decryptFlag"))
                .andExpect(content().json("{\"encryptData\":{}}", true));
        mvc.perform(get("/plain").param("id", "7").param("name", "a"))
                .andExpect(header().doesNotExist("decryptFlag"))
                .andExpect(content().json("{\"id\":7,\"name\":\"a\"}", true));
    }

    @Test
    void decryptsBodyFieldAndMergesIt() throws Exception {
        String hex = aes.encryptHex("{\"id\":9,\"name\":\"中\"}");
        // The decrypted id 9 overrides the plain id 1 and name is added, while the encryptData
        // field itself stays in the echoed body.
        mvc.perform(post("/dec").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"encryptData\":\"" + hex + "\",\"id\":1}"))
                .andExpect(content().json("{\"encryptData\":\"" + hex + "\",\"id\":9,\"name\":\"中\"}", true));
        // A body without the field passes through unchanged.
        mvc.perform(post("/dec").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"中\"}"))
                .andExpect(content().json("{\"name\":\"中\"}", true));
    }

    @Test
    void decryptsEncryptedParameters() throws Exception {
        // The encrypted text is a query string: the bare flag entry has no value, and the
        // percent-encoded name is expected to bind as 中.
        String hex = aes.encryptHex("id=7&flag&name=%E4%B8%AD");
        mvc.perform(get("/plain").param("encryptData", hex))
                .andExpect(content().json("{\"id\":7,\"name\":\"中\"}", true));
        // Without encryptData, the plain parameters bind as usual.
        mvc.perform(get("/plain").param("id", "8").param("name", "c"))
                .andExpect(content().json("{\"id\":8,\"name\":\"c\"}", true));
    }
}
