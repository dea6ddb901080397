/*
 * Uploads pictures to the object store and announces the result over EventBus. A shared credential
 * provider fetches a short-lived token from the app's own API whenever the SDK asks for one. Two
 * clients built at class load share that provider and the endpoint. uploadPic picks a client,
 * bucket and key from the Type code, uploads asynchronously, then posts a typed message with the
 * public URL on success or a message carrying error fields on failure.
 */
package net.pelrorex.youwei.utils;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.entity.eventbus_message.ActorAvatar;
import net.pelrorex.youwei.entity.eventbus_message.ChapterBackground;
import net.pelrorex.youwei.entity.eventbus_message.MyOSSFederationToken;
import net.pelrorex.youwei.entity.eventbus_message.StoryCover;
import net.pelrorex.youwei.manager.SettingManager;

import org.greenrobot.eventbus.EventBus;

public class OssUtil {
    /**
     * Credentials are fetched, stored in SettingManager and read from it on every token request.
     * If the fetch fails or a getter throws, null is returned.
     */
    private static OSSCredentialProvider credetialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token = null;
            try {
                // The SDK asks again once a token expires: fetch a fresh one from sts/token first.
                SettingManager.getInstance().saveOSSToken(Api.getApiService().getStsToken(
                        SettingManager.getInstance().getUserInfo().getUid()).execute().body().getData());
                MyOSSFederationToken mOSSToken = SettingManager.getInstance().getOSSToken();
                String ak = mOSSToken.getAccessKeyId();
                String sk = mOSSToken.getAccessKeySecret();
                String securityToken = mOSSToken.getSecurityToken();
                String expiration = mOSSToken.getExpiration();
                token = new OSSFederationToken(ak, sk, securityToken, expiration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }
    };
    /**
     * The endpoint can be overridden with the system property youwei.server; otherwise the default
     * Shanghai region endpoint is used.
     */
    private static final String ENDPOINT = System.getProperty("youwei.server", "https://oss-cn-shanghai.aliyuncs.com");
    /**
     * Both clients are created when the class loads and read YouWei.mContext then, so that context
     * must be set before OssUtil is first touched.
     */
    private static OSS picOSS = new OSSClient(YouWei.mContext, ENDPOINT,
            credetialProvider);
    private static OSS avatarOSS = new OSSClient(YouWei.mContext, ENDPOINT,
            credetialProvider);


    // Type: 0 章节背景, 1 故事封面, 2 角色头像
    public static void uploadPic(int Type, String picPath) {
        OSS oss = null;
        String objectKey = "";
        String bucketName = "";
        // The key's file name joins the user id and the current millisecond: uid 42 at
        // 1700000000000 gives "42_1700000000000.jpg".
        String fileName = SettingManager.getInstance().getUserInfo().getUid()+"_"+System.currentTimeMillis()+".jpg";
        switch (Type) {
            case 0:
                // Backgrounds and covers are grouped under a per-day folder from DateUtil; avatars
                // at 307 have no date folder.
                objectKey = "background/" + DateUtil.getDayDate() + "/" + fileName;
                oss = picOSS;
                bucketName = "youwei-pic";
                break;
            case 1:
                objectKey = "cover/" + DateUtil.getDayDate() + "/" + fileName;
                oss = picOSS;
                bucketName = "youwei-pic";
                break;
            case 2:
                objectKey = "actor/" + fileName;
                oss = avatarOSS;
                bucketName = "youwei-avatar";
                break;
        }
        // Final copies let the callback use the chosen client, bucket and key.
        final OSS finalOss = oss;
        final String finalBucketName = bucketName;
        final String finalObjectKey = objectKey;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, picPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("000", "uploadPic:_成功");
                // The URL is posted once the store has taken the object.
                // presignPublicObjectURL builds an unsigned URL, so it only loads if the
                // bucket allows public reads.
                String url = finalOss.presignPublicObjectURL(finalBucketName, finalObjectKey);
                Log.i("000", "图片__"+url);
                // The message class tells subscribers which upload finished: ChapterBackground,
                // StoryCover or ActorAvatar.
                switch (Type){
                    case 0:
                        EventBus.getDefault().post(new ChapterBackground(url));
                        break;
                    case 1:
                        EventBus.getDefault().post(new StoryCover(url));
                        Log.i("000", Type+":___"+url);
                        break;
                    case 2:
                        EventBus.getDefault().post(new ActorAvatar(url));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failures are always posted as an ActorAvatar with an empty URL and the error
                // fields set, whatever Type was.
                ActorAvatar actorAvatar = new ActorAvatar("");
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    actorAvatar.setErrorMessage(clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.i("000", serviceException.getErrorCode());
                    Log.i("000", serviceException.getMessage());

                    // When both exceptions are present, the service error's message replaces the
                    // client error's message set above.
                    actorAvatar.setErrorCode(serviceException.getErrorCode());
                    actorAvatar.setErrorMessage(serviceException.getMessage());
                }
                EventBus.getDefault().post(actorAvatar);
            }
        });

    }
}
