/*
 * Callbacks for a tapped story or read record, each passing the list position, the item and its
 * MImageView.
 */
package net.pelrorex.youwei.support;

import net.pelrorex.youwei.entity.MainStory;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.ui.MImageView;

public interface StoryItemClickListener {
    void onStoryItemClick(int pos , MainStory story, MImageView imageView);
    void onReadRecordItemClick(int pos, StoryReadRecord record, MImageView imageView);
}
