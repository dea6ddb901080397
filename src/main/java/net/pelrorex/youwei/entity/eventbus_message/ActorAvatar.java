/*
 * The result of an avatar upload. The constructor stores only the address. The error code and
 * message are left null unless the setters are called, so on failure a receiver finds them set
 * beside an empty address.
 */
package net.pelrorex.youwei.entity.eventbus_message;

/**
 * 上传完成的头像地址; empty with error code/message on failure.
 */
public class ActorAvatar {

    private String avatar;
    /**
     * Both error fields have setters and are not passed to the constructor, so a successful result
     * has them null.
     */
    private String errorCode;
    private String errorMessage;

    public ActorAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
