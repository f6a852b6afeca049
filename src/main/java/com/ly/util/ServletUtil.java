/*
 * Helpers for reading headers and the body from an HttpInputMessage, and for checking a request
 * signature. checkSign rebuilds the expected signature from the appKey, timestamp and version
 * headers plus the shared secret, and compares it with the sign header.
 */
package com.ly.util;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

/**
 * 请求头、请求体与签名相关的工具类
 */
public class ServletUtil {

    private static final Logger log = LoggerFactory.getLogger(ServletUtil.class);

    /**
     * 根据name 获取请求头中的信息
     *
     * @param headers 请求头集合
     * @param name    name
     * @return value
     */
    public static String getHeader(HttpHeaders headers, String name) {
        // A header with several values is joined with commas, so ["a","b"] gives "a,b"; a missing
        // header gives an empty string.
        List<String> list = headers.get(name);
        if (CollectionUtil.isNotEmpty(list)) {
            return CollectionUtil.join(list, ",");
        }
        return "";
    }

    /**
     * 获取请求body中的参数
     *
     * @param inputMessage 请求信息
     * @return body的参数
     */
    public static String getBodyString(HttpInputMessage inputMessage) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        // try-with-resources closes the input stream, and the reader wrapping it is also closed in
        // finally.
        try (InputStream inputStream = inputMessage.getBody()) {
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line = "";
            // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the method returns whatever was read before the failure.
            log.warn("getBodyString error！");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    log.error(e.getMessage());
                }
            }
        }
        // Removes every double quote, so a JSON string body like "\"abc\"" becomes abc.
        return StrUtil.replace(sb.toString(), "\"", "");
    }

    /**
     * 检验sign是否正确
     *
     * @param headers   请求头集合
     * @param appSecret secret
     * @return true不为空且校验都正确，false反之
     */
    public static Boolean checkSign(HttpHeaders headers, String appSecret) {
        String appKey = getHeader(headers, "appKey");
        String timestamp = getHeader(headers, "timestamp");
        String version = getHeader(headers, "version");
        String sign = getHeader(headers, "sign");
        // If any of the four headers is missing or blank, the check fails.
        if (StrUtil.isBlank(appKey) ||
                StrUtil.isBlank(sign) ||
                StrUtil.isBlank(timestamp) ||
                StrUtil.isBlank(version)) {
            return Boolean.FALSE;
        }
        // Joins the parts without separators: appKey k, timestamp 1, version 2 and secret s give
        // "k12s".
        String signStr = StrUtil.format("{}{}{}{}",
                appKey,
                timestamp,
                version,
                appSecret);
        // The expected sign is the MD5 hex digest of that joined string.
        String signNew = SecureUtil.md5(signStr);
        // MessageDigest.isEqual compares the whole byte arrays without stopping at the first
        // difference, and the comparison is exact, so letter case in the hex must match.
        if (MessageDigest.isEqual(signNew.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
}
