// Stands in for the obfuscated Retrofit-style HTTP layer: the call object. a(callback) runs the
// request with OkHttp, parses the JSON reply with Gson and answers on the main looper.
package c;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class b_2<T> {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final Request request;
    private final Type type;

    public b_2(Request request, Type type) {
        this.request = request;
        this.type = type;
    }

    public void a(d<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onFailure(e, 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int status = response.code();
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    post(() -> callback.onFailure(null, status, text.isEmpty() ? response.message() : text));
                    return;
                }
                try {
                    T body = gson.fromJson(text, type);
                    post(() -> callback.a(body));
                } catch (RuntimeException e) {
                    post(() -> callback.onFailure(e, status, e.getMessage()));
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
