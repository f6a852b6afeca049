/*
 * Test controller for the PrintLog aspect. The class-level annotation turns off argument and
 * return logging; one method overrides it with its own annotation, one inherits it, and one throws
 * to exercise error logging.
 */
package com.ly.app;

import com.ly.aspect.PrintLog;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 类上的注解不打印入参和返回值,方法上的注解覆盖它
 */
@RestController
@PrintLog(title = "日志", printInArgs = false, printOutArgs = false)
public class LogController {

    @PrintLog(title = "问候")
    @GetMapping("/log/hello")
    public String hello(@RequestParam String name) {
        return "hello " + name;
    }

    @GetMapping("/log/quiet")
    public String quiet(@RequestParam String name) {
        return "quiet " + name;
    }

    @GetMapping("/log/fail")
    public String fail() {
        throw new IllegalStateException("boom");
    }
}
