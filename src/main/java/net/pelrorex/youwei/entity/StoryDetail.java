/*
 * Story fields plus one read-only share URL string.
 */
package net.pelrorex.youwei.entity;

/**
 * 故事详情.
 */
public class StoryDetail extends Story {

    private String share_url;

    public String getShare_url() {
        return share_url;
    }
}
