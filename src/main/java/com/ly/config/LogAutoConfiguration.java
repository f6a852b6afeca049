package com.ly.config;

import com.ly.advice.DecryptRequestAdvice;
import com.ly.advice.EncryptResponseAdvice;
import com.ly.aspect.PrintLogAspect;
import com.ly.handler.AESHandler;
import com.ly.handler.RSAHandler;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Loading this configuration registers the AES and RSA handlers, aspect, advices and config
 * classes together.
 */
@Configuration
@Import({AESHandler.class,
        RSAHandler.class,
        PrintLogAspect.class,
        DecryptRequestAdvice.class,
        EncryptResponseAdvice.class,
        EncryptConfig.class,
        LogConfig.class,
        FilterConfig.class})
public class LogAutoConfiguration {
}
