/*
 * Shows a full-width, full-height dialog with a story's cover, name and author, a reading progress
 * bar and the story's chapter list, and reports taps on the author or a chapter to a ReadJudge.
 * Callers pass all data through showDialog, which stores it in fields. onCreateView then inflates
 * the layout, wires the views in initView and fills them in setStoryInfo. Progress is the share of
 * all chapters' messages read so far. A tap on the author views, a chapter or the close icon
 * dismisses the dialog.
 */
package net.pelrorex.youwei.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.BacklisAdapter;
import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.Story;

public class ReadDialog extends DialogFragment implements View.OnClickListener{
    private View mRootView;     //整个布局
    /**
     * Receives author and chapter taps; when it is null, those taps only dismiss the dialog.
     */
    private ReadJudge judge;
    /** 故事封面，作者头像 */
    private MImageView mStoryCover,mAuthorImage;
    /** 故事名，作者名，关闭图标*/
    private TextView mStoryName,mAuthorName,mClose;
    /** 阅读进度条 */
    private ProgressBar mReadProgress;
    /** 章节回溯列表 */
    private MRecyclerView rvChapter;
    /**
     * Kept as one list instance: showDialog refills it in place, and initView hands this same list
     * to the adapter.
     */
    private List<ChapterInfo> chapters=new ArrayList<ChapterInfo>();
    private Story story;
    /**
     * Current chapter id passed to the adapter, current chapter number, and messages read within
     * that chapter, all set by showDialog.
     */
    private int chapetrId, chapterNumber, messageNum=0;
    private BacklisAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        // Stretches the window to the screen width and full height, before super.onStart shows it,
        // so it opens at that size.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // requestWindowFeature must run before the dialog gets its content, which DialogFragment
        // sets later from the view returned here.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mRootView= View.inflate(getActivity().getApplicationContext(), R.layout.read_dialog, null);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_up_down);
        initView();
        // Reads the story field, so showDialog must have run before the view is created.
        setStoryInfo(story);
        return mRootView;
    }

    private void initView() {
        Typeface iconfont = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        mStoryCover= (MImageView) mRootView.findViewById(R.id.iv_cover);
        mStoryName= (TextView) mRootView.findViewById(R.id.story_name);
        mAuthorImage= (MImageView) mRootView.findViewById(R.id.iv_author);
        mAuthorImage.setOnClickListener(this);
        mAuthorName= (TextView) mRootView.findViewById(R.id.tv_author);
        mAuthorName.setOnClickListener(this);
        mReadProgress= (ProgressBar) mRootView.findViewById(R.id.read_progress);
        // The dialog is shown again and again; its saved view state must not restore an old value.
        mReadProgress.setSaveEnabled(false);
        // Worked example: chapters 1 to 3 holding 10, 20 and 30 messages, chapterNumber 2 and
        // messageNum 5 give (5+10)/60 = 0.25, so progress is set to 250.
        mReadProgress.setProgress((int)(getReadProgress()*1000));
        rvChapter= (MRecyclerView) mRootView.findViewById(R.id.rv_chapter);
        mClose = (TextView) mRootView.findViewById(R.id.iv_close);
        mClose.setTypeface(iconfont);
        mClose.setOnClickListener(this);
        // A layout manager is set only when the view has none, so one configured in the layout is
        // kept.
        if (rvChapter.getLayoutManager() == null){
            LinearLayoutManager manager  = new LinearLayoutManager(YouWei.mContext);
            //这里用线性显示 类似于listview
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvChapter.setLayoutManager(manager);
        }
        mAdapter=new BacklisAdapter(R.layout.item_backlis,chapters,chapetrId);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is the chapters list, so the position maps straight to a
                // ChapterInfo.
                ChapterInfo chapter = (ChapterInfo) adapter.getData().get(position);
                if (judge!=null) judge.clickChapter(chapter);
                dismiss();
            }
        });
        rvChapter.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_author:
            case R.id.iv_author:
                // Dismisses first. The author id comes from the tag setStoryInfo put on the view;
                // with no tag, nothing is reported.
                dismiss();
                if (view.getTag()!=null){
                    int authorId= (int) view.getTag();
                    toSeeAuthorInfo(authorId);
                }
                break;
            case R.id.iv_close:dismiss();break;
            default:break;
        }
    }
    private void toSeeAuthorInfo(int tag) {
        if (judge!=null){
            judge.clickAuthor(tag);
        }
    }

    /**
     * show only commits a fragment transaction that runs later on the main thread, so the fields
     * assigned after it are in place when onCreateView reads them. The incoming list is copied
     * into the existing chapters list rather than kept.
     */
    public void showDialog(FragmentManager manager, String tag, Story story, int messageNum,int chapterNum, int chapterId, List<ChapterInfo> chapters) {
        super.show(manager, tag);
        this.chapters.clear();
        this.chapters.addAll(chapters);
        this.story=story;
        this.chapetrId=chapterId;
        this.chapterNumber=chapterNum;
        this.messageNum=messageNum;
    }

    /**
     * Uses the message counts of all chapters as the total, and those of chapters numbered below
     * chapterNumber plus messageNum as the read part. With no chapters the total is 0, and the
     * float division yields NaN or Infinity instead of a value between 0 and 1.
     */
    private float getReadProgress() {
        int max=0,current=0;
        for (ChapterInfo info:chapters){
            max+=info.getMessage_count();
        }
        for  (ChapterInfo info:chapters){
            if (info.getNumber()<chapterNumber)
                current+=info.getMessage_count();
        }
        return ((float) (messageNum+current))/max ;
    }

    /**
     * Needs the views from initView, so it works only after onCreateView. The author views get the
     * user's uid as their tag only when a user exists, and the avatar only when that user also has
     * one. onClick relies on these tags.
     */
    public void setStoryInfo(Story story) {
        mStoryCover.setImageURI(story.getCover());
        mStoryName.setText(story.getName());
        if (story.getUser() != null && story.getUser().getAvatar()!=null){
            mAuthorImage.setImageURI(story.getUser().getAvatar());
            mAuthorImage.setTag(story.getUser().getUid());
        }
        if (story.getUser() != null) {
            mAuthorName.setText(story.getUser().getName());
            mAuthorName.setTag(story.getUser().getUid());
        }
    }

    public void setJudge(ReadDialog.ReadJudge judge) {
        this.judge = judge;
    }

    /**
     * Callback from the dialog to its host; both methods are invoked from click handlers.
     */
    public interface ReadJudge{
        void clickAuthor(int authorId);
        void clickChapter(ChapterInfo chapter);
    }
}
