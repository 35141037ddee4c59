// Stands in for the obfuscated Retrofit-style HTTP layer: a(Class) makes a service whose methods
// POST their body to base + @o path (base: system property api.base, else @e a()).
package com.f.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

import c.b.a_2;
import c.b.o;
import c.b_2;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class k {
    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(service, args);
            }
            Request request = new Request.Builder()
                    .url(System.getProperty("api.base", service.getAnnotation(e.class).a()) + method.getAnnotation(o.class).a())
                    .post(body(method, args))
                    .build();
            return new b_2<>(request, ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
        });
    }

    private static RequestBody body(Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation an : annotations[i]) {
                if (an instanceof a_2) {
                    return (RequestBody) args[i];
                }
            }
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
    }
}
