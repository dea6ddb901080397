/*
 * Carries one uploaded background image address; the url is fixed at construction and only read
 * afterwards.
 */
package net.pelrorex.youwei.entity.eventbus_message;

/**
 * 上传完成的图片地址.
 */
public class ChapterBackground {

    private String url;

    public ChapterBackground(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
