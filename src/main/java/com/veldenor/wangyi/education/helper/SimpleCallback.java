/*
 * Callback carrying a success flag and a result of generic type T.
 */
package com.veldenor.wangyi.education.helper;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result);
}
