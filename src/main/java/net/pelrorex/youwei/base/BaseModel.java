/*
 * Declares the data operations that subclasses supply. Messages for a chapter and actors for a
 * story are read synchronously as lists. Stories are sent as an rx Observable, and one chapter
 * with a file path is sent as a retrofit Call, which does nothing until the caller enqueues or
 * executes it.
 */
package net.pelrorex.youwei.base;

import android.content.Context;

import java.util.List;

import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.ChapterUploadInfo;

import retrofit2.Call;

import rx.Observable;

/**
 * Model base for the story editor.
 */
public abstract class BaseModel {
    protected Context mContext;

    public BaseModel(Context context) {
        this.mContext = context;
    }

    public abstract List<Message> getMessages(UserChapter chapter);

    public abstract List<Actor> getActors(UserStory story);

    public abstract Observable<NetworkResponse<List<Story>>> submitStory(List<UserStory> data);

    public abstract Call<NetworkResponse<ChapterUploadInfo>> uploadChapter(UserChapter chapter, String filePath);
}
