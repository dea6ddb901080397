/*
 * Holds the four fields of a temporary storage credential. It has getters only, so nothing in this
 * class sets or checks them.
 */
package net.pelrorex.youwei.entity.eventbus_message;

import net.pelrorex.youwei.base.Base;

/**
 * 阿里云 STS token (JSON keys as the STS service names them).
 */
public class MyOSSFederationToken extends Base {

    /**
     * The capitalised field names are kept as they are because they must match the incoming keys.
     * Renaming them would leave every value null.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Expiration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getExpiration() {
        return Expiration;
    }
}
