/*
 * Retrofit callback that turns each reply into exactly one call of onSuccess or the three-argument
 * onFailure, whose status is the HTTP status, the envelope code, -1 or 0 depending on where the
 * call failed.
 */
package com.brilator.common.api.model;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the reply envelope: code 0 gives onSuccess(data), anything else onFailure.
 */
public abstract class IDataBack<T> implements Callback<JsonObjectHolder<T>> {

    @Override
    public void onResponse(Call<JsonObjectHolder<T>> call, Response<JsonObjectHolder<T>> response) {
        if (!response.isSuccessful()) {
            // HTTP errors pass the HTTP status and the error body text, with a null throwable.
            onFailure(null, response.code(), errorText(response));
            return;
        }
        JsonObjectHolder<T> holder = response.body();
        if (holder != null && holder.code == 0) {
            onSuccess(holder.data);
        } else {
            // A missing body reports code -1 and a null message.
            onFailure(null, holder != null ? holder.code : -1, holder != null ? holder.msg : null);
        }
    }

    @Override
    public void onFailure(Call<JsonObjectHolder<T>> call, Throwable e) {
        // Transport failures report status 0; the message may be null.
        onFailure(e, 0, e.getMessage());
    }

    private static String errorText(Response<?> response) {
        try {
            String text = response.errorBody() != null ? response.errorBody().string() : "";
            // An empty or unreadable error body falls back to the HTTP reason phrase.
            return text.isEmpty() ? response.message() : text;
        } catch (IOException e) {
            return response.message();
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e, int statusCode, String error);
}
