package com.welnozo.openim.android.foundation.util;

/**
 * The outcome of an asynchronous job: a value, or an error code with its cause.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, Throwable cause);
}
