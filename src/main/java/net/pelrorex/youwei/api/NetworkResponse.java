/*
 * Generic envelope that Gson fills from a JSON response: a status code, a message and a typed data
 * payload. OK holds 200 so callers can compare the status against it.
 */
package net.pelrorex.youwei.api;

public class NetworkResponse<T> {
    public final static int OK = 200 ;

    private int status; //返回的错误码
    private String message;// 返回的具体信息
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int code) {
        this.status = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
