/*
 * Confirms that with encrypt.enable=false the starter changes nothing. The Encrypt response stays
 * plain JSON without a decryptFlag header, a body's encryptData field is echoed untouched, and an
 * encryptData parameter is ignored.
 */
package com.ly.app;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * encrypt.enable=false
 */
@SpringBootTest(classes = TestApplication.class,
        properties = {"encrypt.type=AES", "encrypt.security-key=" + TestApplication.KEY, "encrypt.enable=false"})
@AutoConfigureMockMvc
class DisabledTest {
    @Autowired
    private MockMvc mvc;

    @Test
    void leavesResponsesBodiesAndParametersAsTheyAre() throws Exception {
        mvc.perform(get("/enc"))
                .andExpect(header().doesNotExist("decryptFlag"))
                .andExpect(content().json("{\"id\":1}", true));
        // The client cipher is built only to produce realistic ciphertext; the server holds the
        // same key but must not apply it here.
        AES aes = SecureUtil.aes(TestApplication.KEY.getBytes(StandardCharsets.UTF_8));
        String hex = aes.encryptHex("{\"id\":9}");
        // The hex in the body stays a plain string field, and no decrypted values are merged into
        // the echoed map.
        mvc.perform(post("/dec").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"encryptData\":\"" + hex + "\"}"))
                .andExpect(content().json("{\"encryptData\":\"" + hex + "\"}", true));
        // The encrypted parameter holds id 8 and name b, but the response shows the plain 7 and a,
        // which shows the ciphertext was not applied.
        mvc.perform(get("/plain").param("encryptData", aes.encryptHex("id=8&name=b")).param("id", "7").param("name", "a"))
                .andExpect(content().json("{\"id\":7,\"name\":\"a\"}", true));
    }
}
