package net.pelrorex.youwei.api;

/**
 * 短信接口返回: status is text ("200" or an isv.* code).
 */
public class SMSResponse<T> {

    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
