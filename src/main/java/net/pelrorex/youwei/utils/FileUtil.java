/*
 * Reads and writes the app's story, download and picture files under fixed directories from
 * Constant, and resolves the cache root. The two writers serialize or take text, make sure the
 * directory and file exist, then write it as UTF-8 through an Okio sink, replacing any earlier
 * content. Reading goes through getFileContent, which prefixes the story directory and delegates
 * line by line to readToBuffer. I/O errors are printed, not thrown, except from readToBuffer.
 */
package net.pelrorex.youwei.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.pelrorex.youwei.base.Constant;
import net.pelrorex.youwei.entity.xml_entity.EditChapter;

import okio.BufferedSink;
import okio.Okio;

/**
 * Description:写文件，用来写小说文件
 */
public class FileUtil {


    /**
     * Turns the chapter into XML via XmlUtil before any file work, so a serialization failure
     * leaves the file untouched.
     */
    public static void writeStoryFile(String fileName, EditChapter editChapter) {
        String chapterTxt = XmlUtil.beanToXml(editChapter);
        BufferedSink bufferedSink = null;
        try {
            File pathFile = new File(Constant.STORY_PATH);
            // mkdirs returns false both when the directory already exists and when it could not be
            // made; either way the code carries on.
            if (!pathFile.mkdirs()) {
                Log.i("000", "This path is already exist: " + pathFile.getAbsolutePath());
            }
            File txtFile = new File(Constant.STORY_PATH, fileName);
            boolean isSuccess = true;
            if (!txtFile.exists()) {
                isSuccess = txtFile.createNewFile();
            }
            if (isSuccess) {
                // Okio.sink(File) opens the file without append, so an existing chapter file is
                // overwritten, not extended.
                bufferedSink = Okio.buffer(Okio.sink(txtFile));
                bufferedSink.writeUtf8(chapterTxt);
                bufferedSink.flush();
                bufferedSink.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the case where writeUtf8 or flush throws before the inline close runs.
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the File for fileName under the picture directory, creating an empty file if none
     * exists; the result of createNewFile is not checked, so the returned File may still be absent
     * on disk.
     */
    public static File createImageFile(String fileName) {
        File dest = null;
        try {
            File pathFile = new File(Constant.PICTURE_PATH);
            if (!pathFile.mkdirs()) {
                Log.i("000", "This path is already exist: " + pathFile.getAbsolutePath());
            }
            dest = new File(Constant.PICTURE_PATH, fileName);
            if (!dest.exists()) {
                dest.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }


    /**
     * 获取根缓存目录路径
     */
    public static String createRootPath(Context context) {
        String cacheRootPath = "";
        // External cache is used only when storage is mounted and the context actually returns a
        // directory; otherwise the internal cache is the fallback.
        if (isSdCardAvailable() && context.getExternalCacheDir() != null) {
            // /sdcard/Android/data/<application package>/cache
            cacheRootPath = context.getExternalCacheDir().getPath();
        } else {
            // /data/data/<application package>/cache
            cacheRootPath = context.getCacheDir().getPath();
        }
        return cacheRootPath;
    }

    /**
     * 判断SD卡是否挂载
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Same steps as writeStoryFile, but the content arrives already as text and lands under the
     * download directory.
     */
    public static void writeDownLoadFile(String fileName, String xmlContent) {
        BufferedSink bufferedSink = null;
        try {
            File pathFile = new File(Constant.DOWNLOAD_PATH);
            if (!pathFile.mkdirs()) {
                Log.i("000", "This path is already exist: " + pathFile.getAbsolutePath());
            }
            File txtFile = new File(Constant.DOWNLOAD_PATH, fileName);
            boolean isSuccess = true;
            if (!txtFile.exists()) {
                isSuccess = txtFile.createNewFile();
            }
            if (isSuccess) {
                bufferedSink = Okio.buffer(Okio.sink(txtFile));
                bufferedSink.writeUtf8(xmlContent);
                bufferedSink.flush();
                bufferedSink.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static boolean deleteStoryFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            file.delete();
            // True means the path named an existing regular file; a directory or a missing path
            // gives false.
            return true;
        }
        return false;
    }


    public static boolean fileRename(String filePath, String newName) {
        boolean result = false;
        File f = new File(filePath);
        String path = f.getParent();
        // The new name stays in the same parent directory: "/a/b/c.xml" with "d.xml" becomes
        // "/a/b/d.xml"; renameTo reports failure as false.
        File newFile = new File(path + File.separatorChar + newName);
        if (f.renameTo(newFile)) {
            result = true;
        }
        return result;
    }

    public static String getFileContent(String filePath) {
        StringBuffer buf = new StringBuffer();
        // Plain concatenation with no separator, so filePath must start with one unless STORY_PATH
        // already ends with it.
        filePath = Constant.STORY_PATH+filePath;
        try {
            readToBuffer(buf, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file or read error yields null rather than an empty string.
            return null;
        }
        return buf.toString();
    }


    /**
     * 读取文件
     *
     * @throws IOException
     */
    public static void readToBuffer(StringBuffer buffer, String filePath) throws IOException {

        InputStream is = new FileInputStream(filePath);
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                // Every line gets "\n", so "\r\n" endings become "\n" and a last line without a
                // newline gains one.
                buffer.append("\n");
            }
        } finally {
            reader.close();
            is.close();
        }
    }

}
