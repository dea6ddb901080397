/*
 * Declares the server's HTTP endpoints as a Retrofit interface, which Api turns into proxies. Each
 * path begins with "/", so Retrofit resolves it against the host root of BASE_URL, not any path in
 * the base URL. Most methods return a Call wrapping NetworkResponse. createStory instead returns
 * an RxJava Observable and needs a proxy with the RxJava adapter. getChapterMessages returns
 * XmlData directly, for the SimpleXML converter in getXmlApi. Many methods take uid and
 * access-token as explicit query parameters. uploadChapterInfo has neither and gets them only when
 * sent through getFiflePostApi.
 */
package net.pelrorex.youwei.api;

import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.entity.AuthorStory;
import net.pelrorex.youwei.entity.Category;
import net.pelrorex.youwei.entity.CategoryStories;
import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.Comment;
import net.pelrorex.youwei.entity.CommentInfo;
import net.pelrorex.youwei.entity.HotStoies;
import net.pelrorex.youwei.entity.NoticeUpdateInfo;
import net.pelrorex.youwei.entity.NotifyInfo;
import net.pelrorex.youwei.entity.QQInfo;
import net.pelrorex.youwei.entity.ReadRecode;
import net.pelrorex.youwei.entity.RecordSyncInfo;
import net.pelrorex.youwei.entity.RegisterInfo;
import net.pelrorex.youwei.entity.SMSmessage;
import net.pelrorex.youwei.entity.SearchStoryInfo;
import net.pelrorex.youwei.entity.SearchUser;
import net.pelrorex.youwei.entity.SearchUserInfo;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.StoryDetail;
import net.pelrorex.youwei.entity.UserEditStoryInfo;
import net.pelrorex.youwei.entity.UserRecodes;
import net.pelrorex.youwei.entity.eventbus_message.ChapterUploadInfo;
import net.pelrorex.youwei.entity.eventbus_message.MyOSSFederationToken;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;
import net.pelrorex.youwei.entity.xml_entity.XmlData;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    /**
     * 获取每日热门推荐
     */
    @GET("/home/index")
    Call<NetworkResponse<HotStoies>> getHotStory(
            @Query("uid") int uid,
            @Query("page") int page,
            @Query("pre_page") int pre_page
    );

    /**
     * 查看故事详情
     */
    @GET("/story/{story_id}")
    Call<NetworkResponse<StoryDetail>> getStoryDetailInfo(
            @Path("story_id") int story_id,
            @Query("uid") int uid
    );
    /**
     * 故事点赞
     */
    @GET("/tap/taps-increase")
    Call<NetworkResponse> addTaps(
            @Query("uid") int uid,
            @Query("storyId") int storyId,
            @Query("taps") int taps
    );

    /**
     * 获取故事大纲
     */
    @GET("/story/chapters/{story_id}")
    Call<NetworkResponse<List<ChapterInfo>>> getStoryChapters(
            @Path("story_id") int story_id,
            @Query("uid") int uid
    );

    /**
     * 获取评论
     */
    @GET("/comment/index")
    Call<NetworkResponse<CommentInfo>> getStoryCommentInfo(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("story_id") int storyId,
            @Query("page") int page,
            @Query("pre_page") int pre_page
    );

    /**
     * 评论点赞
     */
    @GET("/like/comment-like")
    Call<NetworkResponse> likeComment(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("story_id") int storyId,
            @Query("comment_id") int comment_id
    );

    /**
     * 评论取消点赞
     */
    @GET("/like/comment-dislike")
    Call<NetworkResponse> disLikeComment(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("story_id") int storyId,
            @Query("comment_id") int comment_id
    );


    /**
     * Sms verification code
     */
    @GET("/sms/send-sms")
    Call<SMSResponse<SMSmessage>> sendSMS(@Query("mobilePhone") String mobilePhone);

    /**
     * Sends the phone number and the code the user typed, as "number", for the server to check.
     * The return type is the raw NetworkResponse, so only status and message are typed. Any data
     * field is parsed by Gson into generic maps or lists. sendSMS above uses SMSResponse instead
     * of NetworkResponse.
     */
    @GET("/sms/verify-sms")
    Call<NetworkResponse> smsVerify(@Query("mobilePhone") String mobilePhone,
                                    @Query("number") String number);

    /**
     * register
     */
    @GET("/user/signup")
    Call<NetworkResponse<RegisterInfo>> userRegister(@Query("mobilePhone") String mobilePhone,
                                                             @Query("password") String password);

    /**
     * login
     */
    @FormUrlEncoded
    @POST("/user/mobile-phone-login")
    Call<NetworkResponse<RegisterInfo>> userLogin(@Field("mobilePhone") String mobilePhone,
                                                          @Field("password") String password);

    /**
     * Sends the uid and token as query parameters on a GET. Like smsVerify, it uses the raw
     * NetworkResponse, so callers can check only status and message.
     */
    @GET("/user/logout")
    Call<NetworkResponse> userUnLogin(@Query("uid") int uid,
                                           @Query("access-token") String accessToken);


    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("/user/update-user-info")
    Call<NetworkResponse<RegisterInfo>> updateUserInfo(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @FieldMap Map<String, Object> params);

    /**
     * 腾讯qq登陆
     */
    @GET("/user/qq-login")
    Call<NetworkResponse<QQInfo>> qqLogin(
            @Query("openId") String openId,
            @Query("accessToken") String accessToken);

    /**
     * 腾讯微信登陆
     */
    @GET("/user/weixin-login")
    Call<NetworkResponse<QQInfo>> wxLogin(
            @Query("openId") String openId,
            @Query("accessToken") String accessToken);

    /**
     * 微博登陆
     */
    @GET("/user/weibo-login")
    Call<NetworkResponse<QQInfo>> wbLogin(
            @Query("weiboUid") String weiboUid,
            @Query("accessToken") String accessToken);

    /**
     * 获取阿里oss sts token
     */
    @GET("/sts/token")
    Call<NetworkResponse<MyOSSFederationToken>> getStsToken(
            @Query("uid") int uid);

    /**
     * 获取用户编辑的故事
     */
    @GET("/user/storys")
    Call<NetworkResponse<UserEditStoryInfo>> getUserEditstory(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("page") int page,
            @Query("pre_page") int pre_page
    );

    /**
     * 批量创建故事
     */
    @FormUrlEncoded
    @POST("/story/batch-create")
    Observable<NetworkResponse<List<Story>>> createStory(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @FieldMap Map<String, Object> params
    );

    /**
     * 批量更新故事信息
     */
    @FormUrlEncoded
    @POST("/story/batch-update")
    Call<NetworkResponse<List<StoryUpdateInfo>>> updateStory(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @FieldMap Map<String, Object> params
    );

    /**
     * 上传章节信息
     */
    @Multipart
    @POST("/chapter/commit-message-content")
    Call<NetworkResponse<ChapterUploadInfo>> uploadChapterInfo(
            @PartMap Map<String, Object> params,
            @Part MultipartBody.Part chapter_message
    );

    /**
     * 获取章节消息
     */
    @GET("/chapter-message-content/view")
    Call<XmlData> getChapterMessages(
            @Query("uid") int uid,
            @Query("story_id") int story_id,
            @Query("chapter_id") int chapter_id
    );

    /**
     * 搜索故事
     */
    @GET("/search/stories")
    Call<NetworkResponse<SearchStoryInfo>> searchStorys(
            @Query("uid") int uid,
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("per_page") int pre_page
    );

    /**
     * 搜索用户
     */
    @GET("/search/users")
    Call<NetworkResponse<SearchUserInfo>> searchUsers(
            @Query("uid") int uid,
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("per_page") int pre_page
    );

    /**
     * 获取别人的信息
     */
    @GET("/user/others-info")
    Call<NetworkResponse<SearchUser>> getOtherUserInfo(
            @Query("uid") int uid
    );

    /**
     * 获取别人的故事
     */
    @GET("/user/others-storys")
    Call<NetworkResponse<AuthorStory>> getOtherUserStory(
            @Query("uid") int uid,
            @Query("page") int page,
            @Query("pre_page") int pre_page
    );

    /**
     * 同步阅读记录
     */
    @FormUrlEncoded
    @POST("/user-read-story-record/batch-process")
    Call<NetworkResponse<RecordSyncInfo>> syncReadRecord(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @FieldMap Map<String, Object> params
    );

    /**
     * 获取系统通知
     */
    @GET("/notify/index")
    Call<NetworkResponse<NotifyInfo>> getNotify(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("page") int page,
            @Query("pre_page") int pre_page
    );

    /**
     * 检查是否有新的系统通知
     */
    @GET("/notify/check-update")
    Call<NetworkResponse<NoticeUpdateInfo>> noticeIsUpdate(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("time") long time
    );

    /**
     * 检查故事更新情况
     */
    @GET("/user-read-story-record/stories-update")
    Call<NetworkResponse<List<ReadRecode>>> getStoryUpdateInfo(
            @Query("uid") int uid,
            @Query("story_ids") String story_ids
    );

    /**
     * 获取阅读记录
     */
    @GET("/user-read-story-record/index")
    Call<NetworkResponse<UserRecodes>> getReadRecode(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @Query("time") long time,
            @Query("page") int page,
            @Query("per_page") int per_page
    );


    /**
     * 发表故事评论
     */
    @FormUrlEncoded
    @POST("/comment/commit")
    Call<NetworkResponse<List<Comment>>> sendStoryComment(
            @Query("uid") int uid,
            @Query("access-token") String accessToken,
            @FieldMap Map<String, Object> params
    );

    /**
     * 获取标签列表
     */
    @GET("/tag/index")
    Call<NetworkResponse<List<Category>>> getCategoryList(
            @Query("uid") int uid
    );


    /**
     * 根据标签获取故事列表
     */
    @GET("/tag/storys")
    Call<NetworkResponse<CategoryStories>> getCategoryStory(
            @Query("uid") int uid,
            @Query("tag_id") int tag_id,
            @Query("page") int page,
            @Query("pre_page") int pre_page
    );
}
