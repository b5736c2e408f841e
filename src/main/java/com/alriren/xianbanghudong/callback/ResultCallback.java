/*
 * Callback receiving a typed result together with an integer code and a message.
 */
package com.alriren.xianbanghudong.callback;

public interface ResultCallback<T> {
    void onResult(T data, int what, String message);
}
