// Stands in for the obfuscated Retrofit-style HTTP layer: the callback of a call.
package c;

public interface d<T> {
    void a(T body);

    void onFailure(Throwable e, int statusCode, String error);
}
