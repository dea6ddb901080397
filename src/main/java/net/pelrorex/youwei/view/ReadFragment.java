/*
 * Runs the chat-style story reader. It loads a story's chapter list, downloads the current
 * chapter's messages, and reveals them one at a time in a RecyclerView, either on each tap or on a
 * timed auto-read loop. The host ReadActivity supplies the story, actors and share link, and a
 * local read record supplies the chapter id and message number to resume from. allMessages holds
 * the whole chapter, while showMessages, which the adapter shares, holds what has been revealed so
 * far. A Timer counts reading time each minute and can open the charge dialog. On pause and stop,
 * the tap count, the read time and the read record are saved locally and sent to the server.
 */
package net.pelrorex.youwei.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.MessageMultiItemAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Chapter;
import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.RecordSyncInfo;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.TapsAdd;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.xml_entity.XmlData;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.ChargeDialog;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.ui.ReadDialog;
import net.pelrorex.youwei.ui.ShareDialog;
import net.pelrorex.youwei.utils.DateUtil;
import net.pelrorex.youwei.utils.ScreenUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the listener for its own views and for the chapter, charge and share dialogs, so every
 * click and dialog choice comes back into methods of this fragment.
 */
public class ReadFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, ReadDialog.ReadJudge, ChargeDialog.ChargeJudge, ShareDialog.ShareListener {


    /**
     * Built over showMessages in initView, with one header row before the messages and one footer
     * row after them; adding data through it is how a new message reaches the screen.
     */
    MessageMultiItemAdapter mAdapter;

    TextView tvTitle;

    MRecyclerView rvmMessage;

    TextView tvDown;//下拉图标按钮

    TextView tapArea;//点击区域，有文字显示

    FrameLayout mTapArea;//整个点击区域，控制它的可见性

    View title;

    TextView back;

    TextView action;

    TextView tapICon1;

    TextView tapIcon2;

    TextView tapIcon3;

    TextView tapIcon4;

    TextView tapStop;

    View readHit;//阅读引导

    ImageView tvFace;//引导表情图片

    TextView tvReadHit;//阅读引导文本

    View titleView;//标题区域布局

    /**
     * Replaced, not refilled, by each chapter download; messages are read from it by the 1-based
     * messageNumber as index messageNumber - 1.
     */
    List<Message> allMessages = new ArrayList<>();//本章所有消息

    /**
     * This same list object is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    List<Message> showMessages = new ArrayList<>();//实际显示的消息

    /**
     * Replaced by getStoryChapters; showNextMessage indexes it with chapterNumber - 1, so chapter
     * numbers are expected to run 1, 2, 3 in list order.
     */
    List<ChapterInfo> chapters = new ArrayList<>();

    /**
     * Stays null when the activity has no actors; actorIds is then empty, so bindMessage never
     * walks this list.
     */
    List<Actor> actors;

    Story story;

    List<Integer> actorIds = new ArrayList<>();

    /**
     * Local progress record for this user and story; null before the first reading, in which case
     * saveReadRecorde builds a new one.
     */
    StoryReadRecord readRecord;

    View footView, headView;

    /**
     * 0 means no chapter is chosen yet; both message requests skip while it is 0, and
     * bindChapterInfo then takes the first chapter.
     */
    int chapterId = 0;

    int storyId;

    int chapterNumber = 1;//当前章节序号

    /**
     * Also the count of revealed messages: showMessages holds indexes 0 to messageNumber - 1 of
     * allMessages.
     */
    int messageNumber = 1;//当前消息序号

    UserInfo userInfo;

    ReadDialog mDialog;

    ChargeDialog chargeDialog;

    private ShareDialog shareDialog;

    private PopupWindow actionPopWindow;

    private String shareUrl;

    /**
     * Flipped by setAutoRead on a long press or the stop button, and cleared by stopAutoRead,
     * which also removes the pending runnable.
     */
    boolean isAutoRead = false;

    /**
     * Is false only while a next-chapter download is in flight.
     */
    boolean isCanTap = true;

    /**
     * Milliseconds to wait before the next auto-read step, set by showNextMessage; a message with
     * neither text nor aside keeps the previous value, still raised to the ten-character minimum.
     */
    int time = 0;

    /**
     * Created during field setup, so it posts the auto-read runnable to the thread that built the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * Auto-read loop. Each run shows one message and then, while auto reading is still on (the
     * story's end and a chapter change switch it off), reposts itself with the time that
     * showNextMessage just computed. The delay before a message therefore follows the length of
     * the message shown before it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每隔time毫秒之后被调用一次
            showNextMessage();
            if (isAutoRead) handler.postDelayed(this, time);
        }
    };

    /**
     * Captured once when the fragment is built; get() on it reads that fixed moment and does not
     * advance with the clock.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * setTimer replaces it each time the fragment becomes visible, and onPause cancels it; a
     * cancelled Timer cannot schedule again, hence the fresh instance.
     */
    Timer timer = new Timer();

    private int recordDayOfYear;
    /**
     * Element 0 of getReadTime is a day of the year and element 1 is the read time in milliseconds
     * saved for that day.
     */
    private int currentDayOfYear = SettingManager.getInstance().getReadTime()[0];
    private int totalReadTime = SettingManager.getInstance().getReadTime()[1];//总阅读时长
    /**
     * Read-time limit, compared against totalReadTime, which grows by 60 000 per minute, so both
     * are in milliseconds.
     */
    private int appoitendTime = SettingManager.getInstance().getAppointedTime();
    /**
     * TimerTask runs on the Timer's own thread, so it posts to this handler to reach the UI thread
     * for the dialog.
     */
    private UiHandler mHandler = new UiHandler();

    /**
     * Taps not yet sent: starts from the count stored after an earlier failed send, grows by one
     * per revealed message, and is posted in onPause.
     */
    private int addTaps = 0;

    /**
     * Registering here pairs with the unregister call in onStop.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        footView = inflater.inflate(R.layout.message_tap_foot, null);//底部点击区域
        headView = inflater.inflate(R.layout.message_tap_head, null);//头部点击区域
        mDialog = new ReadDialog();//文章详情（点击标题）弹窗
        chargeDialog = new ChargeDialog();//充值弹窗实例
        shareDialog = new ShareDialog();
        mDialog.setJudge(this);
        chargeDialog.setRechargeJudge(this);
        shareDialog.setShareListener(this);
        initView();
        initData();
        return mRootView;
    }

    /**
     * Reads the story, share URL and actors from ReadActivity, so this fragment only works inside
     * that activity. A saved record sets chapterId and messageNumber before the requests start;
     * without one they stay 0 and 1, so getMessages does nothing until bindChapterInfo picks the
     * first chapter, and with one the messages are requested here and again once the chapter list
     * arrives.
     */
    private void initData() {
        userInfo = SettingManager.getInstance().getUserInfo();
        ReadActivity activity = (ReadActivity) getActivity();
        story = activity.story;
        shareUrl = activity.shareUrl;
        tvTitle.setText(story.getName());
        storyId = activity.story.getStory_id();
        // Picks up taps that a previous session failed to send, so the next addTaps call sends
        // them together with the new ones.
        addTaps = getUnSyncTaps();
        // An empty actor list leaves actors null and actorIds empty, which puts every message on
        // the left in bindMessage.
        if (activity.actors.size() > 0) {
            actors = activity.actors;
            actorIds = getAllActorId();
        }
        readRecord = DaoUtil.getOneReadRecord(userInfo.getUid(), story.getStory_id());
        if (readRecord != null) {
            chapterId = readRecord.getLastChapterId();
            messageNumber = readRecord.getLastMessageNum();
        }
        getStoryChapters();
        getMessages();
    }

    private void initView() {
        tvDown = (TextView) mRootView.findViewById(R.id.tv_down);
        titleView = mRootView.findViewById(R.id.ll_title);
        back = (TextView) mRootView.findViewById(R.id.iv_back);
        action = (TextView) mRootView.findViewById(R.id.iv_action);
        // A single Typeface loaded from assets is shared by the back, action, down, tap and stop
        // TextViews.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont/iconfont.ttf");
        back.setTypeface(typeface);
        action.setTypeface(typeface);
        tvDown.setTypeface(typeface);
        tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        title = mRootView.findViewById(R.id.title);
        title.setOnClickListener(this);
        back.setOnClickListener(this);
        action.setOnClickListener(this);
        backGround = (MImageView) mRootView.findViewById(R.id.chapter_background);
        rvmMessage = (MRecyclerView) mRootView.findViewById(R.id.message);
        mAdapter = new MessageMultiItemAdapter(showMessages);
        mTapArea = (FrameLayout) mRootView.findViewById(R.id.ib_tap);
        mTapArea.setOnClickListener(this);
        mTapArea.setOnLongClickListener(this);
        tapICon1 = (TextView) mRootView.findViewById(R.id.tv_tap_ico1);
        tapIcon2 = (TextView) mRootView.findViewById(R.id.tv_tap_ico2);
        tapIcon3 = (TextView) mRootView.findViewById(R.id.tv_tap_ico3);
        tapIcon4 = (TextView) mRootView.findViewById(R.id.tv_tap_ico4);
        tapStop = (TextView) mRootView.findViewById(R.id.tv_stop);
        // Hidden until auto reading starts; setAutoRead and stopAutoRead keep its visibility in
        // step with isAutoRead.
        tapStop.setVisibility(View.GONE);
        tapICon1.setTypeface(typeface);
        tapIcon2.setTypeface(typeface);
        tapIcon3.setTypeface(typeface);
        tapIcon4.setTypeface(typeface);
        tapStop.setTypeface(typeface);
        tapStop.setOnClickListener(this);
        readHit = mRootView.findViewById(R.id.ll_read_hit);
        tvFace = (ImageView) mRootView.findViewById(R.id.tv_attract);
        tvReadHit = (TextView) mRootView.findViewById(R.id.tv_read_hit);
        // The first-time guide stays up until a long press or the tap that reaches message 6
        // clears the flag.
        if (SettingManager.getInstance().isFistTime()) {
            readHit.setVisibility(View.VISIBLE);
        } else {
            readHit.setVisibility(View.GONE);
        }


        // The footer's view also uses the id ib_tap, so a tap on it takes the same onClick case as
        // the fixed tap area.
        tapArea = (TextView) footView.findViewById(R.id.ib_tap);
        tapArea.setOnClickListener(this);
        tapArea.setOnLongClickListener(this);

        // Scrolling back (dy < 0) reopens the title and hides the fixed tap area unless the last
        // row is fully visible. Scrolling forward past the first row collapses the title and shows
        // the tap area once the last row, the footer, is fully visible.
        rvmMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = lm.findFirstVisibleItemPosition();
                int last = lm.findLastCompletelyVisibleItemPosition();
                int total = lm.getItemCount();
                if (dy < 0) {//手指滑动
                    animOpen(titleView);
                    if (last < total - 1) {//没有到底部则关闭点击区域
                        closeTapAre(mTapArea);
                    }

                } else if (dy > 0) {
                    if (first > 0) {
                        animClose(titleView);
                        if (last == total - 1) {
                            openTapAre(mTapArea);
                        }
                    }
                }
                // A scroll step of 6 pixels or more in either direction ends auto reading.
                if (Math.abs(dy) >= 6) {
                    stopAutoRead();
                }

            }
        });

        // With the header at row 0, message k sits at row k and the footer at row messageNumber +
        // 1.
        mAdapter.addFooterView(footView);//添加底部点击区域
        mAdapter.addHeaderView(headView);//添加头部点击区域
        // A layout manager is only created when the layout has not already set one.
        if (rvmMessage.getLayoutManager() == null) {
            LinearLayoutManager manger = new LinearLayoutManager(getContext());
            manger.setOrientation(LinearLayoutManager.VERTICAL);
            rvmMessage.setLayoutManager(manger);
        }
        rvmMessage.setAdapter(mAdapter);
    }

    /**
     * Changes only VISIBLE to GONE; a view in any other state is left as it is.
     */
    private void closeTapAre(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only GONE to VISIBLE, so an INVISIBLE view stays INVISIBLE.
     */
    private void openTapAre(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the ids once so that bindMessage can test each message's actor with contains before
     * it searches actors.
     */
    private List<Integer> getAllActorId() {
        List<Integer> ids = new ArrayList<>();
        for (Actor actor : actors) {
            ids.add(actor.getActor_id());
        }
        return ids;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Story story) {

    }

    /**
     * Each switch to visible starts a new read-time timer; becoming hidden does nothing here, and
     * the timer is stopped in onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {// 相当于Fragment的onResume--->可见
            setTimer();
            Log.i("000", "___可见");


        }
    }

    /**
     * Starts the per-minute read-time count. When the saved total has reached the limit and the
     * unlock wait has passed, the stored day and total are reset first. Each tick adds one minute;
     * once the total reaches appoitendTime on the same day, the task cancels the timer and sends
     * message 1 to mHandler, which opens the charge dialog.
     */
    private void setTimer() {
        timer = new Timer();
        currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        recordDayOfYear = SettingManager.getInstance().getReadTime()[0];
        totalReadTime = SettingManager.getInstance().getReadTime()[1];
        // Worked case: with a limit of 1 800 000 ms, a saved total of 1 800 000, an unlock time
        // two hours old and an unlock wait of one hour, both tests pass, so the day is saved with
        // a total of 0 and the unlock time is cleared.
        if ((totalReadTime >= appoitendTime) && (System.currentTimeMillis() - SettingManager.getInstance().getUnlockTime() >= SettingManager.getInstance().getAppintedUnlockTime())) {//总阅读时长已到达预约时长,且已经过了时间
            SettingManager.getInstance().saveReadTime(currentDayOfYear, 0);//完成更新
            SettingManager.getInstance().saveUnlockTime(0L);
            recordDayOfYear = SettingManager.getInstance().getReadTime()[0];
            totalReadTime = SettingManager.getInstance().getReadTime()[1];
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer's thread; totalReadTime written here is read later on the UI
                // thread by onPause and showChargeDialog.
                if (recordDayOfYear == calendar.get(Calendar.DAY_OF_YEAR)) {
                    if (totalReadTime >= appoitendTime) {//总阅读时长已到达预约时长
                        // Cancelling from inside the task lets this run finish but stops every
                        // later one, so the dialog is requested once per timer.
                        timer.cancel();
                        mHandler.sendEmptyMessage(1);//发送消息给mhandler

                    } else {
                        // With a 30-minute limit and 28 minutes counted, the next tick gives 29,
                        // the one after gives 30, and the third tick finds 30 >= 30 and asks for
                        // the dialog.
                        totalReadTime = totalReadTime + 60 * 1000;
                        Log.i("000", "——————————————————过了1分钟");
                    }

                } else {//跨天

                    recordDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                    totalReadTime = 0;
                }

            }
        };
        //设置定时器为1分钟
        if (recordDayOfYear == currentDayOfYear) {//同一天
            // The first tick comes one minute after start and later ticks every minute; the other
            // branch differs only in starting the new day at 0.
            timer.schedule(timerTask, 1000L * 60, 1000L * 60);//设置定时器
            Log.i("000", "——————————————————同一天");
        } else { //不同天
            // A saved day that differs from today drops the old total, so each day's count starts
            // again from zero.
            recordDayOfYear = currentDayOfYear;
            totalReadTime = 0;
            timer.schedule(timerTask, 1000L * 60, 1000L * 60);
            Log.i("000", "——————————————————非一天");
        }
    }

    /**
     * saveReadRecorde does not assign a record it creates, so this reload picks up the record
     * written at the previous onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (readRecord == null) {
            readRecord = DaoUtil.getOneReadRecord(userInfo.getUid(), story.getStory_id());//获取本地记录
        }
    }

    /**
     * Page timing for analytics starts here and ends in onPause, and the screen stays on while the
     * reader is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReadFragment");
        screeWakeUp();
    }

    /**
     * Stops auto reading and the timer, then saves the minutes counted under currentDayOfYear, the
     * day setTimer last read; unsent taps are posted only when there are any.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReadFragment");
        screeWakeDown();
        stopAutoRead();
        timer.cancel();
        Log.i("000", "计时取消");
        SettingManager.getInstance().saveReadTime(currentDayOfYear, totalReadTime);
        if (addTaps > 0) {
            addTaps();
        }
    }


    /**
     * Writes the reading position to the local store, building a new record on the first read or
     * updating the loaded one, then syncs every unsynced record of the user. Progress counts every
     * message in chapters numbered before chapterNumber plus messageNumber, over the sum of all
     * chapters' message counts.
     */
    private void saveReadRecorde() {
        if (readRecord == null) {//首次阅读
            StoryReadRecord recode = new StoryReadRecord();
            recode.setUid(userInfo.getUid());
            recode.setStoryId(story.getStory_id());
            recode.setName(story.getName());
            recode.setDescription(story.getDescription());
            recode.setCover(story.getCover());
            if (story.getUser() != null) {
                recode.setAuthorId(story.getUser().getUid());
                recode.setAuthorName(story.getUser().getName());
                recode.setAuthorAvator(story.getUser().getAvatar());
            }

            // Chapter and message totals are taken from the server's chapter list, not from the
            // downloaded messages.
            recode.setChapterCount(chapters.size());
            int messageCount = 0;
            for (ChapterInfo info : chapters) {
                messageCount = messageCount + info.getMessage_count();
            }
            recode.setMessageCount(messageCount);
            recode.setTaps(0);
            int readMessageCount = 0;
            for (ChapterInfo info : chapters) {
                if (info.getNumber() < chapterNumber) {
                    readMessageCount = readMessageCount + info.getMessage_count();
                }
            }
            // Casting the sum before dividing makes the division a float one. With chapters of 10,
            // 20 and 15 messages and the reader at chapter 2, message 5, this gives (10 + 5) / 45
            // = 0.333.
            float readProgress = (float) (readMessageCount + messageNumber) / messageCount;
            Log.i("000", "阅读记录：" + readProgress);
            recode.setReadProgress(readProgress);
            recode.setLastChapterId(chapterId);
            if (allMessages.size() > 0) {
                // messageNumber is 1-based, hence the - 1 to reach the message the reader stopped
                // on.
                recode.setLastMessageId(allMessages.get(messageNumber - 1).getId());
            }
            recode.setLastMessageNum(messageNumber);
            recode.setStoryUpdateTime(DateUtil.StringToTimestamp(story.getLast_modify_time()));
            // Times here are in seconds, the millisecond clock divided by 1000.
            recode.setCreateTime(System.currentTimeMillis() / 1000);
            recode.setLastModifyTime(System.currentTimeMillis() / 1000);
            // A sync value of 0 is what makes getUnSyncReadRecords return this record for the sync
            // call below.
            recode.setIsSync(0);//未同步
            recode.setStatus(1);
            DaoUtil.saveReadRecord(recode);
        } else {
            readRecord.setChapterCount(chapters.size());
            int messageCount = 0;
            for (ChapterInfo info : chapters) {
                messageCount = messageCount + info.getMessage_count();
            }
            readRecord.setMessageCount(messageCount);
            readRecord.setTaps(0);
            int readMessageCount = 0;
            for (ChapterInfo info : chapters) {
                if (info.getNumber() < chapterNumber) {
                    readMessageCount = readMessageCount + info.getMessage_count();
                }
            }
            float readProgress = (float) (readMessageCount + messageNumber) / messageCount;
            readRecord.setReadProgress(readProgress);
            readRecord.setLastChapterId(chapterId);
            if (allMessages.size() > 0) {
                readRecord.setLastMessageId(allMessages.get(messageNumber - 1).getId());
            }
            readRecord.setLastMessageNum(messageNumber);
            readRecord.setStoryUpdateTime(DateUtil.StringToTimestamp(story.getLast_modify_time()));
            readRecord.setLastModifyTime(System.currentTimeMillis() / 1000);
            readRecord.setIsSync(0);//未同步
            readRecord.setStatus(1);
            DaoUtil.updateOneRecord(readRecord);
        }
        // Sends all of this user's unsynced records, not only the record for this story.
        syncReadRecorde(DaoUtil.getUnSyncReadRecords(userInfo.getUid()));//同步
    }


    /**
     * Posts the flattened records. On an OK reply, each story the server returns is marked synced
     * with the server's modify time, and an empty StoryReadRecord is posted on EventBus to tell
     * subscribers. A failure leaves the records unsynced, so a later save sends them again.
     */
    private void syncReadRecorde(List<StoryReadRecord> recodes) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.putAll(ReadRecordToMap(recodes));
        Api.getApiService().syncReadRecord(userInfo.getUid(), userInfo.getToken(), parameter).enqueue(new retrofit2.Callback<NetworkResponse<RecordSyncInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<RecordSyncInfo>> call, Response<NetworkResponse<RecordSyncInfo>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    //同步成功
                    updateReadRecords(response.body().getData().getSyncBeanList());
                    EventBus.getDefault().post(new StoryReadRecord());
                    Log.i("000", "同步成功");
                }


            }

            @Override
            public void onFailure(Call<NetworkResponse<RecordSyncInfo>> call, Throwable t) {
            }
        });

    }

    /**
     * Each key of StringUtil.ReadRecordToMap's map is appended directly to the prefix
     * read_story_records[i], where i is the record's position in the list, so the first record's
     * keys all start with read_story_records[0].
     */
    private Map<String, Object> ReadRecordToMap(List<StoryReadRecord> recodes) {
        Map<String, Object> reocordMap = new HashMap<>();
        for (int i = 0; i < recodes.size(); i++) {
            String header = "read_story_records[" + i + "]";
            StoryReadRecord recode = recodes.get(i);
            Map<String, Object> oneRecode = StringUtil.ReadRecordToMap(recode);
            for (String key : oneRecode.keySet()) {
                String mapKey = header + key;
                reocordMap.put(mapKey, oneRecode.get(key));
            }
        }

        return reocordMap;
    }

    private void updateReadRecords(List<RecordSyncInfo.SyncBean> recodes) {
        for (RecordSyncInfo.SyncBean bean : recodes) {
            updateReadRecord(bean);
        }
    }

    /**
     * Takes the modify time from the server's reply and sets the sync flag to 1, so the record is
     * left out of the next unsynced query.
     */
    private void updateReadRecord(RecordSyncInfo.SyncBean syncBean) {
        StoryReadRecord recode = DaoUtil.getOneReadRecord(userInfo.getUid(), syncBean.getStory_id());
        recode.setLastModifyTime(syncBean.getLast_modify_time());
        recode.setIsSync(1);
        DaoUtil.updateOneRecord(recode);
    }


    /**
     * Unregisters from EventBus, stops auto reading, then saves and syncs the position on every
     * stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        stopAutoRead();
        saveReadRecorde();

    }

    /**
     * Message 1, sent by the read-time task, is the only one it handles.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showChargeDialog();
            }
        }
    }

    /**
     * Saves the unlock start time only when the live total has reached the limit while the stored
     * total is still below it, which is the case before onPause saves the new total. setTimer
     * clears both values once getAppintedUnlockTime has passed. The dialog is shown only while the
     * fragment is attached to an activity.
     */
    private void showChargeDialog() {
        if (totalReadTime >= appoitendTime && SettingManager.getInstance().getReadTime()[1] < appoitendTime) {
            SettingManager.getInstance().saveUnlockTime(System.currentTimeMillis());

        }

        if (getActivity() != null) {

            chargeDialog.show(getActivity().getFragmentManager(), "charge");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read;
    }


    /**
     * A second long press stops auto reading again; the first long press also ends the first-time
     * guide.
     */
    @Override
    public boolean onLongClick(View view) {//长按自动阅读
        setAutoRead();
        if (SettingManager.getInstance().isFistTime()) {
            SettingManager.getInstance().saveIsFistTime(false);
            readHit.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title://标题点击，文章章节选择弹窗
                stopAutoRead();
                // The dialog gets the current chapter and message position and the chapter list;
                // its choice comes back through clickChapter.
                mDialog.showDialog(getActivity().getFragmentManager(), "chapters", story, messageNumber, chapterNumber, chapterId, chapters);
                break;
            case R.id.tv_share:
                shareStory();
                break;
            case R.id.tv_comment:
                commentStory();
                break;
            case R.id.iv_back://返回
                stopAutoRead();
                getActivity().finish();
                break;
            case R.id.iv_action://更多操作
                stopAutoRead();
                showActionPop(view);
                break;
            case R.id.ib_tap://点击，非自动阅读时显示下一条消息
                // Taps are ignored while auto reading is on or while a chapter download has
                // cleared isCanTap.
                if (isCanTap && !isAutoRead) {
                    showNextMessage();
                }

                // Runs after showNextMessage, so the guide colour follows the advanced
                // messageNumber.
                if (SettingManager.getInstance().isFistTime()) {
                    changeReadHit();
                }

                break;
            case R.id.tv_stop://停止自动阅读
                setAutoRead();
                break;
            default:
                break;
        }
    }

    /**
     * Covers three cases. Messages left in the chapter: reveal the next one and compute the
     * auto-read delay. Last chapter finished: stop and show the end toast. Otherwise: step to the
     * next chapter and download it.
     */
    private void showNextMessage() {

        // messageNumber can only reach allMessages.size(), so a chapter of 12 messages reveals up
        // to message 12 before falling through to the chapter cases.
        if (messageNumber < allMessages.size()) {//章节阅读未完毕
            messageNumber = messageNumber + 1;
            addTaps = addTaps + 1;
            Message nextMessage = allMessages.get(messageNumber - 1);
            // A read speed of 2 gives 120 per character, so a message with 8 characters of text
            // and 5 of aside waits 13 × 120 = 1560 ms.
            int oneWordSpende = 60 * SettingManager.getInstance().getReadSpeed();
            if (nextMessage.getText() != null && nextMessage.getAside() != null) {
                time = (nextMessage.getText().length() + nextMessage.getAside().length()) * oneWordSpende;
            } else if (nextMessage.getText() != null && nextMessage.getAside() == null) {
                time = nextMessage.getText().length() * oneWordSpende;
            } else if (nextMessage.getText() == null && nextMessage.getAside() != null) {
                time = nextMessage.getAside().length() * oneWordSpende;
            }
            // There is a minimum of ten characters' worth: a 4-character message at 120 per
            // character gives 480, which is raised to 1200.
            if (time < oneWordSpende * 10) {
                time = oneWordSpende * 10;
            }
            // Appending through the adapter adds the message to showMessages and inserts one row
            // before the footer.
            mAdapter.addData(mAdapter.getData().size(), nextMessage);
            // Row messageNumber + 1 is the footer, so the list scrolls to just below the newly
            // revealed message.
            rvmMessage.scrollToPosition(messageNumber + 1);
            //首条不再完整可见时收起标题栏
            LinearLayoutManager manager = (LinearLayoutManager) rvmMessage.getLayoutManager();
            int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
            if (firstPosition > 0) {
                animClose(titleView);
            }


        } else if (chapterNumber == chapters.size()) {//章节阅读结束
            // The chapter whose number equals the chapter count is the last one, so auto reading
            // stops and messageNumber stays on the final message.
            stopAutoRead();
            Toast.makeText(getActivity(), "故事未完，待续…", Toast.LENGTH_SHORT).show();


        } else {
            stopAutoRead();
            // Taps are blocked until getNextChapterMessage's request ends and sets isCanTap back to
            // true. Without this, a tap during the download would index the old chapter's list
            // with the reset messageNumber.
            isCanTap = false;
            chapterNumber = chapterNumber + 1;
            messageNumber = 1;
            if (chapters.size() > 0) {
                // chapterNumber is 1-based, so chapter 3's id is read from index 2.
                chapterId = chapters.get(chapterNumber - 1).getChapter_id();
            }
            if (titleView.getVisibility() != View.VISIBLE) {//开启章节时标题显示切换为显示
                animOpen(titleView);
            }

            // The old messages stay in allMessages until the download returns and
            // bindNextChapterMessage swaps them out.
            getNextChapterMessage();
        }
    }

    /**
     * Toggles auto reading and shows or hides the stop button to match.
     */
    private void setAutoRead() {
        if (!isAutoRead) {
            isAutoRead = true;

        } else {
            isAutoRead = false;
        }

        if (isAutoRead) {
            tapStop.setVisibility(View.VISIBLE);
            // The first message comes after one second; after that, the runnable spaces messages
            // by the time from showNextMessage.
            handler.postDelayed(runnable, 1000);//第一次自动读的间隔
        } else {
            tapStop.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Does nothing when auto reading is already off, so scroll handlers and clicks can call it
     * freely.
     */
    private void stopAutoRead() {
        if (isAutoRead) {
            isAutoRead = false;
            tapStop.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Downloads the current chapter's messages asynchronously and binds them at the restored
     * position. A code other than 200 and a failed request are only logged or ignored, leaving the
     * list as it was.
     */
    private void getMessages() {
        if (chapterId != 0 && storyId != 0) {
            //获取XMl消息
            Api.getXmlApi().getChapterMessages(userInfo.getUid(), storyId, chapterId).enqueue(new retrofit2.Callback<XmlData>() {
                @Override
                public void onResponse(Call<XmlData> call, Response<XmlData> response) {
                    XmlData bean = response.body();
                    if (bean != null && bean.getCode() == 200) {
                        Log.i("000", "章节文件下载成功");
                        // An empty chapter keeps the previous list and shows a toast instead of
                        // binding.
                        if (bean.getChapter().getMessages().size() > 0) {
                            bindMessage(bean.getChapter());
                        } else {
                            Toast.makeText(getActivity(), "本章暂无消息对话！", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<XmlData> call, Throwable t) {
                    Log.i("000", t.toString());
                }


            });

        }
    }

    /**
     * Downloads chapterId's messages for a chapter change, whether it comes from finishing a
     * chapter or from picking one in the dialog; a successful reply goes to
     * bindNextChapterMessage, which lets taps through again.
     */
    private void getNextChapterMessage() {
        if (chapterId != 0 && storyId != 0) {

            //获取XMl消息
            Api.getXmlApi().getChapterMessages(userInfo.getUid(), storyId, chapterId).enqueue(new retrofit2.Callback<XmlData>() {
                @Override
                public void onResponse(Call<XmlData> call, Response<XmlData> response) {
                    XmlData bean = response.body();
                    if (bean != null && bean.getCode() == 200) {
                        Log.i("000", "章节文件下载成功");
                        bindNextChapterMessage(bean.getChapter());
                    } else {
                        // The old chapter's list is dropped and the chapter number stepped back, so
                        // taps come back and the next one asks for this chapter again.
                        isCanTap = true;
                        allMessages = new ArrayList<>();
                        chapterNumber = chapterNumber - 1;
                    }
                }

                @Override
                public void onFailure(Call<XmlData> call, Throwable t) {
                    Log.i("000", t.toString());
                    // As for an error reply above.
                    isCanTap = true;
                    allMessages = new ArrayList<>();
                    chapterNumber = chapterNumber - 1;
                }

            });

        } else {
            // The chapter list has not arrived, so there is nothing to ask for yet.
            isCanTap = true;
        }
    }


    /**
     * For each message whose actor id is in actorIds, the Actor object is replaced by the full one
     * from the activity and the message takes that actor's location; any other actor is placed on
     * the left. The revealed part is then rebuilt from the restored messageNumber.
     */
    private void bindMessage(Chapter chapter) {
        allMessages = chapter.getMessages();
        for (Message message : allMessages) {
            int actorId = message.getActor().getActor_id();
            if (actorIds.contains(actorId)) {
                for (Actor actor : actors) {
                    if (actor.getActor_id() == actorId) {
                        message.setActor(actor);
                        message.setLocation(actor.getLocation());
                    }
                }
            } else {
                message.setLocation(MessageMultiItemAdapter.LEFT_LOCATION);
            }
        }
        showMessages.clear();
        Log.i("000", "故事消息数___" + allMessages.size());
        // This restores the saved position, cut to the chapter's message count if the chapter
        // has become shorter since.
        messageNumber = Math.min(messageNumber, allMessages.size());
        // addAll copies the subList's elements into showMessages, so the adapter's list does not
        // depend on allMessages afterwards.
        showMessages.addAll(allMessages.subList(0, messageNumber));
        mAdapter.notifyDataSetChanged();
        // Scrolls to the footer below the restored message so the reader sees where they stopped.
        rvmMessage.scrollToPosition(messageNumber + 1);//获取章节后阅读存储位置

    }

    /**
     * Matches actors the same way bindMessage does, but starts the new chapter from its first
     * message, does not scroll, and restores isCanTap at the end.
     */
    private void bindNextChapterMessage(Chapter chapter) {
        // Empties the previous chapter's list object before the field moves to the newly
        // downloaded one.
        allMessages.clear();
        allMessages = chapter.getMessages();
        for (Message message : allMessages) {
            int actorId = message.getActor().getActor_id();
            if (actorIds.contains(actorId)) {
                for (Actor actor : actors) {
                    if (actor.getActor_id() == actorId) {
                        message.setActor(actor);
                        message.setLocation(actor.getLocation());
                    }
                }
            } else {
                message.setLocation(MessageMultiItemAdapter.LEFT_LOCATION);
            }
        }
        showMessages.clear();
        // messageNumber is reset to 1 before this request starts, so only the first message of the
        // new chapter is shown; a chapter without messages shows none.
        messageNumber = Math.min(messageNumber, allMessages.size());
        showMessages.addAll(allMessages.subList(0, messageNumber));
        mAdapter.notifyDataSetChanged();
        isCanTap = true;
    }

    /**
     * Requests the chapter list. An OK reply with chapters goes to bindChapterInfo, an empty list
     * only shows a toast, and a failed request changes nothing.
     */
    private void getStoryChapters() {
        if (storyId != 0) {
            Api.getApiService().getStoryChapters(storyId, userInfo.getUid()).enqueue(new retrofit2.Callback<NetworkResponse<List<ChapterInfo>>>() {
                @Override
                public void onResponse(Call<NetworkResponse<List<ChapterInfo>>> call, Response<NetworkResponse<List<ChapterInfo>>> response) {
                    if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                        chapters = response.body().getData();
                        if (chapters.size() == 0) {
                            Toast.makeText(getActivity(), "本故事暂无章节信息", Toast.LENGTH_SHORT).show();
                        } else {
                            bindChapterInfo();
                        }

                    }

                }

                @Override
                public void onFailure(Call<NetworkResponse<List<ChapterInfo>>> call, Throwable t) {

                }
            });

        }

    }

    /**
     * Without a saved chapter, the first chapter in the list is used. Otherwise its number is
     * looked up, and that number is 0 when the saved id is no longer in the list. The list is then
     * posted on EventBus, and the chapter's background is loaded.
     */
    private void bindChapterInfo() {
        if (chapterId == 0) {
            chapterId = chapters.get(0).getChapter_id();
            chapterNumber = chapters.get(0).getNumber();
        } else {
            chapterNumber = getChapterNumber(chapterId);
        }
        getMessages();
        EventBus.getDefault().post(chapters);
        // getChapterUri gives an empty string when the chapter id is not in the list.
        backGround.setImageURI(getChapterUri(chapterId));


    }

    MImageView backGround;


    /**
     * Picking the chapter being read does nothing; any other chapter restarts at its first message
     * and shows the tap area again.
     */
    @Override
    public void clickChapter(ChapterInfo chapter) {
        if (chapterId != chapter.getChapter_id()) {
            chapterId = chapter.getChapter_id();//当前阅读章节id
            chapterNumber = chapter.getNumber();//当前阅读章节序号
            messageNumber = 1;//章节第一条消息
            getNextChapterMessage();
            openTapAre(mTapArea);
        }


    }

    @Override
    public void clickAuthor(int author) {
        Intent intent = new Intent(getActivity(), AuthorInfoActivity.class);
        intent.putExtra("user_id", author);
        startActivity(intent);

    }

    /**
     * Choice 0 closes the reader; choices 1 to 3 pass the plan number to openVip and show a toast;
     * other values are ignored.
     */
    @Override
    public void reCharge(int i) {

        switch (i) {
            case 0:
                getActivity().finish();
                break;
            case 1:
                openVip(1);
                Toast.makeText(getContext(), "开通vip一周", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                openVip(2);
                Toast.makeText(getContext(), "开通vip一月", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                openVip(3);
                Toast.makeText(getContext(), "开通vip半年", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Maps the share dialog's flag to the matching platform; unknown flags do nothing.
     */
    @Override
    public void share(int i) {


        switch (i) {
            case ShareDialog.SHARE_FLAG_QQ:
                shareMedia(SHARE_MEDIA.QQ);
                break;
            case ShareDialog.SHARE_FLAG_QZONE:
                shareMedia(SHARE_MEDIA.QZONE);
                break;
            case ShareDialog.SHARE_FLAG_WX:
                shareMedia(SHARE_MEDIA.WEIXIN);
                break;
            case ShareDialog.SHARE_FLAG_WX_MOMENT:
                shareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case ShareDialog.SHARE_FLAG_SINA:
                shareMedia(SHARE_MEDIA.SINA);
                break;
        }


    }

    /**
     * Shares a web link card titled with the story name, using the story cover as the thumbnail
     * and a fixed description. The outcome goes to umShareListener.
     */
    private void shareMedia(SHARE_MEDIA media) {

        UMWeb web = new UMWeb(shareUrl);
        UMImage image = new UMImage(getActivity(), story.getCover());
        web.setTitle(story.getName());
        web.setThumb(image);
        web.setDescription("有味读书，超酷炫的故事阅读体验...有趣的故事世界");
        new ShareAction(getActivity()).setPlatform(media).withMedia(web).setCallback(umShareListener).share();

    }


    private void openVip(int i) {
    }

    /**
     * The popup is built on first use and reused after that; its comment and share items send
     * their clicks back to onClick.
     */
    private void showActionPop(View v) {
        if (actionPopWindow == null) {
            View view = View.inflate(getActivity(), R.layout.read_more_action_dialog, null);
            actionPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView tvCommentStory = (TextView) view.findViewById(R.id.tv_comment);
            tvCommentStory.setOnClickListener(this);
            TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
            tvShare.setOnClickListener(this);
            actionPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionPopWindow.setOutsideTouchable(true);
            actionPopWindow.setAnimationStyle(R.style.popup_animation);
        }
        // Placed against the top right of the window, 10 pixels in and 5 pixels below the anchor's
        // measured height.
        actionPopWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 10, v.getMeasuredHeight() + 5);
        actionPopWindow.setClippingEnabled(false);
    }


    /**
     * Only dismisses the action popup when it exists.
     */
    public void changeTheme() {
        if (actionPopWindow != null) {
            actionPopWindow.dismiss();
        }
    }


    /**
     * Closes the action popup first, so the share dialog opens alone.
     */
    public void shareStory() {
        if (actionPopWindow != null) {
            actionPopWindow.dismiss();
        }
        shareDialog.show(getActivity().getFragmentManager(), "share");

    }

    /**
     * Opens the comments screen for this story and then closes the action popup.
     */
    public void commentStory() {
        Intent intent = new Intent(getActivity(), StoryCommentActivity.class);
        intent.putExtra("story_id", storyId);
        startActivity(intent);
        if (actionPopWindow != null) {
            actionPopWindow.dismiss();
        }
    }


    /**
     * Sends the unsent tap count, which already includes any count stored earlier: 3 stored plus 7
     * new taps posts 10. On OK, the count resets and the stored row is deleted; on an error reply
     * or a failure, the count is stored for the next session.
     */
    private void addTaps() {
        Api.getApiService().addTaps(userInfo.getUid(), storyId, addTaps).enqueue(new retrofit2.Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    addTaps = 0;
                    if (getUnSyncTaps() != 0) {
                        deleteAddTaps();

                    }
                } else {
                    saveTapsAdd();

                }

            }

            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                saveTapsAdd();
            }
        });


    }

    /**
     * Stores the full addTaps total, which initData reads back through getUnSyncTaps when the
     * fragment is next created.
     */
    private void saveTapsAdd() {
        TapsAdd tap = new TapsAdd();
        tap.setUid(userInfo.getUid());
        tap.setStoryId(storyId);
        tap.setAddTaps(addTaps);
        DaoUtil.saveTaps(tap);

    }

    /**
     * Returns 0 when nothing is stored for this user and story.
     */
    private int getUnSyncTaps() {
        int taps = 0;
        TapsAdd add = DaoUtil.getStoryTaps(userInfo.getUid(), storyId);
        if (add != null) {
            taps = add.getAddTaps();
        }
        return taps;
    }

    private void deleteAddTaps() {
        TapsAdd add = DaoUtil.getStoryTaps(userInfo.getUid(), storyId);
        if (add != null) {
            DaoUtil.deleteTaps(add);
        }
    }


    /**
     * If several entries share the id, the last match wins; 0 comes back when none matches.
     */
    private int getChapterNumber(int chapterId) {
        int chapterNumber = 0;
        for (ChapterInfo bean : chapters) {
            if (bean.getChapter_id() == chapterId) {
                chapterNumber = bean.getNumber();
            }
        }
        return chapterNumber;
    }

    private String getChapterUri(int chapterId) {
        String uri = "";
        for (ChapterInfo bean : chapters) {
            if (bean.getChapter_id() == chapterId) {
                uri = bean.getBackground();
            }
        }
        return uri;
    }


    /**
     * Animates the view's height, not its scale, by writing each animated value into its layout
     * params, so the views around it reflow as it grows or shrinks.
     */
    private ValueAnimator createFlexAnima(final View target, int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = value;
                target.setLayoutParams(params);
            }
        });
        return animator;
    }

    /**
     * Grows the title from 0 to 42 dp; views already visible are skipped, so repeated scroll
     * events do not restart it.
     */
    private void animOpen(final View target) {

        if (target.getVisibility() != View.VISIBLE) {
            target.setVisibility(View.VISIBLE);
            ValueAnimator anima = createFlexAnima(target, 0, ScreenUtil.dpTopx(getContext(), 42));
            anima.start();

        }
    }

    /**
     * GONE is set only when the shrink ends, so the view stays VISIBLE while it collapses.
     */
    private void animClose(final View target) {
        if (target.getVisibility() == View.VISIBLE) {
            ValueAnimator anima = createFlexAnima(target, ScreenUtil.dpTopx(getContext(), 42), 0);
            anima.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    target.setVisibility(View.GONE);
                }
            });

            anima.start();
        }
    }

    /**
     * 首次阅读引导，随点击次数变换提示颜色
     */
    private void changeReadHit() {
        Log.i("000", "点击次数————" + messageNumber);


        // messageNumber has already been advanced by the tap, so on a chapter opened at message 1
        // the first tap gives hit_tap2, and the tap that reaches message 6 hides the guide and
        // clears the first-time flag.
        switch (messageNumber) {
            case 1:
                tvReadHit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.hit_tap1));
                break;
            case 2:
                tvReadHit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.hit_tap2));
                break;
            case 3:
                tvReadHit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.hit_tap3));

                break;
            case 4:
                tvReadHit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.hit_tap4));
                break;
            case 5:
                tvReadHit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.hit_tap5));
                break;
            default:
                if (messageNumber > 5) {
                    readHit.setVisibility(View.GONE);
                    SettingManager.getInstance().saveIsFistTime(false);

                }
                break;
        }


    }


    /**
     * Keeps the screen on while the reader is resumed; screeWakeDown clears the flag in onPause.
     */
    private void screeWakeUp() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    private void screeWakeDown() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only logs the start, success and failure of a share, with the error message when there is
     * one; a cancel gets no handling.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            Log.i("000", "分享开始---platform" + platform);


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.i("000", "分享成功---platform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("000", "分享失败---platform" + platform);
            if (t != null) {
                Log.i("000", "throw:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


}
