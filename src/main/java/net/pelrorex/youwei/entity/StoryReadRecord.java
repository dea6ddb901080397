/*
 * Holds one user's reading state for one story: the story's display data and author, counts, a
 * float progress, the last chapter and message reached, three long timestamps and two int flags.
 * Every field has a getter and setter, and the all-args constructor takes them in declaration
 * order. The only fields that can be null are id and the String fields; the rest default to 0 or
 * 0.0 on the no-args constructor.
 */
package net.pelrorex.youwei.entity;

/**
 * 阅读记录 (greenDAO entity, table user_read_story_record; also posted on EventBus).
 */
public class StoryReadRecord {

    private Long id;
    /**
     * uid and storyId together say whose record this is and for which story; nothing here enforces
     * one record per pair.
     */
    private int uid;
    private int storyId;
    private String name;
    private String description;
    private String cover;
    private int authorId;
    private String authorName;
    private String authorAvator;
    private int chapterCount;
    private int messageCount;
    /**
     * An int here, while Story and MainStory keep taps as a String, so filling it from those needs
     * a conversion.
     */
    private int taps;
    /**
     * No range is enforced; any float, including NaN or a negative value, is stored as given.
     */
    private float readProgress;
    /**
     * lastChapterId, lastMessageId and lastMessageNum are independent ints. Nothing here keeps
     * them consistent with each other or with chapterCount and messageCount.
     */
    private int lastChapterId;
    private int lastMessageId;
    private int lastMessageNum;
    /**
     * A long, while Story keeps its times as strings, so copying a Story's time in needs a
     * conversion.
     */
    private long storyUpdateTime;
    private long createTime;
    private long lastModifyTime;
    /**
     * isSync and status are plain ints, and this class defines no allowed values for them.
     */
    private int isSync;
    private int status;

    /**
     * Assigns each argument to the same-named field with no checks. Order matters because many
     * neighbours share a type: swapping chapterCount and messageCount, or lastChapterId and
     * lastMessageId, still compiles.
     */
    public StoryReadRecord(Long id, int uid, int storyId, String name, String description, String cover, int authorId, String authorName, String authorAvator, int chapterCount, int messageCount, int taps, float readProgress, int lastChapterId, int lastMessageId, int lastMessageNum, long storyUpdateTime, long createTime, long lastModifyTime, int isSync, int status) {
        this.id = id;
        this.uid = uid;
        this.storyId = storyId;
        this.name = name;
        this.description = description;
        this.cover = cover;
        this.authorId = authorId;
        this.authorName = authorName;
        this.authorAvator = authorAvator;
        this.chapterCount = chapterCount;
        this.messageCount = messageCount;
        this.taps = taps;
        this.readProgress = readProgress;
        this.lastChapterId = lastChapterId;
        this.lastMessageId = lastMessageId;
        this.lastMessageNum = lastMessageNum;
        this.storyUpdateTime = storyUpdateTime;
        this.createTime = createTime;
        this.lastModifyTime = lastModifyTime;
        this.isSync = isSync;
        this.status = status;
    }

    /**
     * Leaves id null and every other field at its default, to be set through the setters.
     */
    public StoryReadRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStoryId() {
        return this.storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvator() {
        return this.authorAvator;
    }

    public void setAuthorAvator(String authorAvator) {
        this.authorAvator = authorAvator;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getTaps() {
        return this.taps;
    }

    public void setTaps(int taps) {
        this.taps = taps;
    }

    public float getReadProgress() {
        return this.readProgress;
    }

    public void setReadProgress(float readProgress) {
        this.readProgress = readProgress;
    }

    public int getLastChapterId() {
        return this.lastChapterId;
    }

    public void setLastChapterId(int lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public int getLastMessageId() {
        return this.lastMessageId;
    }

    public void setLastMessageId(int lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public int getLastMessageNum() {
        return this.lastMessageNum;
    }

    public void setLastMessageNum(int lastMessageNum) {
        this.lastMessageNum = lastMessageNum;
    }

    public long getStoryUpdateTime() {
        return this.storyUpdateTime;
    }

    public void setStoryUpdateTime(long storyUpdateTime) {
        this.storyUpdateTime = storyUpdateTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModifyTime() {
        return this.lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public int getIsSync() {
        return this.isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
