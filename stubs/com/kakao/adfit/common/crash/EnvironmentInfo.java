package com.kakao.adfit.common.crash;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Replacement for Kakao AdFit's environment dump (not served here): "name=value" lines of the
 * public static no-argument getters of the given class, in name order; a getter that throws is
 * left out.
 */
public class EnvironmentInfo {

    public static String getInfo(Class<?> cls) {
        Method[] methods = cls.getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));

        StringBuilder result = new StringBuilder();
        for (Method method : methods) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && method.getName().startsWith("get") && method.getReturnType() != void.class) {
                try {
                    result.append(method.getName()).append('=').append(method.invoke(null)).append('\n');
                } catch (Exception e) {
                    // left out
                }
            }
        }
        return result.toString();
    }
}
