/*
 * Unit tests for the header signing check, multi-value header joining and body reading in
 * ServletUtil.
 */
package com.ly.util;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.crypto.SecureUtil;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.http.MockHttpInputMessage;

class ServletUtilTest {

    @Test
    void checkSign() {
        HttpHeaders headers = new HttpHeaders();
        headers.add("appKey", "app");
        headers.add("timestamp", "1700000000");
        headers.add("version", "1");
        // The expected sign is the MD5 of appKey, timestamp, version and secret, concatenated in
        // that order with no separators: app + 1700000000 + 1 + secret.
        headers.add("sign", SecureUtil.md5("app17000000001secret"));
        assertThat(ServletUtil.checkSign(headers, "secret")).isTrue();
        assertThat(ServletUtil.checkSign(headers, "other")).isFalse();
        // 缺少version时,即便sign与其余各项相符也不通过
        headers.remove("version");
        headers.set("sign", SecureUtil.md5("app1700000000secret"));
        assertThat(ServletUtil.checkSign(headers, "secret")).isFalse();
    }

    @Test
    void getHeaderJoinsValues() {
        HttpHeaders headers = new HttpHeaders();
        headers.add("a", "1");
        headers.add("a", "2");
        // Repeated values of one header are joined with commas, and a missing header gives an
        // empty string rather than null.
        assertThat(ServletUtil.getHeader(headers, "a")).isEqualTo("1,2");
        assertThat(ServletUtil.getHeader(headers, "b")).isEmpty();
    }

    @Test
    void getBodyStringDropsQuotes() {
        MockHttpInputMessage message = new MockHttpInputMessage("{\"a\":\n\"中\"}".getBytes(StandardCharsets.UTF_8));
        // The expected result shows that both the double quotes and the newline are removed from
        // the body text.
        assertThat(ServletUtil.getBodyString(message)).isEqualTo("{a:中}");
    }
}
