/*
 * Wraps each server reply with a code, a message and typed data, and tells the network layer how
 * to classify the code.
 */
package com.pelvilix.net;

import cn.droidlover.xdroidmvp.net.IModel;

/**
 * 服务器统一返回: code 200 成功, 401 需要登录, 其他为业务错误(message 为提示)
 */
public class BaseObjBean<T> implements IModel {
    private int code;
    private String message;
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

    @Override
    public boolean isAuthError() {
        return code == 401;
    }

    @Override
    public boolean isBizError() {
        // Any code other than 200 counts, so 401 is both an auth error and a business error.
        return code != 200;
    }

    @Override
    public String getErrorMsg() {
        return message;
    }
}
