package com.brilator.common.api.model;

/**
 * Unwraps the reply envelope: code 0 gives onSuccess(data), anything else onFailure.
 */
public abstract class IDataBack<T> implements c.d<JsonObjectHolder<T>> {

    @Override
    public void a(JsonObjectHolder<T> holder) {
        if (holder != null && holder.code == 0) {
            onSuccess(holder.data);
        } else {
            onFailure(null, holder != null ? holder.code : -1, holder != null ? holder.msg : null);
        }
    }

    public abstract void onSuccess(T data);

    @Override
    public abstract void onFailure(Throwable e, int statusCode, String error);
}
