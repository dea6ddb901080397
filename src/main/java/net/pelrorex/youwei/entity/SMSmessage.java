/*
 * Holds the RequestId and BizId strings returned for an SMS request, each with a getter and
 * setter.
 */
package net.pelrorex.youwei.entity;

/**
 * 短信返回信息<br>
 * <br>
 * SMS reply messages
 */
public class SMSmessage {

    private String RequestId;
    private String BizId;

    public String getRequestId() {
        return RequestId;
    }

    public String getBizId() {
        return BizId;
    }


    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setBizId(String BizId) {
        this.BizId = BizId;
    }
}
