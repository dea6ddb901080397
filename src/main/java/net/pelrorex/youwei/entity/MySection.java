/*
 * Wraps either a MainStory or a header string as one entry of a sectioned story list through
 * SectionEntity.
 */
package net.pelrorex.youwei.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Description:<br>
 * 我的故事界面故事类
 */
public class MySection extends SectionEntity<MainStory> {
    public MySection(MainStory story) {
        super(story);
    }

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
