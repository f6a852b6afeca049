/*
 * Logs entry, exit, failure and elapsed time of calls to methods carrying PrintLog or declared in
 * classes carrying it. Settings are read from the class annotation first and then replaced as a
 * whole by a method annotation when one exists; LogConfig adds an optional application name and
 * method name to a shared prefix that also holds the request path. It must run on a thread bound
 * to a servlet request, because the path comes from RequestContextHolder.
 */
package com.ly.aspect;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson2.JSON;
import com.ly.config.LogConfig;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 打印日志
 */
@Component
@Aspect
public class PrintLogAspect {
    private static final Logger log = LoggerFactory.getLogger(PrintLogAspect.class);

    @Autowired
    private LogConfig logConfig;

    /**
     * 拦截拥有PrintLog注解的方法和类
     */
    @Around("@annotation(PrintLog) || @within(PrintLog)")
    public Object myAround(ProceedingJoinPoint joinPoint) throws Throwable {
        // Timing starts before annotation lookup and logging, so the reported duration includes
        // that overhead as well as the call itself.
        long start = System.currentTimeMillis();
        // 方法名
        String methodName = joinPoint.getSignature().getName();
        // 目标类
        Class<?> clazz = joinPoint.getTarget().getClass();
        // 类上的注解
        PrintLog classPrintLog = AnnotationUtil.getAnnotation(clazz, PrintLog.class);
        // 获取当前请求
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String path=request.getRequestURI();
        Object[] args = joinPoint.getArgs();
        // 返回值
        Object result = null;
        // 日志信息
        StringBuilder sb=new StringBuilder();
        // 打印入参
        boolean printInArgs=false;
        // 打印返回值
        boolean printOutArgs=false;
        // 打印日志
        boolean printLog=false;
        // 描述
        String title = "";
        // 类上的注解
        if (Objects.nonNull(classPrintLog)){
            // All flags start as false, so with no class annotation nothing is logged unless the
            // method annotation turns it on.
            printInArgs = classPrintLog.printInArgs();
            printOutArgs = classPrintLog.printOutArgs();
            printLog = classPrintLog.printLog();
            title = classPrintLog.title();
        }
       try {
           // 获取方法上的注解
           Class<?>[] parameterTypes = ((MethodSignature) joinPoint.getSignature()).getMethod().getParameterTypes();
           // The method is looked up again on the target's own class by name and parameter types,
           // so its annotation is read from that class's declaration rather than from the
           // signature's declaring type.
           Method method = ReflectUtil.getMethod(clazz, methodName, parameterTypes);
           PrintLog printLogAnnotation = AnnotationUtil.getAnnotation(method, PrintLog.class);
           // A method annotation replaces all four values, not only those it sets: with class
           // printLog=true and method @PrintLog(printLog=false), nothing is logged.
           if (Objects.nonNull(printLogAnnotation)){
               // 获取注解上的值
               printInArgs = printLogAnnotation.printInArgs();
               printOutArgs = printLogAnnotation.printOutArgs();
               printLog = printLogAnnotation.printLog();
               title = printLogAnnotation.title();
           }
           // 获取入参
           String methodArgs = Arrays.toString(joinPoint.getArgs());
           // 应用服务名
           String applicationName=logConfig.getApplicationName();
           // 是否打印方法名
           Boolean printMethodName=logConfig.getPrintMethodName();
           // 是否打印服务名
           Boolean printApplicationName=logConfig.getPrintApplicationName();
           // 拼接应用服务名
           if (StrUtil.isNotBlank(applicationName) && printApplicationName ){
               // Example: applicationName order, printMethodName false, title 下单 and path
               // /order/add give the prefix 应用服务:order,接口名:下单,请求路径:/order/add, with each part
               // ending in a comma.
               sb.append("应用服务:").append(applicationName).append(",");
           }
           // 拼接方法
           if(printMethodName){
               sb.append("方法名:").append(methodName).append(",");
           }
           // 拼接接口名
           if (StrUtil.isNotBlank(title)){
               sb.append("接口名:").append(title).append(",");
           }
           // 请求路径
           sb.append("请求路径:").append(path).append(",");
           // 需要打印
           if (printLog){
               // 是否打印入参
               String inArgsStr=printInArgs ?
                       StrUtil.format("方法入参:{}",methodArgs) :
                       "";
               log.info("进入接口,"+sb+inArgsStr);
           }
           // 调用接口方法
           result = joinPoint.proceed(args);
       }catch (Throwable throwable){
           // 需要打印
           if (printLog){
               // The failure is logged and rethrown unchanged, and the finally block still logs an
               // exit line in which the result prints as null.
               log.error("接口异常,"+sb+"发生异常,case:{},msg:{}",throwable.getCause(),throwable.getMessage());
           }
           throw throwable;
       }finally {
           // 需要打印
           if (printLog){
               // 是否打印返回值
               String resultStr=printOutArgs ?
                       StrUtil.format(",方法反参:{}", JSON.toJSONString(result)) :
                       "";
               // Runs on success and failure alike; the duration covers everything from start up
               // to this line.
               log.info("返回接口,"+sb+resultStr+"接口耗时:{} 毫秒", System.currentTimeMillis() - start);
           }
       }
        return result;
    }
}
