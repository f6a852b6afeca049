/*
 * Checks the static registry in EncryptFactory. A handler registered by name replaces the current
 * one and is found by both string and enum lookup, while a null handler or a blank name is
 * ignored.
 */
package com.ly.factory;

import static org.assertj.core.api.Assertions.assertThat;

import com.ly.en.EncryptEnum;
import com.ly.handler.EncryHandler;

import org.junit.jupiter.api.Test;

class EncryptFactoryTest {

    @Test
    void registersOnlyNamedNonNullHandlers() {
        // Captured before any change so the finally block can put it back.
        EncryHandler before = EncryptFactory.getHandler(EncryptEnum.RSA);
        EncryHandler handler = new EncryHandler() {
            @Override
            public String encrypt(Object o) {
                return "e";
            }

            @Override
            public String decrypt(String str) {
                return "d";
            }
        };
        try {
            EncryptFactory.register("RSA", handler);
            assertThat(EncryptFactory.getHandler("RSA")).isSameAs(handler);
            assertThat(EncryptFactory.getHandler(EncryptEnum.RSA)).isSameAs(handler);
            EncryptFactory.register("RSA", null);
            // Registering null under an existing name leaves the previous handler in place.
            assertThat(EncryptFactory.getHandler(EncryptEnum.RSA)).isSameAs(handler);
            EncryptFactory.register(" ", handler);
            // A blank name is not stored, so looking it up returns null.
            assertThat(EncryptFactory.getHandler(" ")).isNull();
        } finally {
            // 还原其它测试上下文注册的处理器
            EncryptFactory.register("RSA", before);
        }
    }
}
