/*
 * Registers DecryptedHttpServletRequestFilter under the name decryptedHttpServletRequestFilter for
 * every URL. Its order is Integer.MAX_VALUE, the lowest precedence, so filters registered with
 * smaller order values run before it.
 */
package com.ly.config;

import com.ly.filter.DecryptedHttpServletRequestFilter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 此为内嵌过滤器
 */
@Configuration
public class FilterConfig {
    @Bean
    public FilterRegistrationBean someFilterRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(new DecryptedHttpServletRequestFilter());
        // 过滤所有路径
        registration.addUrlPatterns("/*");
        registration.setName("decryptedHttpServletRequestFilter");
        // 越小优先级越高过滤器执行顺序
        registration.setOrder(Integer.MAX_VALUE);
        return registration;
    }
}
