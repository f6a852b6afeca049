/*
 * Wraps a request so that every parameter lookup is answered from the supplied map rather than
 * from the wrapped request, while all other request data still comes from the original.
 */
package com.ly.filter;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 使用解密后参数的请求包装类
 */
public class DecryptedHttpServletRequestWrapper extends HttpServletRequestWrapper {
    /**
     * Stores the map passed in, not a copy, so later changes to that map show through this
     * wrapper.
     */
    private final Map<String, String[]> decryptedParameterMap;

    public DecryptedHttpServletRequestWrapper(HttpServletRequest request, Map<String, String[]> decryptedParameterMap) {
        super(request);
        this.decryptedParameterMap = decryptedParameterMap;
    }

    @Override
    public String getParameter(String name) {
        // Returns the first value, or null when the name is missing or maps to an empty array.
        String[] values = decryptedParameterMap.get(name);
        if (values != null && values.length > 0) {
            return values[0];
        }
        return null;
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // Callers get a read-only view, so they cannot change the decrypted parameters.
        return Collections.unmodifiableMap(decryptedParameterMap);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(decryptedParameterMap.keySet());
    }

    @Override
    public String[] getParameterValues(String name) {
        return decryptedParameterMap.get(name);
    }
}
