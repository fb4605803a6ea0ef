/*
 * Generic callback that carries a result code, a message and a typed payload.
 */
package com.belvitec.innotechgamesdk.listeners;

public interface IInnotechSDKObjectListener<T> {
    void onResult(int code, String message, T object);
}
