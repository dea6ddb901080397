/*
 * Supplies the story editor's starting data and builds the server calls for stories and chapters.
 * getMessages and getActors turn a chapter and a story into the editor's first message list and
 * actor list. submitStory flattens a list of stories into indexed form fields and sends them with
 * the uid and token read at construction. uploadChapter sends a chapter's fields together with its
 * draft file as a single multipart part.
 */
package net.pelrorex.youwei.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseModel;
import net.pelrorex.youwei.contract.EditStoryContract;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.ChapterUploadInfo;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.StringUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import rx.Observable;

public class StoryEditModel extends BaseModel implements EditStoryContract.EditStoryModelContract {
    /**
     * Read once in the constructor; submitStory takes the uid and token from this object.
     */
    UserInfo userInfo;

    public StoryEditModel(Context context) {
        super(context);
        userInfo = SettingManager.getInstance().getUserInfo();
    }

    @Override
    public List<Message> getMessages(UserChapter chapter) {
        // The result depends only on the chapter id: when it is 0 the list holds one placeholder
        // message with an empty Actor, whatever the story id; otherwise it is empty, and the
        // presenter's create() then loads the chapter's messages from a draft file or from the
        // server.
        List<Message> messages = new ArrayList<>();
        if (chapter.getStoryId() == 0 && chapter.getChapterId() == 0 ){
            Message message = new Message();
            message.setActor(new Actor());
            messages.add(message);
        }else if (chapter.getStoryId() != 0 && chapter.getChapterId() == 0){
            Message message = new Message();
            message.setActor(new Actor());
            messages.add(message);
        }else if (chapter.getStoryId() != 0 && chapter.getChapterId() != 0){

        }
        return messages;
    }

    @Override
    public List<Actor> getActors(UserStory story) {
        List<Actor> actors = new ArrayList<>();
        // A saved story (server id or local id) with a non-null actors string yields its actors.
        if ((story.getStoryId()!= 0 || story.getLocalstoryId() != null) && story.getActors() != null) {
            // Strings of 10 characters or fewer, such as "[]", are skipped and leave the list
            // empty; longer ones are parsed as a JSON array of Actor.
            if (story.getActors().length() > 10){
                List<Actor> oldActor = StringUtil.jsonToArry(story.getActors(),Actor.class);
                actors.addAll(oldActor);
            }
        }
        return actors;
    }


    @Override
    public Observable<NetworkResponse<List<Story>>> submitStory(List<UserStory> data) {
        Map<String,Object> parameters = new HashMap<>();
        // The flattened keys come from storyToMap below, which uses CREATE_FLAG, so every story is
        // sent in its create form.
        parameters.putAll(storyToMap(data));
        return Api.getApiService().createStory(userInfo.getUid(),userInfo.getToken(),parameters);
    }

    @Override
    public Call<NetworkResponse<ChapterUploadInfo>> uploadChapter(UserChapter chapter,String filePath) {
        //结构转化
        Map<String,Object> parameters = new HashMap<>();
        parameters.putAll(StringUtil.chapterToMap(chapter));
        //文件处理
        File file = new File(filePath);
        // The part body is built from the File object, so the file's bytes are read when OkHttp
        // writes the request, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the draft under the form field "chapter_message_content", with the
        // file's own name as the file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("chapter_message_content",file.getName(),requestBody);
        return Api.getFiflePostApi().uploadChapterInfo(parameters,body);
    }

    //StoryToMap
    private Map<String,Object> storyToMap(List<UserStory> data){
        Map<String,Object> map = new HashMap<>();
        for (int i =0; i < data.size(); i++){
            // Each key from StringUtil.storyToMap is appended to the prefix as-is, with no
            // separator added; for two stories, a key k becomes "storys[0]k" and "storys[1]k".
            String prefix = "storys[" + i + "]";
            UserStory story = data.get(i);
            // This create path passes CREATE_FLAG. The presenter's update path passes UPDATE_FLAG for
            // the same conversion.
            Map<String,Object> storyMap = StringUtil.storyToMap(StringUtil.CREATE_FLAG,story);
            for (Object key  : storyMap.keySet()){
                String k = prefix + key;
                map.put(k,storyMap.get(key));
            }
        }
        return map;
    }
}
