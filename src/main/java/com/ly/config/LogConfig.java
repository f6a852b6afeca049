/*
 * Binds log.print.* settings that PrintLogAspect reads to build its log prefix; a non-blank
 * application name is printed by default, the method name is not.
 */
package com.ly.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "log.print")
public class LogConfig {

    /**
     * 服务名
     */
    private String applicationName;
    /**
     *打印服务名
     */
    private Boolean printApplicationName=true;
    /**
     * 打印方法名
     */
    private Boolean printMethodName=false;
}
