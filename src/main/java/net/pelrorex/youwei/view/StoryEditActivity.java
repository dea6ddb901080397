/*
 * Lets a user write a chapter as a list of messages, each spoken by one actor, and then saves the
 * chapter through the presenter. onCreate builds or reads the story and chapter, sets up the
 * views, and creates the presenter. mAdapter stays null until bindData supplies the messages and
 * actors, so the edit tab is hidden and goNext does nothing until then. The message adapter, the
 * actor strip and the actor popup all change the shared messages and actors lists, and
 * refreshActors rebuilds the visible actors after each change. Gallery picks are uploaded and
 * answered by EventBus events, with imageRequest and pickedUri carrying the pick across that round
 * trip.
 */
package net.pelrorex.youwei.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.MessageEditAdapter;
import net.pelrorex.youwei.adapter.MessageMultiItemAdapter;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.contract.EditStoryContract;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.ActorAvatar;
import net.pelrorex.youwei.entity.eventbus_message.ChapterBackground;
import net.pelrorex.youwei.entity.xml_entity.EditChapter;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.model.StoryEditModel;
import net.pelrorex.youwei.presenter.StoryEditPresenter;
import net.pelrorex.youwei.support.InsertActorHelper;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.MKeyBoardListenerLayout;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.ui.StoryImageDialog;
import net.pelrorex.youwei.utils.FileUtil;
import net.pelrorex.youwei.utils.OssUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chapter editor. No extras: a new story with its first chapter; "story": a new chapter of it;
 * "story" and "chapter": that chapter. The last message row is the empty one being typed into and
 * is not saved. Actor numbers are list positions + 1; a deleted actor keeps its place with status 0.
 */
public class StoryEditActivity extends BaseActivity implements EditStoryContract.EditStoryViewContract,
        MessageEditAdapter.EditMessageListener, InsertActorHelper, StoryImageDialog.OnStoryImageListener {
    /**
     * Chosen in initData from the intent extras. The value decides the number shown in the title,
     * whether the next button reads as save, and what goNext does.
     */
    private static final int NEW_STORY = 0;
    private static final int NEW_CHAPTER = 1;
    private static final int EDIT_CHAPTER = 2;
    // Gallery request codes
    private static final int PICK_AVATAR = 1;
    private static final int PICK_BACKGROUND = 2;
    private static final int PICK_MESSAGE_IMAGE = 3;

    /**
     * Panel for adding or editing one actor. showActorPop fills and opens it; hideActorPop and
     * onClickItem close it.
     */
    @BindView(R.id.pop_add_actor)
    View actorPop;
    @BindView(R.id.et_actor)
    EditText etActorName;
    @BindView(R.id.tv_add)
    TextView btEditActor;
    @BindView(R.id.iv_author_avatar)
    MImageView ivAvatar;
    @BindView(R.id.rg_location)
    RadioGroup rgLocation;
    @BindView(R.id.rb_left)
    RadioButton rbLeft;
    @BindView(R.id.rb_right)
    RadioButton rbRight;
    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_data)
    TextView tvAction;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Reports keyboard show and hide, which is used to keep the focused row on screen.
     */
    @BindView(R.id.ll_rootview)
    MKeyBoardListenerLayout rootView;
    @BindView(R.id.rv_content)
    MRecyclerView rvContent;
    @BindView(R.id.rv_actor)
    MRecyclerView rvActor;
    @BindView(R.id.m_edit_tab)
    View mEditTab;
    @BindView(R.id.tv_add_actor)
    TextView tvAddActor;
    @BindView(R.id.tv_add_time)
    TextView tvAddTime;
    @BindView(R.id.tv_add_picture)
    TextView tvAddPicture;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.chapter_background)
    SimpleDraweeView background;

    /**
     * Read and changed by the presenter side as well, hence public. Both are set before any view
     * is touched.
     */
    public UserStory story;
    public UserChapter chapter;
    /**
     * bindData replaces this with the same list it hands to the message adapter. Before bindData
     * it is empty.
     */
    public List<Message> messages = new ArrayList<>();
    /**
     * Every actor, deleted ones included, so an actor's index is always its number minus 1.
     */
    public List<Actor> actors = new ArrayList<>();

    private int editType;
    private StoryEditPresenter presenter;
    private MessageEditAdapter mAdapter;
    private BaseQuickAdapter<Actor, BaseViewHolder> actorAdapter;
    /**
     * Backing list of the actor strip, holding only actors with status 1. Its positions therefore
     * stop matching actor numbers once any actor is deleted.
     */
    private List<Actor> shownActors = new ArrayList<>();
    private StoryImageDialog imageDialog;
    // Actor open in the popup; null while adding a new one
    private Actor editingActor;
    /**
     * Avatar address for the popup. It starts as the edited actor's avatar or empty, is replaced
     * by a successful ActorAvatar event, and is copied into the actor on confirm.
     */
    private String actorAvatar = "";
    // Which pick the next ChapterBackground event answers
    private int imageRequest;
    /**
     * Local address of the last gallery pick. It is shown on screen after a successful upload,
     * while the uploaded address is what gets stored.
     */
    private Uri pickedUri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which reads editType, story and chapter for the title and
        // background.
        initData();
        initView();
        // Created only after the views exist, since bindData, which configures them, is public and
        // can be called once the presenter exists.
        presenter = new StoryEditPresenter(this, new StoryEditModel(this));
        presenter.create();
    }

    /**
     * Picks editType from which extras are present. For a new story, it also creates and stores
     * the story and a first chapter, both with status 1 and not yet synced.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Times are kept in whole seconds, as are the updates in goNext.
        long time = System.currentTimeMillis() / 1000;
        if (extras == null) {
            editType = NEW_STORY;
            // Stored at once; the inserts fill in the local ids.
            story = new UserStory();
            story.setUid(userInfo.getUid());
            story.setStoryId(0);
            story.setChapterCount(1);
            story.setStatus(1);
            story.setIsSync(0);
            story.setCreateTime(time);
            story.setLastModifyTime(time);
            DaoUtil.insertUserStory(story);
            chapter = newChapter(time);
            // Links the chapter to the story row just inserted. Numbering it 1 matches the chapter
            // count of 1 set above.
            chapter.setLocalStoryId(story.getLocalstoryId());
            chapter.setNum(1);
            DaoUtil.insertUserChapter(chapter);
        } else {
            story = (UserStory) extras.get("story");
            chapter = (UserChapter) extras.get("chapter");
            if (chapter == null) {
                editType = NEW_CHAPTER;
                // The presenter numbers the new chapter by the story's chapter count.
                story.setChapterCount(story.getChapterCount() + 1);
                chapter = newChapter(time);
                // Unlike a new story, nothing is inserted here. The chapter carries only the
                // server story id, and its number is left for the presenter.
                chapter.setStoryId(story.getStoryId());
            } else {
                // The chapter from the intent is edited as it came, number and background
                // included.
                editType = EDIT_CHAPTER;
            }
        }
    }

    /**
     * Common defaults for a fresh chapter: the user's uid, status 1, not synced, and both
     * timestamps equal. Callers set the number and the story link.
     */
    private UserChapter newChapter(long time) {
        UserChapter newChapter = new UserChapter();
        newChapter.setUid(userInfo.getUid());
        newChapter.setStatus(1);
        newChapter.setIsSync(0);
        newChapter.setCreateTime(time);
        newChapter.setLastModifyTime(time);
        return newChapter;
    }

    private void initView() {
        // When editing, the title uses the chapter's own number; otherwise it uses the story's
        // chapter count, which initData already raised for a new chapter. Example: a story with 4
        // chapters gets count 5, so the title shows 第5章.
        tvTitle.setText("第" + (editType == EDIT_CHAPTER ? chapter.getNum() : story.getChapterCount()) + "章");
        if (editType != NEW_STORY) {
            // A new story keeps the layout's label for the next button, since goNext moves on to
            // the info screen rather than saving and closing.
            tvNext.setText("保存");
        }
        // Shown by bindData once the messages are there.
        mEditTab.setVisibility(View.GONE);
        // Null and an empty string both mean no background; deleteBg stores the empty string.
        if (chapter.getBackground() != null && chapter.getBackground().length() > 0) {
            background.setImageURI(Uri.parse(chapter.getBackground()));
        }
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvActor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Draws shownActors, so every change to actors has to be followed by refreshActors.
        actorAdapter = new BaseQuickAdapter<Actor, BaseViewHolder>(R.layout.item_actor, shownActors) {
            @Override
            protected void convert(BaseViewHolder helper, final Actor item) {
                helper.setText(R.id.tv_actor_name, item.getName());
                ((MImageView) helper.getView(R.id.iv_actor_avatar)).setImageURI(Uri.parse(item.getAvatar()));
                // A long press opens the actor in the popup; clearing its name there deletes it.
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showActorPop(item);
                        return true;
                    }
                });
            }
        };
        actorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes shownActors, not actors. The chosen actor becomes the actor of
                // the focused message row.
                mAdapter.changeItem(MessageEditAdapter.ACTOR, shownActors.get(position));
            }
        });
        rvActor.setAdapter(actorAdapter);
        // Rows are dragged by long press; the last (input) row stays last.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Zero flags mean the input row can't be picked up at all.
                if (viewHolder.getAdapterPosition() == messages.size() - 1) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Refusing the last position as a drop target keeps any row from passing below the
                // input row. Example: with 5 messages, row 2 can move anywhere among positions 0
                // to 3.
                if (target.getAdapterPosition() == messages.size() - 1) {
                    return false;
                }
                // ItemTouchHelper calls this once for each neighbour the row passes, so a long
                // drag arrives as several single-step moves.
                mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rows bound before the drag still hold their old indexes; a rebind gives them their new ones.
                mAdapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(rvContent);
        rootView.setOnKeyBoardStateListener(new MKeyBoardListenerLayout.OnKeyBoardStateListener() {
            @Override
            public void onKeyBoardStateChange(boolean isShow) {
                // The list is shorter with the keyboard up; keep the edited row in view.
                if (isShow && mAdapter != null) {
                    rvContent.scrollToPosition(mAdapter.getFocusePosition());
                }
            }
        });
        imageDialog = new StoryImageDialog();
        // The dialog answers through changeBg, deleteBg and sendMessage on this activity.
        imageDialog.setStoryImageListener(this);
    }

    /**
     * Takes over the loaded lists, builds the message adapter over them, and focuses and scrolls
     * to the last row so that typing lands in the input row. It expects messages to end with that
     * input row.
     */
    public void bindData(List<Message> messages, List<Actor> actors) {
        this.messages = messages;
        this.actors = actors;
        mAdapter = new MessageEditAdapter(R.layout.item_message_edit, messages);
        mAdapter.setActors(actors);
        mAdapter.setEditMessageListener(this);
        mAdapter.setFocusedItem(messages.size() - 1);
        rvContent.setAdapter(mAdapter);
        rvContent.scrollToPosition(messages.size() - 1);
        refreshActors();
        // The edit tab appears only now, because its buttons call into mAdapter.
        mEditTab.setVisibility(View.VISIBLE);
    }

    /**
     * Filters actors in number order into shownActors and redraws the strip. Example: with actors
     * 1, 2 and 3 where 2 is deleted, shownActors is [1, 3], so tapping position 1 picks actor 3.
     */
    private void refreshActors() {
        shownActors.clear();
        for (Actor actor : actors) {
            if (actor.getStatus() == 1) {
                shownActors.add(actor);
            }
        }
        actorAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the chapter's messages, without the input row, to the draft file the presenter
     * uploads: storyId_localStoryId_chapterId_localChapterId.xml.
     */
    public void saveChapter(UserChapter chapter) {
        // Example: with 4 rows, indexes 0 to 2 are written and the input row at 3 is left out.
        // Copying into a new list keeps changes that standardMessage makes to the list itself out
        // of messages.
        List<Message> content = new ArrayList<>(messages.subList(0, messages.size() - 1));
        StringUtil.standardMessage(content, actors);
        EditChapter editChapter = new EditChapter();
        editChapter.setStory_id(chapter.getStoryId());
        editChapter.setChapter_id(chapter.getChapterId());
        editChapter.addMessage(content);
        // Example: story id 0, local story id 5, chapter id 0 and local chapter id 7 give the name
        // 0_5_0_7.xml.
        String fileName = chapter.getStoryId() + "_" + chapter.getLocalStoryId() + "_" +
                chapter.getChapterId() + "_" + chapter.getLocalChapterId() + ".xml";
        FileUtil.writeStoryFile(fileName, editChapter);
    }

    @Override
    public void addStoryInfo() {
        // Hands the story to the presenter before leaving.
        presenter.addStoryInfo();
        // A new story goes on to its cover, name and description.
        Intent intent = new Intent(this, StoryInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("story", story);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing means back from the info screen does not return to this editor.
        finish();
    }

    @OnClick(R.id.iv_left_arrow)
    void goBack() {
        finish();
    }

    /**
     * Before saving, makes sure the input row's content is kept, stamps both modify times, and
     * then follows editType: continue to the info screen for a new story, or hand the chapter to
     * the presenter and close.
     */
    @OnClick(R.id.tv_next)
    void goNext() {
        // Messages of an existing chapter may still be loading.
        if (mAdapter == null) {
            return;
        }
        // Text typed into the input row without Enter is kept: a new input row goes after it.
        Message last = messages.get(messages.size() - 1);
        // Text counts if it is non-empty at all, even if it is only spaces; an aside counts only
        // if something remains after trimming. Example: an aside of three spaces adds no row.
        if (!TextUtils.isEmpty(last.getText()) || (last.getAside() != null && last.getAside().trim().length() > 0)) {
            Message message = new Message();
            message.setActor(new Actor());
            // The row that had text stops being last, so it falls inside the rows saveChapter
            // writes out.
            messages.add(message);
        }
        long time = System.currentTimeMillis() / 1000;
        // Set before the presenter call below, so the saved data carries the new time.
        story.setLastModifyTime(time);
        chapter.setLastModifyTime(time);
        switch (editType) {
            case NEW_STORY:
                addStoryInfo();
                break;
            case NEW_CHAPTER:
                presenter.addChapterInfo();
                finish();
                break;
            default:
                presenter.updateChapterInfo();
                finish();
                break;
        }
    }

    @OnClick(R.id.rv_content)
    void hideActorPop() {
        // Also called by editActor to close the popup after confirming.
        actorPop.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_add_actor)
    void creatActor() {
        showActorPop(null);
    }

    /**
     * A null actor opens a blank popup for adding. Otherwise the popup is filled with that actor's
     * name, avatar and side, and the left side is chosen unless the actor is on the right.
     */
    private void showActorPop(Actor actor) {
        editingActor = actor;
        actorAvatar = actor == null ? "" : actor.getAvatar();
        etActorName.setText(actor == null ? "" : actor.getName());
        ivAvatar.setImageURI(Uri.parse(actorAvatar));
        rgLocation.check(actor != null && actor.getLocation() == MessageMultiItemAdapter.RIGHT_LOCATION ? R.id.rb_right : R.id.rb_left);
        actorPop.setVisibility(View.VISIBLE);
    }

    /**
     * With a new actor and an empty name, shows a toast and leaves the popup open. With an
     * existing actor and an empty name, deletes that actor. Otherwise builds a fresh Actor from
     * the popup and inserts it or updates by number.
     */
    @OnClick(R.id.tv_add)
    void editActor() {
        String name = etActorName.getText().toString().trim();
        if (editingActor == null && name.isEmpty()) {
            showToast("请输入角色名");
            return;
        }
        if (editingActor != null && name.isEmpty()) {
            deleteAcTOR(editingActor);
        } else {
            Actor actor = new Actor();
            // Keeps number = position + 1. Example: with 3 actors, a new one gets number 4 and is
            // appended at index 3.
            actor.setNum(editingActor == null ? actors.size() + 1 : editingActor.getNum());
            actor.setName(name);
            actor.setAvatar(actorAvatar);
            actor.setLocation(rbRight.isChecked() ? MessageMultiItemAdapter.RIGHT_LOCATION : MessageMultiItemAdapter.LEFT_LOCATION);
            if (editingActor == null) {
                insertActor(actor);
            } else {
                updateActor(actor);
            }
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etActorName.getWindowToken(), 0);
        hideActorPop();
    }

    /**
     * Appending at the end is what makes the number set in editActor match the actor's index. The
     * message adapter is also told about the new actor, and the method always returns true.
     */
    @Override
    public boolean insertActor(Actor actor) {
        actors.add(actor);
        mAdapter.addAcors(actor);
        refreshActors();
        return true;
    }

    @Override
    public boolean updateActor(Actor actor) {
        // Example: number 4 reads index 3. The stored object is changed in place, so shownActors,
        // which holds the same object, sees the new fields.
        Actor old = actors.get(actor.getNum() - 1);
        old.setName(actor.getName());
        old.setAvatar(actor.getAvatar());
        old.setLocation(actor.getLocation());
        mAdapter.notifyDataSetChanged();
        refreshActors();
        return true;
    }

    @Override
    public boolean deleteAcTOR(Actor actor) {
        // Kept in the list with status 0 so the other actors keep their numbers.
        actor.setStatus(0);
        // Rows are matched by actor number. Every row spoken by the deleted actor gets a blank
        // Actor in its place.
        for (Message message : messages) {
            if (message.getActor().getNum() == actor.getNum()) {
                message.setActor(new Actor());
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshActors();
        return true;
    }

    @OnClick(R.id.iv_author_avatar)
    @Override
    public void addActorAvatar() {
        // The uploaded avatar arrives later through onActorAvatarEvent.
        openGallery(PICK_AVATAR);
    }

    @OnClick(R.id.tv_add_time)
    void setAside() {
        // The message adapter handles the aside change on its focused row.
        mAdapter.changeItem(MessageEditAdapter.ASIDE, null);
    }

    @OnClick(R.id.tv_add_picture)
    void setBG() {
        // The dialog is told whether a background exists, so it can offer removing it.
        imageDialog.showImageDialog(getFragmentManager(), chapter.getBackground() != null && chapter.getBackground().length() > 0);
    }

    @OnClick(R.id.tv_delete)
    void deletMessage() {
        // The message adapter removes its focused row.
        mAdapter.deleItem();
    }

    @Override
    public void sendMessage() {
        // Called by the image dialog. The picked image becomes a new message in
        // onChapterBackgroundEvent.
        openGallery(PICK_MESSAGE_IMAGE);
    }

    @Override
    public void changeBg() {
        openGallery(PICK_BACKGROUND);
    }

    @Override
    public void deleteBg() {
        // Clearing to an empty string matches the no-background test in initView and setBG.
        chapter.setBackground("");
        background.setImageURI((Uri) null);
    }

    @Override
    public void onMessageChange() {
        // Edits live in the message list and are read when saving.
    }

    @Override
    public void onAddMessage() {
        // The adapter has moved focus past the last row; a new input row goes there.
        int position = mAdapter.getFocusePosition();
        Message message = new Message();
        message.setActor(new Actor());
        // Inserted at the focus position rather than appended, so the new row sits exactly where
        // the adapter put focus.
        mAdapter.addData(position, message);
        rvContent.scrollToPosition(position);
    }

    @Override
    public void onClickItem() {
        actorPop.setVisibility(View.GONE);
    }

    /**
     * requestCode comes back unchanged in onActivityResult and decides what the picked image is
     * used for.
     */
    private void openGallery(int requestCode) {
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setType("image/*");
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * An avatar upload answers with an ActorAvatar event; a background or message image upload
     * with a ChapterBackground event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives without data and changes nothing.
        if (data == null || data.getData() == null) {
            return;
        }
        pickedUri = data.getData();
        if (requestCode == PICK_AVATAR) {
            // An avatar pick leaves imageRequest alone, since its answer comes as a different
            // event type.
            OssUtil.uploadPic(2, getRealPathFromURI(pickedUri));
        } else if (requestCode == PICK_BACKGROUND || requestCode == PICK_MESSAGE_IMAGE) {
            // Recorded so the ChapterBackground event knows whether the image is the background or
            // a message.
            imageRequest = requestCode;
            OssUtil.uploadPic(0, getRealPathFromURI(pickedUri));
        }
    }

    /**
     * Asks the content resolver for the image's DATA column. It falls back to the URI's own path
     * when the query returns no cursor, no row, or no such column, and it closes the cursor before
     * returning.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
            return s;
        }
    }

    /**
     * An empty address means a failed upload (of any kind).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActorAvatarEvent(ActorAvatar avatar) {
        if (avatar.getAvatar().length() > 0) {
            // The uploaded address goes into the actor on confirm, while the local pick is what
            // the popup shows.
            actorAvatar = avatar.getAvatar();
            ivAvatar.setImageURI(pickedUri);
        } else {
            // The toast shows the upload's error code and error message.
            Toast.makeText(this, "错误码：" + avatar.getErrorCode() + "\n" + "错误信息：" + avatar.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterBackgroundEvent(ChapterBackground picture) {
        // imageRequest tells a background upload from a message image upload; any other value
        // makes the event do nothing.
        if (imageRequest == PICK_BACKGROUND) {
            chapter.setBackground(picture.getUrl());
            background.setImageURI(pickedUri);
        } else if (imageRequest == PICK_MESSAGE_IMAGE) {
            // An image message by the focused row's actor, placed before the input row.
            Message message = new Message();
            // The new image row takes the actor of the focused row.
            message.setActor(messages.get(mAdapter.getFocusePosition()).getActor());
            message.setImg(picture.getUrl());
            // Example: with 5 rows the image is inserted at index 4 and the input row moves to 5.
            // The list now has 6 rows, so focus goes to 5, the input row again.
            mAdapter.addData(messages.size() - 1, message);
            mAdapter.setFocusedItem(messages.size() - 1);
            mAdapter.notifyItemChanged(messages.size() - 1);
        }
        // Reset so that a later event with no pick pending changes nothing.
        imageRequest = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the activity is gone.
        presenter.destroy();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
