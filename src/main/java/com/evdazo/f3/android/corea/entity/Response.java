/*
 * Generic server reply that Gson fills with a success flag, a notice message and a typed payload.
 */
package com.evdazo.f3.android.corea.entity;

public class Response<T> {
    private boolean success;
    private String notice;
    private T data;

    public boolean isSuccess() { return success; }
    public String getNotice() { return notice; }
    public T getData() { return data; }
}
