/*
 * Finds local copies of downloaded images. The file name is the URL's last path segment, and the
 * file sits in the photograph folder under the app's internal files directory. fileIsExists and
 * loadImageFromNetwork both go through localFile, so they agree on the path; getDCIMFile works on
 * any directory.
 */
package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 本地保存的网络图片
 */
public class FileUtil {

    /**
     * Folder under getFilesDir() that PicassoUtils.download saves images into.
     */
    public static String PATH_PHOTOGRAPH = "/photograph/";

    /**
     * 返回 dir 目录下的 fileName 文件，目录不存在时先创建
     */
    public static File getDCIMFile(String dir, String fileName) {
        File folder = new File(dir);
        // The result of mkdirs is not checked: an existing folder is fine, and a failed creation
        // only shows when the file is used.
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /**
     * 该网络图片是否已由 PicassoUtils.download 保存到本地
     */
    public static boolean fileIsExists(Context context, String url) {
        return localFile(context, url).exists();
    }

    /**
     * 读取该网络图片保存在本地的副本；文件无法解码时返回 null
     */
    public static Drawable loadImageFromNetwork(Context context, String url) {
        return Drawable.createFromPath(localFile(context, url).getAbsolutePath());
    }

    /**
     * Same naming as PicassoUtils.download: the text after the last "/" of the url.
     */
    private static File localFile(Context context, String url) {
        // For "a/b/c.png" the name is "c.png". A url with no "/" gives index -1 + 1 = 0, so the
        // whole url becomes the name, and any query text is kept.
        String name = url.substring(url.lastIndexOf("/") + 1);
        return new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + PATH_PHOTOGRAPH, name);
    }
}
