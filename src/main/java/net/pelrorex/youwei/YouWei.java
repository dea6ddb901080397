package net.pelrorex.youwei;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;

import net.pelrorex.youwei.greendao.DaoMaster;
import net.pelrorex.youwei.greendao.DaoSession;

/**
 * 应用入口: context, greenDAO session, Fresco, Umeng analytics, Bugly.
 */
public class YouWei extends Application {
    /** Bugly app id: none in the source, so Bugly.init logs and stays off until one is set. */
    private static final String BUGLY_APP_ID = null;

    public static Context mContext;

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Fresco.initialize(this);
        // Pages are counted by onPageStart/onPageEnd in the fragments.
        MobclickAgent.openActivityDurationTrack(false);
        Bugly.init(mContext, BUGLY_APP_ID, false);
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "youwei.db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
