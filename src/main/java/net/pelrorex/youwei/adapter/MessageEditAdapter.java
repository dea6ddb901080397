/*
 * Drives an editable list of chat messages in a RecyclerView, where each row shows a picture, an
 * aside field or a dialogue bubble placed left or right for its speaker. convert binds a row by
 * its content and wires focus, editor-action and click listeners, which move the shared
 * focusedItem index and rebind the old and new focused rows so that only the focused row asks for
 * input focus. Text watchers are attached only while a field has focus; they write edits back into
 * that row's Message and report through EditMessageListener. Toolbar actions (changeItem,
 * deleItem, addMessage) act on whatever row focusedItem points at, reading the isAsideFoucus flag
 * and the chatContent that binding and typing left behind.
 */
package net.pelrorex.youwei.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.support.RvItemTouchHelper;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.ScreenUtil;

/**
 * Keeps the messages in the base adapter's mData and the speakers in a separate list; a Message
 * whose actor num is n > 0 is drawn with the speaker at index n - 1.
 */
public class MessageEditAdapter extends BaseQuickAdapter<Message, BaseViewHolder> implements RvItemTouchHelper {

    /**
     * Type codes passed to changeItem: ASIDE toggles the focused row between aside and dialogue,
     * ACTOR changes its speaker.
     */
    public static final int ASIDE = 0;
    public static final int ACTOR = 1;
    public static final int LOADING = 2;

    /**
     * True while the focused row is bound as an aside. convert sets it when it binds a focused
     * text row, changeItem flips it, and changeItem's ASIDE case reads it to decide which way to
     * toggle.
     */
    private boolean isAsideFoucus = false;
    private EditMessageListener listener;
    /**
     * Speakers in list order; num 1 uses the first entry, num 2 the second.
     */
    private List<Actor> actors = new ArrayList<>();
    /**
     * Adapter position of the row that should hold input focus. It starts at the first row and
     * changes on focus gains, row taps, editor actions, moves, adds and deletes.
     */
    private int focusedItem = 0;
    /**
     * Trimmed text of the focused row, last written by a watcher or by changeItem. changeItem uses
     * it to carry the text across a switch between aside and dialogue; addMessage and deleItem
     * reset it to empty.
     */
    private String chatContent = "";

    /**
     * Hands the row layout and the initial messages to the base adapter, which keeps the messages
     * as mData.
     */
    public MessageEditAdapter(@LayoutRes int layoutResId, @Nullable List<Message> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // Captured once per bind; every listener and watcher created below keeps this value, so
        // each acts on the position the row had when it was bound.
        final int currentPosition = helper.getAdapterPosition();
        String aside = item.getAside();
        // Speaker num: 0 draws the row on the left with a blank name and avatar. Any other n reads
        // actors.get(n - 1), so num 2 uses the second speaker and actors must already hold that
        // entry.
        int index = item.getActor().getNum();
        String text = item.getText();
        String image = item.getImg();


        TextView tvMove = (TextView) helper.itemView.findViewById(R.id.tv_move);
        // tv_move's text is drawn with the icon font, which is loaded from the app assets on each
        // bind.
        Typeface iconfont = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        tvMove.setTypeface(iconfont);

        final View dialogContent = helper.itemView.findViewById(R.id.ll_message_content);
        final EditText etAside = (EditText) helper.itemView.findViewById(R.id.et_time);

        final EditText editText = (EditText) helper.itemView.findViewById(R.id.tv_message_text);

        View imageView = helper.itemView.findViewById(R.id.ll_message_image);
        final MImageView ivPicLeft = (MImageView) helper.itemView.findViewById(R.id.message_picture_left);
        final MImageView ivPicRight = (MImageView) helper.itemView.findViewById(R.id.message_picture_right);
        // Both editors wrap onto several lines instead of staying on one.
        editText.setSingleLine(false);
        etAside.setSingleLine(false);

        TextView tvLeftName = (TextView) helper.itemView.findViewById(R.id.tv_name_left);
        TextView tvRightName = (TextView) helper.itemView.findViewById(R.id.tv_name_right);
        final MImageView ivLeftAvatar = (MImageView) helper.itemView.findViewById(R.id.iv_avatar_left);
        final MImageView ivRightAvatar = (MImageView) helper.itemView.findViewById(R.id.iv_avatar_right);

        // A picture row hides both editors and shows the image on its speaker's side. The other
        // side's name and avatar are made invisible, so they still take their space.
        if (image != null && !image.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            etAside.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);

            if (index == 0) {
                ivPicLeft.setVisibility(View.VISIBLE);
                ivPicRight.setVisibility(View.GONE);
                // The picture is shown 200dp wide; its height is set from the image's aspect ratio
                // once Fresco has the final image.
                setControllerListener(ivPicLeft, image, ScreenUtil.dpTopx(YouWei.mContext, 200));
                tvRightName.setVisibility(View.INVISIBLE);
                ivRightAvatar.setVisibility(View.INVISIBLE);
                tvLeftName.setVisibility(View.VISIBLE);
                ivLeftAvatar.setVisibility(View.VISIBLE);
                tvLeftName.setText("");
                ivLeftAvatar.setImageURI("");
            } else {
                Actor actor = actors.get(index - 1);
                // Any speaker whose location is not LEFT_LOCATION is drawn on the right.
                if (actor.getLocation() == MessageMultiItemAdapter.LEFT_LOCATION) {
                    ivPicLeft.setVisibility(View.VISIBLE);
                    ivPicRight.setVisibility(View.GONE);
                    setControllerListener(ivPicLeft, image, ScreenUtil.dpTopx(YouWei.mContext, 200));
                    tvRightName.setVisibility(View.INVISIBLE);
                    ivRightAvatar.setVisibility(View.INVISIBLE);
                    tvLeftName.setVisibility(View.VISIBLE);
                    ivLeftAvatar.setVisibility(View.VISIBLE);
                    tvLeftName.setText(actor.getName());
                    ivLeftAvatar.setImageURI(Uri.parse(actor.getAvatar()));
                } else {
                    ivPicLeft.setVisibility(View.GONE);
                    ivPicRight.setVisibility(View.VISIBLE);
                    setControllerListener(ivPicRight, image, ScreenUtil.dpTopx(YouWei.mContext, 200));
                    tvLeftName.setVisibility(View.INVISIBLE);
                    ivLeftAvatar.setVisibility(View.INVISIBLE);
                    tvRightName.setVisibility(View.VISIBLE);
                    ivRightAvatar.setVisibility(View.VISIBLE);
                    tvRightName.setText(actor.getName());
                    ivRightAvatar.setImageURI(Uri.parse(actor.getAvatar()));
                }
            }

        } else {
            imageView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);

            // A single space counts as non-empty here, which is how changeItem keeps a new, empty
            // aside in aside mode.
            if (item.getAside() != null && item.getAside().length() != 0) {
                //已经添加时间
                dialogContent.setVisibility(View.GONE);
                // The view's earlier watcher goes before setText, so no other row's aside is written.
                etAside.removeTextChangedListener((TextWatcher) etAside.getTag());
                etAside.setText(aside);
                etAside.setSelection(aside.length());
                etAside.setVisibility(View.VISIBLE);

                // A fresh watcher is made for each bind and kept as the tag, so the next bind of
                // this view can detach it. It is attached now only if the field already has focus;
                // otherwise the focus listener attaches it, so only a focused field writes into
                // mData.
                final MAsideWatcher asideWatcher = new MAsideWatcher(currentPosition);
                etAside.setTag(asideWatcher);
                if (etAside.hasFocus()) {
                    etAside.addTextChangedListener(asideWatcher);
                }

                // Each focus change, gained or lost, is reported through onClickItem. Gaining
                // focus in a different row rebinds the old and new focused rows so that
                // focusedItem points here. Losing focus detaches the watcher.
                etAside.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (listener != null) {
                            listener.onClickItem();
                        }
                        if (hasFocus) {
                            etAside.addTextChangedListener(asideWatcher);

                            if (focusedItem != currentPosition) {
                                notifyItemChanged(focusedItem);
                                focusedItem = currentPosition;
                                notifyItemChanged(focusedItem);
                            }
                        } else {
                            etAside.removeTextChangedListener(asideWatcher);
                        }

                    }
                });

                etAside.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Accepts the keyboard's Send or Done action, or a hardware Enter press on
                        // key down only, so the matching key up does not run this a second time.
                        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {


                            Log.i("000", "_______" + currentPosition + "__" + mData.size());
                            // On the last row, a non-empty aside adds the next message, while an
                            // empty one does nothing, though the key is still consumed. On any
                            // other row the field loses focus and focusedItem moves to the last
                            // row, and both rows are rebound.
                            if (currentPosition == mData.size() - 1) {
                                if (textView.getText().toString().length() > 0) {
                                    Log.i("000", "添加下一条消息_______确定旁白");
                                    addMessage();
                                    isAsideFoucus = false;
                                }
                            } else {
                                textView.clearFocus();
                                isAsideFoucus = false;
                                notifyItemChanged(focusedItem);
                                focusedItem = mData.size() - 1;
                                notifyItemChanged(focusedItem);
                            }

                            handled = true;
                        }
                        return handled;
                    }
                });
                // The focused row takes input focus and marks aside mode, which changeItem reads
                // to decide which way ASIDE toggles.
                if (currentPosition == focusedItem) {
                    if (item.getAside() != null) {
                        etAside.requestFocus();
                        isAsideFoucus = true;
                    } else {
                        etAside.clearFocus();
                        isAsideFoucus = false;
                    }

                }


            } else {
                // Dialogue mode shows the bubble and hides the aside editor; the speaker decides
                // the side, name, avatar and bubble style.
                dialogContent.setVisibility(View.VISIBLE);
                etAside.setVisibility(View.GONE);
                if (index == 0) {
                    tvRightName.setVisibility(View.INVISIBLE);
                    ivRightAvatar.setVisibility(View.INVISIBLE);
                    tvLeftName.setVisibility(View.VISIBLE);
                    ivLeftAvatar.setVisibility(View.VISIBLE);
                    tvLeftName.setText("");
                    ivLeftAvatar.setImageURI("");
                    // A row with no speaker gets a full-width editor aligned left on the white
                    // bubble, the same look as a left speaker but with an empty name and avatar.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.LEFT;
                    editText.setLayoutParams(lp);
                    editText.setBackgroundResource(R.drawable.white_qipao);
                } else {
                    final Actor actor = actors.get(index - 1);
                    switch (actor.getLocation()) {
                        case MessageMultiItemAdapter.LEFT_LOCATION:
                            tvLeftName.setVisibility(View.VISIBLE);
                            ivLeftAvatar.setVisibility(View.VISIBLE);
                            tvRightName.setVisibility(View.INVISIBLE);
                            ivRightAvatar.setVisibility(View.INVISIBLE);
                            tvLeftName.setText(actor.getName());
                            ivLeftAvatar.setImageURI(Uri.parse(actor.getAvatar()));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.LEFT;
                            editText.setLayoutParams(lp);
                            editText.setBackgroundResource(R.drawable.white_qipao);
                            break;
                        case MessageMultiItemAdapter.RIGHT_LOCATION:
                            tvLeftName.setVisibility(View.INVISIBLE);
                            ivLeftAvatar.setVisibility(View.INVISIBLE);
                            tvRightName.setVisibility(View.VISIBLE);
                            ivRightAvatar.setVisibility(View.VISIBLE);
                            tvRightName.setText(actor.getName());
                            ivRightAvatar.setImageURI(Uri.parse(actor.getAvatar()));
                            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A right-side speaker gets a right-aligned editor on the blue bubble.
                            lps.gravity = Gravity.RIGHT;
                            editText.setLayoutParams(lps);
                            editText.setBackgroundResource(R.drawable.blue_qipao);
                            break;
                    }
                }

                // The tag holds the watcher from this view's previous bind. Detaching it first
                // keeps setText from writing this row's text into that earlier position.
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
                editText.setText(text);
                editText.setSelection(editText.getText().length());

                // As with the aside watcher, it is stored as the tag and attached only while the
                // field has focus.
                final MTextWatcher textWatcher = new MTextWatcher(currentPosition);
                editText.setTag(textWatcher);
                if (editText.hasFocus()) {
                    editText.addTextChangedListener(textWatcher);
                }
                // Same focus handling as the aside editor: report the change, and on a gain move
                // focusedItem here and rebind both rows; on a loss detach the watcher.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (listener != null) {
                            listener.onClickItem();
                        }
                        if (hasFocus) {
                            editText.addTextChangedListener(textWatcher);

                            if (focusedItem != currentPosition) {
                                notifyItemChanged(focusedItem);
                                focusedItem = currentPosition;
                                notifyItemChanged(focusedItem);
                                Log.i("000", "点击输入框" + focusedItem);
                            }
                            Log.i("000", "onFocusChange");
                        } else {
                            editText.removeTextChangedListener(textWatcher);
                        }
                    }
                });
                // The focused dialogue row gets its cursor at the end and input focus. It also
                // clears aside mode, so changeItem's ASIDE turns this row into an aside; rows that
                // are not focused drop their focus.
                if (currentPosition == focusedItem) {
                    editText.setSelection(editText.getText().length());
                    editText.requestFocus();
                    isAsideFoucus = false;

                } else {
                    editText.clearFocus();
                }

                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                            // On the last row, non-empty text adds the next message. On any other
                            // row focusedItem moves to the last row and both rows are rebound, but
                            // this field keeps its focus until the rebind.
                            if (currentPosition == mData.size() - 1) {
                                if (textView.getText().toString().length() > 0) {
                                    Log.i("000", "添加下一条消息___确定对话");
                                    addMessage();
                                }
                            } else {
                                notifyItemChanged(focusedItem);
                                focusedItem = mData.size() - 1;
                                notifyItemChanged(focusedItem);
                            }

                            handled = true;
                        }
                        return handled;
                    }
                });


            }
        }



        // Tapping the row body makes it the focused row. Both the old and the new row are rebound
        // so convert moves input focus, and then onClickItem is reported.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyItemChanged(focusedItem);
                focusedItem = currentPosition;
                notifyItemChanged(focusedItem);
                if (listener != null) {
                    listener.onClickItem();
                }
            }
        });
    }


    /**
     * Swaps the two rows in the data and tells the view the row moved; focusedItem follows its
     * row. The listener is told that the messages changed. The rows are rebound when the drag ends.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // If row 2 is focused and moves to 3, focusedItem becomes 3. If row 3 was focused instead,
        // it becomes 2, because the row that was focused now sits at 2.
        if (focusedItem == fromPosition || focusedItem == toPosition) {
            focusedItem = focusedItem == fromPosition ? toPosition : fromPosition;
        }
        if (listener != null) {
            listener.onMessageChange();
        }
    }

    /**
     * Dismissing a row by swipe leaves the data and focus as they are.
     */
    @Override
    public void onItemDissmiss(int position) {

    }

    /**
     * Finishes the focused row and moves focus one row down: the old row is rebound first, then
     * focusedItem grows by one, onAddMessage runs, and that position is rebound so convert gives
     * it input focus. From convert it runs only on the last row, so with 4 rows focus goes from 3
     * to 4, one past the current end.
     */
    public void addMessage() {
        notifyItemChanged(focusedItem);
        chatContent = "";
        Log.i("000", "焦点" + focusedItem);
        focusedItem = focusedItem + 1;
        if (listener != null) {
            listener.onAddMessage();
        }
        notifyItemChanged(focusedItem);
    }


    /**
     * Replaces the speaker list with the given entries. No row is rebound here, so new names and
     * avatars show on the next bind.
     */
    public void setActors(List<Actor> actors) {
        this.actors.clear();
        this.actors.addAll(actors);
    }

    /**
     * Appends a speaker; its index plus one is the num a message needs in order to be drawn with
     * it.
     */
    public void addAcors(Actor actor) {
        this.actors.add(actor);
    }

    /**
     * Applies a toolbar choice to the focused row. ASIDE toggles that row between aside and
     * dialogue. ACTOR assigns, replaces or unassigns its speaker. chatContent carries the focused
     * row's trimmed text across the switch, so its text is kept when the row changes mode.
     */
    public void changeItem(int type, Actor actor) {
        // focusedItem must be a valid index into mData.
        Message item = mData.get(focusedItem);
        // Aside text is used before dialogue text, and a null text gives an empty string; a
        // dialogue row holding " hi " yields "hi".
        chatContent = (item.getAside() != null ? item.getAside() : item.getText() == null ? "" : item.getText()).trim();
        Log.i("000", "focusedItem___" + focusedItem);
        switch (type) {
            case ASIDE:
                // The toggle follows isAsideFoucus, which convert sets when the focused row binds:
                // true for an aside, false for a dialogue row.
                if (isAsideFoucus) {
                    isAsideFoucus = false;
                    if (item.getAside() != null) {
                        item.setAside(null);
                        if (chatContent.length() > 0) {
                            item.setText(chatContent);
                        }
                    }
                } else {
                    isAsideFoucus = true;
                    // Only a row without an aside is converted: its text and speaker are cleared
                    // and the carried text becomes the aside, so " hi " becomes the aside "hi". If
                    // the row already has an aside, only the flag flips.
                    if (item.getAside() == null) {
                        item.setText("");
                        item.setActor(new Actor());
                        if (chatContent.length() > 0) {
                            item.setAside(chatContent);
                        } else {
                            // A single space stands for an empty aside; it passes convert's
                            // non-empty test, so the row still binds as an aside.
                            item.setAside(" ");
                        }
                    }
                }

                break;
            case ACTOR:
                // In aside mode the row first goes back to dialogue and gets the carried text
                // back, as in the ASIDE case; the speaker rule below then applies.
                if (isAsideFoucus) {
                    isAsideFoucus = false;
                    if (item.getAside() != null) {
                        item.setAside(null);
                        if (chatContent.length() > 0) {
                            item.setText(chatContent);
                        }
                    }

                    // Speaker rule: a row with no speaker takes the chosen one, a row already
                    // holding the chosen num gets a blank new Actor, and any other speaker is
                    // replaced. For a row with num 2, choosing 2 blanks it and choosing 3 switches
                    // it.
                    if (item.getActor().getNum() == 0) {
                        item.setActor(actor);
                        Log.i("000", "添加角色");
                    } else {
                        if (item.getActor().getNum() == actor.getNum()) {
                            item.setActor(new Actor());
                            Log.i("000", "删除角色");
                        } else {
                            item.setActor(actor);
                            Log.i("000", "修改角色");
                        }
                    }
                } else {
                    if (item.getActor().getNum() == 0) {
                        item.setActor(actor);
                        Log.i("000", "添加角色");
                    } else {
                        if (item.getActor().getNum() == actor.getNum()) {
                            item.setActor(new Actor());
                            Log.i("000", "删除角色");
                        } else {
                            item.setActor(actor);
                            Log.i("000", "修改角色");
                        }
                    }
                }

                break;

        }
        if (listener != null) {
            listener.onMessageChange();
        }
        // Rebinding the focused row makes convert redraw it in its new mode and on its new side.
        notifyItemChanged(focusedItem);
    }

    /**
     * Deletes the focused row and moves focus to the row above. The only remaining row is never
     * removed; its dialogue text is emptied instead.
     */
    public void deleItem() {
        chatContent = "";
        // With rows 0 to 3 and focus on 1, row 1 goes and focus becomes 0. With focus on 0, focus
        // stays 0 and now points at the row that followed.
        if (focusedItem != mData.size() - 1) {
            remove(focusedItem);
            if (focusedItem > 0) {
                focusedItem = focusedItem - 1;
                notifyItemChanged(focusedItem);
            }

        } else {
            // Removing the last row follows the same steps, so with 4 rows and focus on 3, row 3
            // goes and focus becomes 2.
            if (mData.size() > 1) {
                remove(focusedItem);
                if (focusedItem > 0) {
                    focusedItem = focusedItem - 1;
                    notifyItemChanged(focusedItem);
                }

            } else {
                // A single row is kept; its text is cleared only when it is not null, and the row
                // is then rebound.
                if (mData.get(focusedItem).getText() != null) {
                    mData.get(focusedItem).setText("");
                    notifyItemChanged(focusedItem);
                }

            }
        }
    }

    /**
     * Only one listener is held; another call replaces it.
     */
    public void setEditMessageListener(EditMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onMessageChange after edits, moves and mode or speaker changes; onAddMessage
     * when addMessage asks for the next row; onClickItem on each editor focus change and each row
     * tap.
     */
    public interface EditMessageListener {
        void onMessageChange();

        void onAddMessage();

        void onClickItem();

    }

    /**
     * The position that the toolbar actions will act on.
     */
    public int getFocusePosition() {
        return focusedItem;
    }

    /**
     * Writes its aside field's text into the Message at the position captured when it was made;
     * convert attaches it only while that field has focus.
     */
    public class MAsideWatcher implements TextWatcher {
        private int position;

        public MAsideWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stored trimmed, so "  hi " is saved as "hi". Text that trims to empty sets the aside
            // to null, and the row binds as dialogue on its next bind.
            String aside = editable.toString().trim();
            chatContent = aside;
            // onMessageChange runs before the Message is updated, so during that callback the
            // Message still holds the previous aside.
            if (listener != null) {
                listener.onMessageChange();
            }
            if (aside != null && aside.length() > 0) {
                mData.get(position).setAside(aside);
            } else {
                mData.get(position).setAside(null);
            }

        }
    }

    /**
     * Writes its dialogue field's text into the Message at its captured position while that field
     * has focus.
     */
    public class MTextWatcher implements TextWatcher {
        private int position;

        public MTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Unlike the aside watcher, this one stores the text with its spaces and trims only
            // chatContent. The Message is updated before onMessageChange runs.
            chatContent = editable.toString().trim();
            mData.get(position).setText(editable.toString());
            if (listener != null) {
                listener.onMessageChange();
            }
            Log.i("000",editable.toString());
        }
    }

    /**
     * Sets the focus position without rebinding any row; it takes effect when rows next bind.
     */
    public void setFocusedItem(int focusedItem) {
        this.focusedItem = focusedItem;
    }

    /**
     * Points focus at the last row and toggles the soft keyboard. No row is rebound here, so the
     * new focus shows on the next bind.
     */
    public void scroolToLast() {
        this.focusedItem = mData.size() - 1;
        Log.i("000", "最后");
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Loads imagePath into the view through a Fresco controller. Once the final image arrives, the
     * view is sized to imageWidth pixels wide, with a height that keeps the image's aspect ratio.
     */
    public static void setControllerListener(final SimpleDraweeView simpleDraweeView, final String imagePath, final int imageWidth) {
        // These params are read now and changed later in the callback, once the image size is
        // known.
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
                // Without image info there is no size to apply, so the view keeps its current
                // layout.
                if (imageInfo == null) {
                    return;
                }
                int imageHeight = imageInfo.getHeight();
                int imageWdith = imageInfo.getWidth();
                layoutParams.width = imageWidth;
                // Height keeps the aspect ratio: a 400 by 300 image with imageWidth 600 gives 600
                // * 300 / 400 = 450.
                layoutParams.height = (int) ((float) (imageWidth * imageHeight) / imageWdith);
                simpleDraweeView.setLayoutParams(layoutParams);
        /*
         * 如果知道图片大小的话，可以在这里设置宽高。
         *
         * 例如：imageInfo.getWidth()和getHeight()获取图片的宽度和高度。
         *
         * 然后设置simpleDraweeView.getLayoutParams()，设置大小，这样就不用使用wrap_content方式了。
         */
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                // Intermediate images are only logged; the view is resized only for the final
                // image.
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load prints its stack trace and leaves the view's size unchanged.
                throwable.printStackTrace();
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(imagePath))
                .build();
        simpleDraweeView.setController(controller);
    }


}
