/*
 * Keeps one static registry from encryption type name to handler. Handlers add themselves through
 * register, and callers look them up by string or by EncryptEnum.
 */
package com.ly.factory;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.ly.en.EncryptEnum;
import com.ly.handler.EncryHandler;

import java.util.Map;
import java.util.Objects;

/**
 * 加密工厂类
 */
public class EncryptFactory {


    /**
     * 用于存放加密的map
     */
    private static Map<String, EncryHandler> map = MapUtil.newHashMap();

    /**
     * 获得加密器
     *
     * @param encryptType 加密类型：参考EncryptEnum
     * @return 加密器
     */
    public static EncryHandler getHandler(String encryptType) {
        // Returns null when nothing was registered under that key; the handlers register under the
        // enum names, such as "AES".
        return map.get(encryptType);
    }

    /**
     * 获得加密器
     *
     * @param encryptEnum 加密enum：EncryptEnum
     * @return 加密器
     */
    public static EncryHandler getHandler(EncryptEnum encryptEnum) {
        // A null enum becomes the blank key, which register refuses to store, so the lookup gives
        // null.
        String encryptType = Objects.isNull(encryptEnum) ? "" : encryptEnum.name();
        return map.get(encryptType);
    }

    /**
     * 加密器注册
     *
     * @param encryptType 加密类型
     * @param handler     加密器handler
     */
    public static void register(String encryptType, EncryHandler handler) {
        // A blank type or a null handler is ignored without error; registering the same key again
        // replaces the earlier handler.
        if (StrUtil.isBlank(encryptType) ||
                Objects.isNull(handler)) {
            return;
        }
        map.put(encryptType, handler);
    }

}
