/*
 * Carries one backend reply: a numeric code, a message and a typed payload. isSuccess looks only
 * at the code, so a successful reply can still have null data.
 */
package com.calronix.baselib.client;

/**
 * The backend's answer: code 0 is success, any other code a failure described by message.
 */
public class BaseResponse<T> {
    private int code;
    private String message = "";
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
