/*
 * Lets the logged-in user change name, signature and avatar and save them to the server. Text
 * watchers copy edits straight into userInfo and raise per-field flags. The avatar comes from the
 * gallery or the camera once camera and storage permissions are held, and it is uploaded with
 * OssUtil. Its URL comes back as an ActorAvatar event, received only between onStart and onStop.
 * The save button sends all three fields once any flag is set; on success it stores the returned
 * user info and closes the screen.
 */
package net.pelrorex.youwei.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.base.NetType;
import net.pelrorex.youwei.entity.RegisterInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.eventbus_message.ActorAvatar;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.ToastDialog;
import net.pelrorex.youwei.utils.FileUtil;
import net.pelrorex.youwei.utils.NetworkUtil;
import net.pelrorex.youwei.utils.OssUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息修改界面
 */
public class UserInfoUpdateActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvSave;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_signature)
    EditText etSignature;
    @BindView(R.id.iv_avatar)
    MImageView ivAvatar;

    DialogPlus pictureDialog;

    /**
     * Local image URI for the chosen avatar: the FileProvider URI of tmpFile for the camera, or
     * the picked URI for the gallery; onMessageEvent shows it once the upload succeeds.
     */
    Uri originalUri;
    /**
     * Camera output file created in openCanera; its path is uploaded when the camera returns
     * RESULT_OK.
     */
    File tmpFile;
    /**
     * Set when an image is picked or shot, before its upload finishes; any of the three update
     * flags makes updateUserInfo send the request.
     */
    private boolean isUpdateAvator = false;  //头像是否更新
    private boolean isUpdateName = false;    //名字是否更新
    private boolean isUpdateSignature = false;  //签名是否跟新
    private boolean updateNameOk = true;        //更改昵称是否成功

    private String tostText;
    private ToastDialog toastDialog;
    Typeface iconType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate, and initData runs before initView
        // because initView applies iconType, which initData loads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initView() {
        toastDialog=new ToastDialog();
        tvBack.setTypeface(iconType);
        tvTitle.setText("个人设置");
        tvSave.setText("保存");
        if (userInfo.getAvatar() != null) {
            ivAvatar.setImageURI(Uri.parse(userInfo.getAvatar()));
        }
        // Both fields are filled before their text watchers are attached, so the initial text
        // raises no update flag.
        etName.setText(userInfo.getName());
        // Moves the cursor to the end of the existing name; the check skips setSelection when the
        // name is null or empty.
        if (userInfo.getName() != null && userInfo.getName().length() > 0) {
            etName.setSelection(userInfo.getName().length());
        }
        etSignature.setText(userInfo.getSignature());
        if (userInfo.getSignature() != null && userInfo.getSignature().length() > 0) {
            etSignature.setSelection(userInfo.getSignature().length());
        }
        etSignature.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etSignature.setSingleLine(false);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A name that is blank after trimming is ignored: that edit raises no flag and
                // userInfo keeps its last non-blank name, which is stored trimmed.
                if (editable.toString().trim().length() > 0) {
                    isUpdateName = true;
                    userInfo.setName(editable.toString().trim());
                }
            }
        });
        etSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every signature edit raises the flag; a blank result is stored as an empty
                // string, while any other text is stored untrimmed, so "  hi " is kept as typed.
                if (editable.toString().trim().length() > 0) {
                    isUpdateSignature = true;
                    userInfo.setSignature(editable.toString());
                } else {
                    isUpdateSignature = true;
                    userInfo.setSignature("");
                }
            }
        });

        etSignature.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Done, send, enter or an unknown key code ends editing: focus is cleared, the
                // keyboard hidden and true returned to consume the action; anything else returns
                // false.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)) {
                    etSignature.clearFocus();
                    hideKeyboard(etSignature);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initData() {
        iconType=Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_userinfo;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ActorAvatar events reach onMessageEvent only while registered, from onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showToast(String text) {
    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack() {
        finish();
    }

    @OnClick(R.id.tv_next)
    public void updateUserInfo() {

        // With no network only a toast is shown, and with nothing changed the screen just closes.
        // Otherwise syncUserInfo runs and the screen stays open until the server accepts.
        if (NetworkUtil.checkNet(YouWei.mContext) == NetType.TYPE_NONE) {
            Toast.makeText(this, "请检查网络情况", Toast.LENGTH_SHORT).show();
        } else {
            if (isUpdateAvator || isUpdateName || isUpdateSignature) {
                syncUserInfo();
                Log.i("000", "保存更改！" + userInfo.getSignature());
            } else {
                finish();
            }
        }
    }

    @OnClick(R.id.iv_avatar)
    public void showAvatarDialog() {
        // Camera permission (request code 23) is checked before storage (28). A missing one is
        // requested and the method returns; onRequestPermissionsResult calls it again once it is
        // granted, so the dialog appears only when both are held.
        if (checkSelfPermission(Manifest.permission.CAMERA, 23)) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 28)) {
                pictureDialog = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(R.layout.picture_select_dialog))
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .create();
                View view = pictureDialog.getHolderView();
                TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
                titleTextView.setText("选择用户头像");
                TextView tvGallery = (TextView) view.findViewById(R.id.tv_gallery);
                TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
                // Both dialog choices use this activity as listener and are handled in onClick.
                tvGallery.setOnClickListener(this);
                tvCamera.setOnClickListener(this);
                pictureDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gallery:
                openGallery();
                // The dialog is dismissed after the picker or camera intent has been started.
                pictureDialog.dismiss();
                break;
            case R.id.tv_camera:
                openCanera();
                pictureDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void openCanera() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds plus .jpg; tmpFile and originalUri are
        // kept in fields because onActivityResult and onMessageEvent use them later.
        tmpFile = FileUtil.createImageFile(System.currentTimeMillis() + ".jpg");
        // The FileProvider authority is the package name plus ".provider", and EXTRA_OUTPUT makes
        // the camera write the image to tmpFile. That is why no data is read back for request 2.
        originalUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tmpFile);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(mIntent, 2);
    }

    public boolean checkSelfPermission(String permission, int requestCode) {
        // Returns true only if the permission is already granted; otherwise it starts a request
        // and returns false, and the answer arrives in onRequestPermissionsResult with the given
        // request code.
        boolean requestResult = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            //表示当前应用没有得到权限
        } else {
            Log.i("000", "有权限");
            requestResult = true;
        }
        return requestResult;
    }

    private void openGallery() {
        // Request code 1 ties this pick to the gallery branch of onActivityResult.
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setType("image/*");
        startActivityForResult(mIntent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 23:
                // Once the camera is granted, the flow runs again: the storage check, then the
                // dialog; a denial ends the flow without a message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showAvatarDialog();
                }
                break;
            // Once storage is granted, showAvatarDialog rechecks the camera permission, which was
            // granted before storage was requested, and opens the dialog.
            case 28:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    showAvatarDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the gallery pick and request 2 is the camera, used only when it returns
        // RESULT_OK. The upload result comes back later as an ActorAvatar event.
        if (requestCode == 1) {
            // The gallery branch accepts any result whose data carries a URI; that URI replaces
            // originalUri for the preview and is turned into a file path for the upload.
            if (data != null && data.getData() != null) {
                originalUri = data.getData();
                OssUtil.uploadPic(2, getRealPathFromURI(data.getData()));  // 2-上传用户头像
                isUpdateAvator = true;
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The camera upload reads tmpFile's path, while originalUri still holds the
            // FileProvider URI from openCanera for the preview.
            OssUtil.uploadPic(2,tmpFile.getPath());
            isUpdateAvator = true;
        }
    }

    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        // Without a cursor, a DATA column or a first row the uri's own path is used; otherwise the
        // path is read from the DATA column of the first row.
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
            return s;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActorAvatar avatar) {
        String avatarUrl = avatar.getAvatar();
        // A non-empty URL is put in userInfo and saved locally at once, before the save button is
        // pressed, and the preview shows the local originalUri rather than the uploaded URL. An
        // empty URL shows the upload's error code and message in a long toast.
        if (avatarUrl.length() > 0) {
            Log.i("000", "角色头像__" + avatarUrl);
            userInfo.setAvatar(avatarUrl);
            SettingManager.getInstance().saveUserInfo(userInfo);
            setAvatar(originalUri);
        } else {
            Toast.makeText(YouWei.mContext, "错误码：" + avatar.getErrorCode() + "\n" + "错误信息：" + avatar.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void setAvatar(Uri uri) {
        ivAvatar.setImageURI(uri);
    }


    private void syncUserInfo() {
        Map<String, Object> parameters = new HashMap<>();
        // All three fields are sent whichever flags are set, taken from userInfo as the watchers
        // and the avatar event left them.
        parameters.put("avatar",userInfo.getAvatar());
        parameters.put("username", userInfo.getName());
        parameters.put("signature", userInfo.getSignature());
        Api.getApiService().updateUserInfo(userInfo.getUid(), userInfo.getToken(), parameters).enqueue(new Callback<NetworkResponse<RegisterInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<RegisterInfo>> call, Response<NetworkResponse<RegisterInfo>> response) {
                // On an OK status the returned data replaces the stored user and the screen
                // closes; any other reply leaves the screen open with no message.
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    saveUserInfo(response.body().getData());
                    Log.i("000", "更改故事成功");
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<RegisterInfo>> call, Throwable t) {
                // Every failure callback shows the same fixed message about the user name being
                // taken, through toastDialog.
                tostText="该用户名已经被占用";
                Log.i("000", "更改用户名403");
                toastDialog.showToastDialog(getFragmentManager(),tostText);
            }

        });
    }

    //保存登录用户信息
    private void saveUserInfo(RegisterInfo info) {
        // StringUtil.getLoginUserInfo turns the server's RegisterInfo into the UserInfo that
        // SettingManager stores; finish() then closes the screen.
        UserInfo u = StringUtil.getLoginUserInfo(info);
        SettingManager.getInstance().saveUserInfo(u);
        finish();
    }

    private void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the given view's window token, with flags 0.
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
