/*
 * Gets a bitmap for an image URL only from Fresco's in-memory bitmap cache, synchronously on the
 * calling thread, and returns a private copy or null on a cache miss.
 */
package net.pelrorex.youwei.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import net.pelrorex.youwei.YouWei;

public class PictureUtil {
    public static Bitmap getBitmap(String url){

        String mUrl;
        // XHDPI screens get one URL suffix and every other density the other, so the cache key
        // must match the suffixed URL used when the image was loaded.
        if (ScreenUtil.getDisply(YouWei.mContext) == ScreenUtil.EScreenDensity.XHDPI){
            mUrl = url+"@!720x1280";
        }else {
            mUrl = url+"@!1080x1920";
        }
        Uri uri = Uri.parse(mUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchImageFromBitmapCache(imageRequest, CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference == null){
                return null;
            }
            // The image reference is closed on every path, and the data source is closed after it.
            // Once it is closed Fresco may recycle or reuse the cached bitmap, so a copy is returned.
            try {
                CloseableImage image = imageReference.get();
                Bitmap tempBitmap = ((CloseableBitmap)image).getUnderlyingBitmap();
                if (tempBitmap != null){
                    // The copy is immutable because the second argument is false; Bitmap.copy
                    // itself returns null if copying fails.
                    return tempBitmap.copy(tempBitmap.getConfig(), false);
                }
            } finally {
                CloseableReference.closeSafely(imageReference);
            }
        } finally {
            dataSource.close();
        }
        return null;
    }
}
