package net.pelrorex.youwei.base;

import net.pelrorex.youwei.YouWei;

/**
 * 文件路径 (each ends with "/"; PICTURE_PATH is shared through the FileProvider as
 * external-files-path "picture/").
 */
public class Constant {
    private static final String ROOT_PATH = YouWei.mContext.getExternalFilesDir(null).getPath() + "/";

    public static final String STORY_PATH = ROOT_PATH + "story/";

    public static final String PICTURE_PATH = ROOT_PATH + "picture/";

    public static final String DOWNLOAD_PATH = ROOT_PATH + "download/";
}
