/*
 * Runs the story editor screen: on create it fills the view with messages and actors, loading an
 * existing chapter's messages from a local XML draft or, when there is none, from the server. Each
 * save path first writes the story and chapter rows through DaoUtil and then syncs the story with
 * the server. Only after the story call succeeds is the chapter's draft file uploaded; on any
 * story failure the view just saves the chapter's messages locally. Server replies update the
 * local rows and the editor's actor ids, and are posted on EventBus as UpdateInfo (type 1 for a
 * story, 2 for a chapter).
 */
package net.pelrorex.youwei.presenter;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BasePresenter;
import net.pelrorex.youwei.base.Constant;
import net.pelrorex.youwei.contract.EditStoryContract;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Chapter;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.ChapterUploadInfo;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;
import net.pelrorex.youwei.entity.eventbus_message.UpdateInfo;
import net.pelrorex.youwei.entity.xml_entity.EditChapter;
import net.pelrorex.youwei.entity.xml_entity.XmlData;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.model.StoryEditModel;
import net.pelrorex.youwei.utils.FileUtil;
import net.pelrorex.youwei.utils.StringUtil;
import net.pelrorex.youwei.utils.XmlUtil;
import net.pelrorex.youwei.view.StoryEditActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoryEditPresenter extends BasePresenter<StoryEditActivity, StoryEditModel> implements EditStoryContract.EditStoryPrenterContract {
    /**
     * Both lists are set in create(); bindLocalMessage appends to messages and reads actors, so
     * create() must run before any load completes.
     */
    List<Message> messages;
    List<Actor> actors;

    public StoryEditPresenter(StoryEditActivity view, StoryEditModel model) {
        super(view, model);
    }

    @Override
    public void create() {
        //初始化信息
        messages = mModel.getMessages(mView.chapter);
        actors = mModel.getActors(mView.story);
        // A non-empty list means getMessages added its placeholder for a chapter with id 0; an
        // empty list means an existing chapter whose messages must be loaded.
        if (messages.size() > 0){
            //绑定数据
            Log.i("000","有内容");
            mView.bindData(messages,actors);
        }else {
            //读取本地数据
            Log.i("000","无内容");
            getChapterMessage(mView.chapter);
        }
    }

    @Override
    public void destroy() {

    }

    //读取本地文件
    private void getChapterMessage(UserChapter chapter){
        //读取本地存储的这一章节的xml文件
        // The draft is named as saveChapter writes it; a server chapter's local id is in its stored row.
        UserChapter local = DaoUtil.getChapterInfo(mView.userInfo.getUid(), chapter.getStoryId(), chapter.getChapterId());
        // With story id 12, local story id 3, chapter id 40 and a stored local chapter id 7, the
        // name is "12_3_40_7.xml"; with no stored row, Java string concatenation makes it
        // "12_3_40_null.xml".
        String fileName = chapter.getStoryId() + "_" + chapter.getLocalStoryId() + "_" + chapter.getChapterId() + "_" + (local == null ? null : local.getLocalChapterId()) + ".xml";
        String fileContent = FileUtil.getFileContent(fileName);
        Log.i("000","内容：__" + fileContent);
        // The parsed result is used only when the file content is non-null.
        EditChapter chapterContent = XmlUtil.xmlToBean(fileContent, EditChapter.class);
        if (fileContent != null) {
            //获取到文件的内容，重新绑定Message
            bindLocalMessage(chapterContent.getChapter_message_content());
        }
        //从服务器获取内容
        if (fileContent == null){
            // Only a reply body with code 200 is bound; any other reply, or a failure, leaves the
            // view without the chapter's messages.
            Api.getXmlApi().getChapterMessages(mView.userInfo.getUid(),chapter.getStoryId(),chapter.getChapterId()).enqueue(new Callback<XmlData>() {
                @Override
                public void onResponse(Call<XmlData> call, Response<XmlData> response) {
                    XmlData data = response.body();
                    if (data != null && data.getCode() == 200){
                        Log.i("000","章节文件下载成功");
                        bindMessage(data.getChapter());
                    }
                }

                @Override
                public void onFailure(Call<XmlData> call, Throwable t) {
                    t.printStackTrace();
                    Log.i("000","章节文件下载失败");
                }
            });
        }
    }

    //绑定Message
    private void bindMessage(Chapter chapter) {
        Log.i("000","网络数据______" + chapter.getMessages().size());
        bindLocalMessage(chapter.getMessages());
    }

    //绑定本地的Message
    private void bindLocalMessage(List<Message> localMessages){
        for (Message message : localMessages){
            // An empty aside is turned into null, so an empty string and a missing aside end up
            // stored the same way.
            if (message.getAside() != null && message.getAside().length() == 0){
                message.setAside(null);
            }
            // Each message's actor takes num from the editor actor with the same actor_id; a
            // message whose actor matches none keeps its own num.
            for (Actor actor : actors){
                if (message.getActor().getActor_id() == actor.getActor_id()){
                    //更新message中actor信息
                    message.getActor().setNum(actor.getNum());
                }
            }
        }
        // Loaded messages go after whatever is already in the list, then a placeholder with an
        // empty Actor goes last; the save methods set messageCount to mView.messages.size() - 1,
        // which leaves out one such trailing entry.
        messages.addAll(localMessages);
        //增加默认的最后选项
        Message message = new Message();
        message.setActor(new Actor());
        messages.add(message);
        mView.bindData(messages,actors);
    }


    @Override
    public void addStoryInfo() {
        // Saves a chapter together with a story that has no server id yet: it updates the story
        // row, rereads the user's last story, inserts or updates the chapter, and submits the
        // story through the model. The chapter file is uploaded only after an OK reply.
        List<UserStory> data = new ArrayList<>();
        //添加演员
        mView.story.setActors(StringUtil.ArryToJSon(mView.actors));
        //插入同步标记
        mView.story.setIsSync(0);
        //更新
        DaoUtil.updateUserStory(mView.story);
        //重新读取最后一个story
        UserStory story = DaoUtil.queryLastUserStory(mView.userInfo.getUid());
        //修改章节，
        mView.chapter.setMessageCount(mView.messages.size() - 1);
        mView.chapter.setIsSync(0);
        // num is taken from the chapterCount of the story read back from the database.
        mView.chapter.setNum(story.getChapterCount());
        // A null local id means the chapter has no row yet; the insert links it to the reread
        // story's local id.
        if (mView.chapter.getLocalChapterId() == null){
            //插入
            mView.chapter.setLocalStoryId(story.getLocalstoryId());
            DaoUtil.insertUserChapter(mView.chapter);
        }else {
            //更新
            mView.chapter.setIsSync(0);
            DaoUtil.updateUserChapter(mView.chapter);
        }
        //读取本地章节
        final UserChapter chapter = DaoUtil.queryLastChapter(mView.userInfo.getUid());
        //提交
        data.add(story);
        Observable<NetworkResponse<List<Story>>> creatStory = mModel.submitStory(data);
        creatStory.subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(
                          new Action1<NetworkResponse<List<Story>>>() {
                              @Override
                              public void call(NetworkResponse<List<Story>> response) {
                                  //同步故事信息
                                  if (response != null && response.getStatus() == NetworkResponse.OK){
                                      //更新本地存储
                                      List<Story> infos = response.getData();
                                      // For each returned story, the server's story id and actor
                                      // list are copied onto the local story. Editor actors with
                                      // the same num take the server's actor_id, even if they
                                      // already have one. The row is then marked synced (isSync
                                      // 1), posted and saved, and the chapter gets the server
                                      // story id before the view saves it.
                                      for (Story info : infos){
                                          story.setStoryId(info.getStory_id());
                                          story.setActors(StringUtil.ArryToJSon(info.getActor()));
                                          List<Actor> upDateActor = info.getActor();
                                          for (Actor actor : upDateActor){
                                              for(Actor editorActor : mView.actors){
                                                  if (actor.getNum() == editorActor.getNum()){
                                                      editorActor.setActor_id(actor.getActor_id());
                                                  }
                                              }
                                          }
                                          story.setIsSync(1);
                                          EventBus.getDefault().post(new UpdateInfo(story,null,1));
                                          DaoUtil.updateUserStory(story);
                                          //更新章节Story_id;
                                          chapter.setStoryId(info.getStory_id());
                                          mView.saveChapter(chapter);//保存chapter中messages
                                      }
                                      Log.i("000","故事同步成功");
                                      // Runs once, after the loop, and only for an OK status; by
                                      // then the chapter carries the server story id that the
                                      // upload path's file name uses.
                                      uploadChapterInfo(chapter);
                                  }else {
                                      //故事上传失败
                                      Log.i("000","故事同步出错");
                                      // On a non-OK status, or an error in the callback below, the
                                      // chapter is only saved through the view, and its row keeps
                                      // isSync 0.
                                      mView.saveChapter(chapter);//保存chapter中messages
                                  }
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  Log.i("000","故事同步失败" + throwable.toString());
                                  mView.saveChapter(chapter);//保存chapter中messages
                              }
                          }
                  );
    }

    @Override
    public void addChapterInfo() {
        //结构故事信息
        mView.story.setActors(StringUtil.ArryToJSon(mView.actors));
        //本地存储故事信息
        UserStory createStory =  DaoUtil.getStoryInfo(mView.userInfo.getUid(),mView.story.getStoryId());
        if (createStory == null){
            DaoUtil.insertUserStory(mView.story);
        }else {
            mView.story.setLocalstoryId(createStory.getLocalstoryId());
            DaoUtil.updateUserStory(mView.story);
        }
        //读取本地story
        UserStory story = DaoUtil.getStoryInfo(mView.userInfo.getUid(),mView.story.getStoryId());
        //结构故事章节信息
        mView.chapter.setMessageCount(mView.messages.size() - 1);
        // Unlike addStoryInfo, num comes from mView.story, not from the story read back.
        mView.chapter.setNum(mView.story.getChapterCount());
        //本地存储故事章节
        if (mView.chapter.getLocalChapterId() == null){
            //插入
            mView.chapter.setLocalStoryId(story.getLocalstoryId());
            mView.chapter.setStoryId(story.getStoryId());
            mView.chapter.setIsSync(0);
            mView.chapter.setStatus(1);
            DaoUtil.insertUserChapter(mView.chapter);
        }
        //读取本地故事章节
        final UserChapter chapter = DaoUtil.queryLastChapter(mView.userInfo.getUid());
        //同步story
        updateStory(story,chapter);
    }



    @Override
    public void updateChapterInfo() {
        //结构故事信息
        mView.story.setActors(StringUtil.ArryToJSon(mView.actors));
        //本地存储故事信息
        UserStory createStory =  DaoUtil.getStoryInfo(mView.userInfo.getUid(),mView.story.getStoryId());
        if (createStory == null){
            DaoUtil.insertUserStory(mView.story);
        }else {
            mView.story.setLocalstoryId(createStory.getLocalstoryId());
            DaoUtil.updateUserStory(mView.story);
        }
        //读取本地story
        UserStory story = DaoUtil.getStoryInfo(mView.userInfo.getUid(),mView.story.getStoryId());
        //结构故事章节信息
        mView.chapter.setMessageCount(mView.messages.size() - 1);
        mView.chapter.setIsSync(0);
        mView.chapter.setStatus(2);
        //本地存储故事章节
        UserChapter createChapter = DaoUtil.getChapterInfo(mView.userInfo.getUid(),mView.chapter.getStoryId(),mView.chapter.getChapterId());
        if (createChapter == null){
            //插入 (a server chapter's local id 0 is no key: the insert gives it its own)
            mView.chapter.setLocalChapterId(null);
            DaoUtil.insertUserChapter(mView.chapter);
        }else {
            //更新
            mView.chapter.setLocalChapterId(createChapter.getLocalChapterId());
            // Carrying over the stored local id makes the update hit the existing row instead of
            // adding a new one.
            DaoUtil.updateUserChapter(mView.chapter);
        }
        //读取本地故事章节
        final UserChapter chapter = DaoUtil.getChapterInfo(mView.userInfo.getUid(),mView.chapter.getStoryId(),mView.chapter.getChapterId());
        //同步story
        updateStory(story,chapter);
    }

    //提交章节信息
    private void uploadChapterInfo(final UserChapter chapter){
        // With STORY_PATH as the folder, story id 12, local story id 3, chapter id 40 and local
        // chapter id 7, the path is STORY_PATH + "12_3_40_7.xml"; the chapter's own localChapterId
        // is used, so it must be the stored row.
        String filePath = Constant.STORY_PATH + chapter.getStoryId() + "_" +
                          chapter.getLocalStoryId() + "_" +
                          chapter.getChapterId() + "_"+
                          chapter.getLocalChapterId() + ".xml";
        mModel.uploadChapter(chapter,filePath).enqueue(new Callback<NetworkResponse<ChapterUploadInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<ChapterUploadInfo>> call, Response<NetworkResponse<ChapterUploadInfo>> response) {
                // Success needs an OK status and non-null data; with OK but null data nothing
                // changes and the draft file stays.
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                    ChapterUploadInfo info = response.body().getData();
                    if (info != null){
                        //删除本地文件
                        if (FileUtil.deleteStoryFile(filePath)){
                            Log.i("000","本地数据删除!");
                        }
                        StringUtil.updateChapter(chapter,info);
                        // The event is posted before updateUserChapter writes the merged chapter.
                        EventBus.getDefault().post(new UpdateInfo(null,chapter,2));
                        DaoUtil.updateUserChapter(chapter);
                        Log.i("000","章节同步成功");
                    }
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<ChapterUploadInfo>> call, Throwable t) {
                // On failure the draft file and the unsynced row are left as they were.
                Log.i("000","章节同步失败");
                t.printStackTrace();
            }
        });
    }

    //同步故事及角色
    private void updateStory(UserStory story,final UserChapter chapter){
        // Sends the single story with UPDATE_FLAG fields and the user's uid and token. On an OK
        // reply it uses the first element of the reply data: the story is marked synced, takes the
        // server actors, is posted and saved, and then the chapter is saved and uploaded. Any
        // other outcome only saves the chapter through the view.
        List<UserStory> data = new ArrayList<>();
        data.add(story);
        //结构转化
        Map<String,Object> parameters = new HashMap<>();
        parameters.putAll(storyToMap(data));
        Api.getApiService().updateStory(mView.userInfo.getUid(),mView.userInfo.getToken(),parameters)
                .enqueue(new Callback<NetworkResponse<List<StoryUpdateInfo>>>() {
                    @Override
                    public void onResponse(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Response<NetworkResponse<List<StoryUpdateInfo>>> response) {
                        if (response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                            StoryUpdateInfo info = response.body().getData().get(0);
                            story.setIsSync(1);
                            story.setActors(StringUtil.ArryToJSon(info.getActor()));
                            EventBus.getDefault().post(new UpdateInfo(story,null,1));
                            DaoUtil.updateUserStory(story);
                            //更新当前页中的故事角色
                            List<Actor> upDateActor = info.getActor();
                            for (Actor actor : upDateActor){
                                for(Actor editorActor : mView.actors){
                                    // Only editor actors still at id 0 are filled: an editor actor
                                    // with num 2 and id 0 takes id 57 from a server actor with num
                                    // 2, while one already at id 30 keeps 30.
                                    if (actor.getNum() == editorActor.getNum() && editorActor.getActor_id() == 0){
                                        editorActor.setActor_id(actor.getActor_id());
                                    }
                                }
                            }
                            //保存chapter中messages
                            mView.saveChapter(chapter);
                            //提交chapter
                            uploadChapterInfo(chapter);
                        }else{
                            mView.saveChapter(chapter);//保存chapter中messages
                        }
                    }

                    @Override
                    public void onFailure(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Throwable t) {
                        t.printStackTrace();
                        mView.saveChapter(chapter);//保存chapter中messages
                    }
                });
    }

    //StoryToMap
    private Map<String,Object> storyToMap(List<UserStory> data){
        // Builds the same "storys[i]" + key layout as the model's storyToMap, but from the update
        // form of each story.
        Map<String,Object> map = new HashMap<>();
        for (int i =0; i < data.size(); i++){
            String prefix = "storys[" + i + "]";
            UserStory story = data.get(i);
            // This update path passes UPDATE_FLAG, while the model's create path passes CREATE_FLAG.
            Map<String,Object> storyMap = StringUtil.storyToMap(StringUtil.UPDATE_FLAG,story);
            for (Object key  : storyMap.keySet()){
                String k = prefix + key;
                map.put(k,storyMap.get(key));
            }
        }
        return map;
    }

    @Override
    public void getChapterUpdateInfo(UpdateInfo info) {

    }


}
