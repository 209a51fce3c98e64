// Stand-in for the device vendor's cloud SDK, which is not served: a result handed from a model to its presenter.
package com.tuya.smart.android.mvp.bean;

public class Result<T> {
    private T obj;
    private String errorCode;
    private String error;

    public Result() {
    }

    public Result(T obj) {
        this.obj = obj;
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }
}
