/*
 * Captures standard output while calling LogController endpoints and checks the lines the PrintLog
 * aspect writes on entry, exit and failure. Each line includes the application name taken from
 * log.print.application-name.
 */
package com.ly.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.web.servlet.MockMvc;

/**
 * PrintLog切面,与AesFieldModeTest共用一个上下文
 */
@SpringBootTest(classes = TestApplication.class,
        properties = {"encrypt.type=AES", "encrypt.security-key=" + TestApplication.KEY,
                "log.print.application-name=test-app"})
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class PrintLogTest {
    @Autowired
    private MockMvc mvc;

    @Test
    void methodAnnotationLogsEntryAndExit(CapturedOutput output) throws Exception {
        mvc.perform(get("/log/hello").param("name", "x"));
        // The method-level title 问候 replaces the class title. Arguments appear as a list, while
        // the return value is written as JSON, hence the quoted string.
        assertThat(output.getOut())
                .contains("进入接口,应用服务:test-app,接口名:问候,请求路径:/log/hello,方法入参:[x]")
                .contains("返回接口,应用服务:test-app,接口名:问候,请求路径:/log/hello,,方法反参:\"hello x\"");
    }

    @Test
    void classAnnotationLeavesArgumentsOut(CapturedOutput output) throws Exception {
        mvc.perform(get("/log/quiet").param("name", "x"));
        assertThat(output.getOut())
                .contains("进入接口,应用服务:test-app,接口名:日志,请求路径:/log/quiet,\n")
                .contains("返回接口,应用服务:test-app,接口名:日志,请求路径:/log/quiet,接口耗时:")
                .doesNotContain("quiet x");
    }

    @Test
    void errorIsLoggedAndRethrown(CapturedOutput output) {
        // MockMvc wraps the handler's exception in a ServletException, so this passes only if the
        // aspect rethrows the exception rather than swallowing it.
        ServletException e = assertThrows(ServletException.class, () -> mvc.perform(get("/log/fail")));
        assertThat(e).hasRootCauseInstanceOf(IllegalStateException.class);
        // The exception was created with a message and no cause, and the expected line reads
        // case:null followed by that message.
        assertThat(output.getOut()).contains("接口异常,应用服务:test-app,接口名:日志,请求路径:/log/fail,发生异常,case:null,msg:boom");
    }
}
