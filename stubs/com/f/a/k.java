// Stands in for the obfuscated HTTP layer's service factory: a(Class) makes a Retrofit service
// on @e a(); while the system property api.base is set, each request goes to that address
// instead. Replies are parsed with Gson and answered on the main looper.
package com.f.a;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class k {
    public static <T> T a(Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String given = System.getProperty("api.base");
            if (given == null) {
                return chain.proceed(chain.request());
            }
            HttpUrl base = HttpUrl.get(given);
            HttpUrl url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(service.getAnnotation(e.class).a())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(service);
    }
}
