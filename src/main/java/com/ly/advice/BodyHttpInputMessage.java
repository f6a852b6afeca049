/*
 * Wraps an incoming request body and replaces it with decrypted content before it is read, keeping
 * the original headers. The constructor reads the whole stream once as UTF-8 and picks a mode from
 * EncryptConfig: with a blank encryptDataField the entire body is the ciphertext, otherwise only
 * the named top-level JSON field is. decryptData resolves the handler for the configured type and
 * does the actual decryption, and getBody then serves the result from memory.
 */
package com.ly.advice;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.ly.config.EncryptConfig;
import com.ly.factory.EncryptFactory;
import com.ly.handler.EncryHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

/** 解密后的Http入参输入
 */
public class BodyHttpInputMessage implements HttpInputMessage {
    private static final Logger log = LoggerFactory.getLogger(BodyHttpInputMessage.class);
    private HttpHeaders headers;
    /**
     * Always assigned by the constructor to an in-memory stream, because the original stream has
     * already been consumed there.
     */
    private InputStream body;

    public InputStream getBody() {
        return this.body;
    }

    public HttpHeaders getHeaders() {
        return this.headers;
    }

    /**
     * SneakyThrows lets checked exceptions from reading the original body escape without being
     * declared.
     */
    @SneakyThrows
    public BodyHttpInputMessage(HttpInputMessage inputMessage, EncryptConfig config) {
        // 获取输入头
        this.headers = inputMessage.getHeaders();
        String encryptDataField = config.getEncryptDataField();
        String content="";
        // 不等于空就是字段层级加密,为空就是全体加密
        if (StrUtil.isBlank(encryptDataField)){
            // 读取原始数据
            content=IoUtil.readUtf8(inputMessage.getBody());
            // 判断是否加密过
            if (JSONUtil.isTypeJSON(content)){
                // 未加密
                log.info("Dectypt Fail,Body is not encrypt,body:({})",content);
                // 使用未解密的数据
                this.body = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            }else{
                // 解密
                String decryptStr=decryptData(config,content,content);
                // 解密后的返回值
                this.body = new ByteArrayInputStream(decryptStr.getBytes(StandardCharsets.UTF_8));
            }
        }else{
            //读取原始JSON
            content=IoUtil.readUtf8(inputMessage.getBody());
            //解析json
            JSONObject jsonObject = JSON.parseObject(content);
            // 没有加密字段时使用原始数据
            this.body = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            // Only a key equal to encryptDataField with a non-blank value triggers decryption; if
            // none matches, the original bytes set just above are served unchanged.
            for (Map.Entry<String,Object> entry : jsonObject.entrySet()){
                String key=entry.getKey();
                Object value=entry.getValue();
                // 判断加密的属性值是否存在
                if (Objects.equals(key,encryptDataField) &&
                        !Objects.isNull(value) &&
                        !StrUtil.isBlank(value.toString())){
                    String encryptDataFieldValue=value.toString();
                    // 解密
                    String decryptStr=decryptData(config,encryptDataFieldValue,content);
                    // 解密结果为json
                    if (JSONUtil.isTypeJSON(decryptStr)){
                        // 先转成json,再放到外层
                        JSONObject decryptJSON = JSON.parseObject(decryptStr);
                        // 放到body中
                        jsonObject.putAll(decryptJSON);
                        // 解密后的返回值
                        String jsonString=JSON.toJSONString(jsonObject);
                        // Example with field encryptData: body {"encryptData":"<cipher>","a":1}
                        // decrypting to {"b":2} yields {"encryptData":"<cipher>","a":1,"b":2}; the
                        // ciphertext key stays and decrypted keys overwrite outer keys of the same
                        // name.
                        this.body = new ByteArrayInputStream(jsonString.getBytes(StandardCharsets.UTF_8));
                    }else{
                        // 放到body中
                        this.body = new ByteArrayInputStream(decryptStr.getBytes(StandardCharsets.UTF_8));
                    }
                    // Leaving here ends the loop directly after putAll has changed the map being
                    // iterated, so later entries are not examined.
                    return;
                }
            }
        }
    }

    /**
     * Returns "" for a blank input without touching any handler; otherwise an unsupported type
     * fails the Assert with an IllegalArgumentException. content is used only in the log line.
     */
    private String decryptData(EncryptConfig config,String encryptDataFieldValue,String content) {
        if (StrUtil.isBlank(encryptDataFieldValue)){
            return "";
        }
        // 解密
        EncryHandler handler = EncryptFactory.getHandler(config.getType());
        Assert.notNull(handler,"Encrypt type is not support,type:({})",config.getType());
        String decryptStr=handler.decrypt(encryptDataFieldValue);
        if(log.isDebugEnabled()){
            log.info("Before decrypt：({})，After decrypt：({})",content,decryptStr);
        }
        return decryptStr;
    }
}
