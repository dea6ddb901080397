/*
 * Carries one uploaded cover image address; the url is fixed at construction and only read
 * afterwards.
 */
package net.pelrorex.youwei.entity.eventbus_message;

/**
 * 上传完成的图片地址.
 */
public class StoryCover {

    private String url;

    public StoryCover(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
