/*
 * Servlet filter that, when encryption is enabled in EncryptConfig, takes an encrypted string from
 * the request parameters and decrypts it with the handler registered for the configured type. It
 * parses the plain text as URL-encoded key=value pairs separated by '&' and merges them over the
 * original parameters. It then passes a wrapper holding the merged map down the chain. When
 * encryption is disabled or no encrypted string is found, the original request goes on unchanged.
 */
package com.ly.filter;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.ly.config.EncryptConfig;
import com.ly.factory.EncryptFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 解密请求参数的过滤器
 */
public class DecryptedHttpServletRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        // The config is looked up in the Spring context on every request, so the context must be
        // ready before the first request arrives.
        EncryptConfig encryptConfig = SpringUtil.getBean(EncryptConfig.class);
        String encryptDataField = encryptConfig.getEncryptDataField();
        Boolean enable = encryptConfig.getEnable();
        if (!enable) {
            filterChain.doFilter(request, response);
            return;
        }

        // 获取请求参数
        Map<String, String[]> parameterMap = request.getParameterMap();
        // 获取加密串
        String encryptStr = "";
        // With no field name configured, the ciphertext is sent as the name of the first
        // parameter, for example a query string made only of the ciphertext.
        if (StrUtil.isBlank(encryptDataField)) {
            // 没有配置加密字段名,则从请求参数中获取第一个参数名为加密串
            encryptStr = CollectionUtil.getFirst(parameterMap.keySet());
        } else {
            String[] encryptDataFieldValue = parameterMap.get(encryptDataField);
            // Only the first value of the configured field is used; if the field is absent the
            // string is blank and the request passes through.
            encryptStr = Objects.nonNull(encryptDataFieldValue) ? encryptDataFieldValue[0] : "";
        }

        if (StrUtil.isBlank(encryptStr)) {
            filterChain.doFilter(request, response);
            return;
        }
        // 解密数据
        String decryptStr = EncryptFactory.getHandler(encryptConfig.getType()).decrypt(encryptStr);

        // Starts from a copy of the original parameters, so a decrypted key with the same name
        // overrides the original value.
        Map<String, String[]> newParams = new HashMap<>(parameterMap);
        String[] datas = decryptStr.split("&");
        for (String data : datas) {
            // 获取等号第 1 次出现的位置
            int firstEqualsIndex = data.indexOf('=');
            // Splits at the first '=' only: "a=1=2" gives key "a" and value "1=2", and "flag"
            // gives key "flag" and an empty value.
            String key = firstEqualsIndex < 0 ? data : data.substring(0, firstEqualsIndex);
            String value = firstEqualsIndex < 0 ? "" : data.substring(firstEqualsIndex + 1);
            String decodeKey = URLDecoder.decode(key, StandardCharsets.UTF_8.toString());
            String decodeValue = URLDecoder.decode(value, StandardCharsets.UTF_8.toString());
            // Each key gets a one-element array, so if a key repeats in the decrypted string, the
            // last occurrence wins.
            newParams.put(decodeKey, new String[]{decodeValue});
        }

        // 传入新的参数
        DecryptedHttpServletRequestWrapper wrapper = new DecryptedHttpServletRequestWrapper((HttpServletRequest) request, newParams);
        filterChain.doFilter(wrapper, response);
    }
}
