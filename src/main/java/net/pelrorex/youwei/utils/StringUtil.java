/*
 * Static helpers that validate login input, hash strings, convert between server entities, local
 * entities, JSON and the maps sent in requests, and build colored text. JSON work goes through
 * Gson: jsonToArry parses an array into generic JSON objects and then binds each one through
 * jsonToObject. Several converters read the current user's uid from SettingManager, so they need a
 * logged-in user, and they stamp the records they build with sync flag 1 and status 1.
 * addReadRecord merges server and local reading records by story id, keeping the newer copy of
 * each story.
 */
package net.pelrorex.youwei.utils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.QQInfo;
import net.pelrorex.youwei.entity.ReadRecode;
import net.pelrorex.youwei.entity.RegisterInfo;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.ChapterUploadInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;

public class StringUtil {
    /**
     * Selects in storyToMap whether the map carries the local story id (CREATE_FLAG) or the server
     * story id (any other value, such as UPDATE_FLAG).
     */
    public static final int CREATE_FLAG = 0;
    public static final int UPDATE_FLAG = 1;


    /**
     * 验证电话号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobile(String mobiles) {
        // Needs a non-null string. Passes only 11-digit numbers starting with 13, 14, 17 or 18 and
        // any next digit, or with 15 and any next digit but 4; for example 15012345678 passes and
        // 15412345678 fails.
        int mLength = mobiles.length();
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return mLength == 11 && m.matches();
    }

    /**
     * 验证密码是否符合规则
     *
     * @param pass
     * @return
     */
    public static boolean passWordIsOk(String pass) {
        // Accepts only 6 to 20 ASCII letters or digits; any symbol, space or non-ASCII letter
        // fails, and null input throws.
        int mLength = pass.length();
        Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
        Matcher m = p.matcher(pass);
        return mLength >= 6 && mLength <= 20 && m.matches();
    }

    /**
     * 验证验证码是否符合规则
     *
     * @param code
     * @return
     */
    public static boolean isVCode(String code) {
        // Accepts exactly four ASCII letters or digits, such as a3Z9; null input throws.
        int mLength = code.length();
        Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
        Matcher m = p.matcher(code);
        return mLength == 4 && m.matches();
    }

    /*
	 * 转md5
	 */
    public static String getMD5(String str) {
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            // The signum of 1 keeps the digest positive. %032x keeps leading zeros, so the result
            // is always 32 hex digits. Returns null if hashing fails.
            s = String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * 字符串是否相等
     */
    public static boolean isEquals(String s1, String s2) {
        boolean isEqu = false;
        // A null s1 throws, while a null s2 just yields false.
        if (s1.equals(s2)) {
            isEqu = true;
        }
        return isEqu;
    }

    /**
     * 获取演员颜色
     *
     * @param order
     * @return
     */
    public static int getColor(int order) {

        int id = 0;
        // Cycles through nine actor colors by order, so order 10 and order 1 both give actor_1.
        // The resource id is resolved against the context held in YouWei.mContext.
        switch (order % 9) {
            case 0:
                id = R.color.actor_0;
                break;
            case 1:
                id = R.color.actor_1;
                break;
            case 2:
                id = R.color.actor_2;
                break;
            case 3:
                id = R.color.actor_3;
                break;
            case 4:
                id = R.color.actor_4;
                break;
            case 5:
                id = R.color.actor_5;
                break;
            case 6:
                id = R.color.actor_6;
                break;
            case 7:
                id = R.color.actor_7;
                break;
            case 8:
                id = R.color.actor_8;
                break;
            default:
                id = 0;
                break;
        }
        return ContextCompat.getColor(YouWei.mContext, id);
    }

    /**
     * 对象转换成json
     */
    public static String ArryToJSon(Object bean) {
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    /**
     * TypeToken keeps the generic List<JsonObject> type that erasure would otherwise lose, so Gson
     * knows the element type to build.
     */
    private static final Type JSON_OBJECT_TYPE = new TypeToken<List<JsonObject>>() {
    }.getType();

    /**
     * json转换成bena
     */
    public static <T> T jsonToObject(String json, Class<T> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(json, tClass);
    }

    /**
     * json转换成arry
     */
    public static <T> List<T> jsonToArry(String json, Class<T> tClass) {
        Gson gson = new Gson();
        // Only the element Class is known here, so the array is first parsed into untyped
        // JsonObjects; each one is then written back to text and bound to tClass through
        // jsonToObject, keeping array order.
        List<JsonObject> jsonObjectList = gson.fromJson(json, JSON_OBJECT_TYPE);
        List<T> list = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjectList) {
            list.add(jsonToObject(jsonObject.toString(), tClass));
        }
        return list;
    }

    /**
     * 将UserStory实体生成map
     */
    public static Map storyToMap(int flag, UserStory story) {
        // Keys are wrapped in square brackets, unlike chapterToMap. The message count and taps
        // sent are the fixed values 1 and 0, not taken from the story.
        Map map = new HashMap();
        if (flag == CREATE_FLAG) {
            map.put("[local_story_id]", story.getLocalstoryId());
        } else {
            map.put("[story_id]", story.getStoryId());
        }
        map.put("[name]", story.getName());
        map.put("[description]", story.getDescription());
        map.put("[cover]", story.getCover());
        map.put("[is_published]", story.getIsPublish());
        map.put("[status]", story.getStatus());
        map.put("[actor]", story.getActors());
        map.put("[tag]", story.getTag());
        map.put("[create_time]", story.getCreateTime());
        map.put("[last_modify_time]", story.getLastModifyTime());
        map.put("[chapter_count]", story.getChapterCount());
        map.put("[message_count]", 1);
        map.put("[taps]", 0);
        return map;
    }

    /**
     * 将UserChapter实体生成map
     */
    public static Map chapterToMap(UserChapter chapter) {
        Map map = new HashMap();
        // Keys are plain, and both the local and the server ids are sent whichever of them is set.
        map.put("local_story_id", chapter.getLocalStoryId());
        map.put("story_id", chapter.getStoryId());
        map.put("local_chapter_id", chapter.getLocalChapterId());
        map.put("chapter_id", chapter.getChapterId());
        map.put("background", chapter.getBackground());
        map.put("status", chapter.getStatus());
        map.put("create_time", chapter.getCreateTime());
        map.put("last_modify_time", chapter.getLastModifyTime());
        return map;
    }

    /**
     * 规范化消息内容
     *
     * @param messages
     * @param actors
     */
    public static void standardMessage(List<Message> messages, List<Actor> actors) {
        // Renumbers messages from 1 in list order, overwriting any number they had, and each
        // message must have a non-null actor. A message whose actor id is 0 but has a name gets
        // its id filled by name lookup, then a null aside becomes an empty string.
        for (int i = 0; i < messages.size(); i++) {
            Message originalMessage = messages.get(i);
            originalMessage.setNumber(i + 1);
            if (originalMessage.getActor().getActor_id() == 0 && originalMessage.getActor().getName() != null) {
                setMessageActor(originalMessage, actors);
            }
            standardMessage(originalMessage);
        }
    }

    /**
     * 标准化消息:防止旁白为null
     *
     * @param message
     */
    private static void standardMessage(Message message) {
        if (message.getAside() == null) {
            message.setAside("");
        }
    }

    /**
     * 设置消息的Actor
     *
     * @param message
     * @param actors
     */
    private static void setMessageActor(Message message, List<Actor> actors) {
        // There is no break: if several actors share the name, the last one in the list wins; with
        // no match the id stays 0.
        for (Actor actor : actors) {
            if (isEquals(message.getActor().getName(), actor.getName())) {
                message.getActor().setActor_id(actor.getActor_id());
            }
        }
    }

    /**
     * 将StoryReadRecord实体转换成Map
     *
     * @param recode
     * @return
     */
    public static Map ReadRecordToMap(StoryReadRecord recode) {
        Map map = new HashMap();
        map.put("[story_id]", recode.getStoryId());
        map.put("[last_chapter_id]", recode.getLastChapterId());
        map.put("[last_message_id]", recode.getLastMessageId());
        map.put("[last_message_line_number]", recode.getLastMessageNum());
        map.put("[status]", recode.getStatus());
        map.put("[create_time]", recode.getCreateTime());
        map.put("[last_modify_time]", recode.getLastModifyTime());
        return map;
    }

    /**
     * 获取高亮显示的字符串
     *
     * @param str
     * @return
     */
    public static SpannableString getMarkedString(String str) {
        SpannableString markString;
        Log.i("000", str);
        Log.i("000", "em前__" + str.indexOf("<em>"));
        Log.i("000", "em后__" + str.indexOf("</em>"));
        // Only the first <em>...</em> pair is highlighted in main_color, though every tag is
        // removed. The end subtracts the length of <em> because that tag is gone before the
        // closing tag: for "ab<em>cd</em>", begin is 2 and </em> is at 8, so end is 4 and the span
        // covers "cd" in "abcd". Strings lacking either tag come back unstyled.
        if (str.indexOf("<em>") != -1 && str.indexOf("</em>") != -1) {
            int begin = str.indexOf("<em>");
            int end = str.indexOf("</em>") - "<em>".length();
            String noFlag = str.replace("<em>", "").replace("</em>", "");
            markString = new SpannableString(noFlag);
            markString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(YouWei.mContext, R.color.main_color)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            markString = new SpannableString(str);
        }
        return markString;
    }

    /**
     * 将Story实体转换成UserStory实体
     */
    public static List<UserStory> storyToUserStory(List<Story> stories) {
        List<UserStory> userStories = new ArrayList<>();
        for (Story story : stories) {
            UserStory userStory = new UserStory();
            // Needs a logged-in user: every story is stamped with the current uid from
            // SettingManager.
            userStory.setUid(SettingManager.getInstance().getUserInfo().getUid());
            userStory.setStoryId(story.getStory_id());
            // A null name, description or cover is skipped, leaving the UserStory default for that
            // field.
            if (story.getName() != null) {
                userStory.setName(story.getName());
            }
            if (story.getDescription() != null) {
                userStory.setDescription(story.getDescription());
            }
            if (story.getCover() != null) {
                userStory.setCover(story.getCover());
            }
            userStory.setChapterCount(story.getChapter_count());
            if (story.getActor() != null) {
                // Actors and tags are stored as JSON text, which storyToMap later sends back under
                // [actor] and [tag].
                userStory.setActors(ArryToJSon(story.getActor()));
                Log.i("000", "________" + ArryToJSon(story.getActor()));
            }
            if (story.getTag() != null) {
                userStory.setTag(ArryToJSon(story.getTag()));
            }
            userStory.setIsPublish(story.getIs_published());
            // Server times arrive as strings and are converted to timestamps by DateUtil.
            userStory.setCreateTime(DateUtil.StringToTimestamp(story.getCreate_time()));
            userStory.setLastModifyTime(DateUtil.StringToTimestamp(story.getLast_modify_time()));
            userStory.setTaps(story.getTaps());
            // Entries built from server data get isSync 1 and status 1, as in
            // creatStoryReadRecord.
            userStory.setIsSync(1);
            userStory.setStatus(1);
            userStories.add(userStory);
        }
        return userStories;
    }

    /**
     * 将UserStory实体转换成Story实体
     */
    public static List<Story> localStoryToStory(List<UserStory> localStories) {
        List<Story> stories = new ArrayList<>();
        for (UserStory story : localStories) {
            Story mStroy = new Story();
        }
        return stories;
    }

    /**
     * 将ChapterInfo实体转换成UserChapter实体
     */
    public static List<UserChapter> chapterToUserChapter(int storyId, List<ChapterInfo> chapterInfos) {
        List<UserChapter> userChapters = new ArrayList<>();
        for (ChapterInfo info : chapterInfos) {
            // Each chapter gets the current user's uid and the given server storyId, while both
            // local ids are set to 0.
            UserChapter chapter = new UserChapter();
            chapter.setUid(SettingManager.getInstance().getUserInfo().getUid());
            chapter.setStatus(1);
            chapter.setMessageCount(info.getMessage_count());
            chapter.setChapterId(info.getChapter_id());
            chapter.setStoryId(storyId);
            chapter.setLocalStoryId(0L);
            chapter.setLocalChapterId(0L);
            chapter.setNum(info.getNumber());
            // A null or empty background is not copied, so the chapter keeps its default.
            if (info.getBackground() != null && info.getBackground().length() > 0) {
                chapter.setBackground(info.getBackground());
            }
            chapter.setCreateTime(DateUtil.StringToTimestamp(info.getCreate_time()));
            chapter.setLastModifyTime(DateUtil.StringToTimestamp(info.getLast_modify_time()));
            userChapters.add(chapter);
        }
        return userChapters;
    }

    /**
     * 将后端返回的阅读记录转成本地阅读记录
     *
     * @param recodes
     * @return
     */
    public static List<StoryReadRecord> recordeToLocalRecord(List<ReadRecode> recodes) {
        List<StoryReadRecord> localRecordes = new ArrayList<>();
        for (ReadRecode recode : recodes) {
            localRecordes.add(creatStoryReadRecord(recode));
        }
        return localRecordes;
    }


    /**
     * Builds one local record from a server reading record; recordeToLocalRecord calls it once per
     * entry, keeping order.
     */
    private static StoryReadRecord creatStoryReadRecord(ReadRecode recode) {
        StoryReadRecord mRecord = new StoryReadRecord();
        mRecord.setUid(SettingManager.getInstance().getUserInfo().getUid());
        mRecord.setStoryId(recode.getStory_id());
        mRecord.setName(recode.getName());
        mRecord.setDescription(recode.getDescription());
        mRecord.setCover(recode.getCover());
        // Author fields are filled only when the record carries a user.
        if (recode.getUser() != null) {
            mRecord.setAuthorId(recode.getUser().getUid());
            mRecord.setAuthorName(recode.getUser().getName());
            mRecord.setAuthorAvator(recode.getUser().getAvatar());
        }
        mRecord.setChapterCount(recode.getChapter_count());
        mRecord.setMessageCount(recode.getMessage_count());
        // Taps always start at 0 instead of coming from the server record.
        mRecord.setTaps(0);
        mRecord.setLastChapterId(recode.getLast_chapter_id());
        mRecord.setLastMessageId(recode.getLast_message_id());
        mRecord.setLastMessageNum(recode.getLast_message_number());
        mRecord.setReadProgress(recode.getUser_read_progress());
        mRecord.setStoryUpdateTime(DateUtil.StringToTimestamp(recode.getStory_update_time()));
        mRecord.setCreateTime(DateUtil.StringToTimestamp(recode.getCreate_time()));
        mRecord.setLastModifyTime(DateUtil.StringToTimestamp(recode.getLast_modify_time()));
        mRecord.setStatus(1);
        mRecord.setIsSync(1);
        return mRecord;
    }

    /**
     * 检查数据库里是否含有关键词
     *
     * @param str
     * @return
     */
    public static boolean isHavekey(String str) {
        // Compares exactly and case-sensitively against each keyword loaded through DaoUtil,
        // stopping at the first match; with no keywords it returns false.
        boolean isHave = false;
        List<KeyWord> keyWords = DaoUtil.getKeywords();
        if (keyWords.size() > 0) {
            for (KeyWord keyWord : keyWords) {
                if (StringUtil.isEquals(keyWord.getContent(), str)) {
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;
    }

    /**
     * 将登录信息转成UserInfo实体
     *
     * @param info
     * @return
     */
    public static UserInfo getLoginUserInfo(RegisterInfo info) {
        // Uid, token and taps are always copied; name, avatar and signature only when present, so
        // server nulls leave the UserInfo defaults in place.
        UserInfo user = new UserInfo();
        user.setUid(info.getUid());
        user.setToken(info.getAccess_token());
        user.setTaps(info.getTaps());
        if (info.getUsername() != null) {
            user.setName(info.getUsername());
        }
        if (info.getAvatar() != null) {
            user.setAvatar(info.getAvatar());
        }
        if (info.getSignature() != null) {
            user.setSignature(info.getSignature());
            Log.i("000", "————————————————————" + user.getSignature());
        }

        return user;
    }

    /**
     * 由QQ的LoginInfo实体转成UserInfo实体
     *
     * @param info
     * @return
     */
    public static UserInfo getQQLoinInfo(QQInfo info) {
        // Same mapping as getLoginUserInfo, applied to the QQ login response.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(info.getUid());
        userInfo.setToken(info.getAccess_token());
        userInfo.setTaps(info.getTaps());
        if (info.getUsername() != null) {
            userInfo.setName(info.getUsername());
        }
        if (info.getAvatar() != null) {
            userInfo.setAvatar(info.getAvatar());
        }
        if (info.getSignature() != null) {
            userInfo.setSignature(info.getSignature());
        }
        return userInfo;
    }

    /**
     * 根据上传结果更新章节的id、sid及其他信息
     *
     * @param chapter
     * @param info
     */
    public static void updateChapter(UserChapter chapter, ChapterUploadInfo info) {
        // Copies the server story and chapter ids from the upload result onto the chapter and
        // marks it published, synced and status 1; the chapter is changed in place and not saved
        // here.
        chapter.setStoryId(info.getStory_id());
        chapter.setChapterId(info.getChapter_id());
        chapter.setIsPublish(1);
        chapter.setIsSync(1);
        chapter.setStatus(1);
        chapter.setMessageCount(info.getMessage_count());
    }

    /**
     * 合并后台返回的阅读记录和本地缓存的阅读记录
     *
     * @param records
     * @param localRecords
     * @return
     */
    public static List<StoryReadRecord> addReadRecord(List<StoryReadRecord> records, List<StoryReadRecord> localRecords) {
        // Both lists are mutated, so both must support Iterator.remove. For each server record, a
        // local record with the same story id is removed when the server copy is as new or newer;
        // otherwise the server copy is removed and its scan stops. Example: server story 5 at time
        // 100 and local story 5 at 120 keep only the local one, while equal times keep the server
        // one.
        Iterator<StoryReadRecord> recordIter = records.iterator();
        while (recordIter.hasNext()) {
            StoryReadRecord readRecord = recordIter.next();
            Iterator<StoryReadRecord> localRecordIter = localRecords.iterator();
            while (localRecordIter.hasNext()) {
                StoryReadRecord record = localRecordIter.next();
                if (readRecord.getStoryId() == record.getStoryId()) {
                    if (readRecord.getLastModifyTime() >= record.getLastModifyTime()) {
                        localRecordIter.remove();
                    } else {
                        recordIter.remove();
                        break;
                    }
                }
            }
        }
        // Local records left after pruning are appended, including those with no server
        // counterpart; the returned list is records itself.
        records.addAll(localRecords);
        return records;
    }
}
