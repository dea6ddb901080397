/*
 * Stores app settings through SharedPreferencesUtil under fixed string keys: user info and an OSS
 * token saved as objects, reading-time values, unlock timing, reading speed, first-run flags and
 * the last notice time. getInstance creates one shared instance on first call. Most getters pass
 * their own default for a missing key, and getUserInfo substitutes an empty UserInfo.
 */
package net.pelrorex.youwei.manager;

import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.eventbus_message.MyOSSFederationToken;
import net.pelrorex.youwei.utils.SharedPreferencesUtil;

/**
 * 设置
 */
public class SettingManager {

    private static volatile SettingManager manager;

    private SharedPreferencesUtil spUtil;

    public SettingManager() {
        super();

        spUtil = SharedPreferencesUtil.getInstance();
    }

    public static SettingManager getInstance() {

        // Created on the first call and reused afterwards.
        return manager != null ? manager : (manager = new SettingManager());
    }

    /**
     * 用户
     */
    /** 保存用户信息 */
    public void saveUserInfo(UserInfo userInfo) {
        spUtil.putObject("user_info", userInfo);
    }

    /** 删除用户信息 */
    public void deletUserInfo() {
        spUtil.remove("user_info");
    }

    /** 获取用户信息 */
    public UserInfo getUserInfo() {
        // Callers never get null here: a missing entry gives a fresh, empty UserInfo.
        UserInfo userInfo = spUtil.getObject("user_info", null);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public void saveOSSToken(MyOSSFederationToken bean) {
        spUtil.putObject("oss_token", bean);
    }

    public MyOSSFederationToken getOSSToken() {
        // Returns null if no token has been saved.
        return spUtil.getObject("oss_token", null);
    }

    /**
     * 阅读时间
     */

    /** 保存今天读的时间 */
    public void saveReadTime(int currentDate, int currentReadTime) {
        // Both values are written in one chained call, and getReadTime returns them together as a
        // pair.
        spUtil.putInt("read_date", currentDate)
              .putInt("read_time", currentReadTime);
    }

    /** 一个数组0位是date，1位是读的时间 */
    public int[] getReadTime() {
        int date = spUtil.getInt("read_date");
        int readTime = spUtil.getInt("read_time");
        // Index 0 holds the saved date and index 1 the read time.
        return new int[] { date, readTime };
    }

    /** 保存指定阅读时间 */
    public void saveAppointedTime(int time) {
        spUtil.putInt("appointed_time", time);
    }

    /** 取出指定阅读时间，默认40分钟 */
    public int getAppointedTime() {
        // The default is 40 * 60 * 1000 = 2,400,000, which is 40 minutes in milliseconds.
        return spUtil.getInt("appointed_time", 40 * 60 * 1000);
    }

    /** 上一次解锁的时间 */
    public void saveUnlockTime(long time) {
        spUtil.putLong("unlock_time", time);
    }

    /** 读取上一次解锁的时间 */
    public long getUnlockTime() {
        return spUtil.getLong("unlock_time");
    }

    /** 保存指定解锁间隔时间 */
    public void saveAppointedUnlockTime(int time) {
        spUtil.putInt("appointed_unlock_time", time);
    }

    /** 取出指定解锁间隔时间（默认10分钟） */
    public int getAppintedUnlockTime() {
        // The default is 10 * 60 * 1000 = 600,000, which is ten minutes in milliseconds.
        return spUtil.getInt("appointed_unlock_time", 10 * 60 * 1000);
    }

    /** 保存阅读速度 */
    public void saveReadSpeed(int time) {
        spUtil.putInt("read_speed", time);
    }

    /** 读取阅读速度（默认2） */
    public int getReadSpeed() {
        return spUtil.getInt("read_speed", 2);
    }

    /** 保存是否第一次 */
    public void saveIsFistTime(boolean is) {
        spUtil.putBoolean("first_time", is);
    }

    /** 是否第一次 */
    public boolean isFistTime() {
        // Defaults to true, so it reads true until saveIsFistTime(false) is called; isFirstCreate
        // works the same way with its own key.
        return spUtil.getBoolean("first_time", true);
    }

    /** 保存是否第一次创建故事 */
    public void saveFistCreateStory(boolean is) {
        spUtil.putBoolean("first_create", is);
    }

    /** 是否是第一次创建故事 */
    public boolean isFirstCreate() {
        return spUtil.getBoolean("first_create", true);
    }

    /**
     * 最新通知
     */
    /** 保存最新通知时间 */
    public void saveLastNoticeTime(long time) {
        spUtil.putLong("last_notice_time", time);
    }

    /** 获取最新通知时间 */
    public long getLastNoticeTime() {
        // Returns 0 if no notice time has been saved.
        return spUtil.getLong("last_notice_time", 0);
    }

}
