/*
 * Minimal consumer application used by all the web tests. It offers an encrypted result, an
 * encrypted empty result, an unannotated endpoint binding two query parameters, and a Decrypt
 * endpoint that echoes its bound body.
 */
package com.ly.app;

import cn.hutool.core.map.MapUtil;

import com.ly.annotation.Decrypt;
import com.ly.annotation.Encrypt;

import java.util.Collections;
import java.util.Map;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试用的使用方应用,只扫描本包,starter由自动配置加载
 */
@RestController
@SpringBootApplication
public class TestApplication {
    /**
     * AES密钥,各个AES上下文共用
     */
    public static final String KEY = "1234567890abcdef";

    @Encrypt
    @GetMapping("/enc")
    public Map<String, Object> enc() {
        return Collections.singletonMap("id", 1);
    }

    @Encrypt
    @GetMapping("/empty")
    public Map<String, Object> empty() {
        // The empty map lets tests check that empty results are not encrypted.
        return Collections.emptyMap();
    }

    @GetMapping("/plain")
    public Map<String, Object> plain(@RequestParam Integer id, @RequestParam String name) {
        return MapUtil.<String, Object>builder().put("id", id).put("name", name).build();
    }

    @Decrypt
    @PostMapping("/dec")
    public Map<String, Object> dec(@RequestBody Map<String, Object> body) {
        // Echoing the body lets tests see exactly which fields decryption added or kept.
        return body;
    }
}
