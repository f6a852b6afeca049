/*
 * Sample Spring Boot application that uses the encryption starter the way a consuming project
 * would. It exposes one GET endpoint whose result is encrypted and logged, and one POST endpoint
 * whose body is decrypted before binding.
 */
package com.ly.example;

import cn.hutool.core.map.MapUtil;

import com.ly.annotation.Decrypt;
import com.ly.annotation.Encrypt;
import com.ly.aspect.PrintLog;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例应用:像使用方一样引入starter
 */
@RestController
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 返回值加密,参数可以加密传入
     */
    @Encrypt
    @PrintLog(title = "查询用户")
    @GetMapping("/user")
    public Map<String, Object> user(@RequestParam Integer id, @RequestParam String name) {
        // Echoes the two required query parameters back as a map, so the client sees exactly what
        // was bound, whether the parameters were sent plain or encrypted.
        return MapUtil.<String, Object>builder().put("id", id).put("name", name).build();
    }

    /**
     * 请求体解密
     */
    @Decrypt
    @PostMapping("/user")
    public Map<String, Object> save(@RequestBody Map<String, Object> user) {
        // Returns the bound body unchanged, which shows what remained after the Decrypt handling
        // turned the request body into a map.
        return user;
    }
}
