/*
 * Recursively deletes every file and subfolder under the app's internal cache directory and, when
 * mounted, its external one. The directories themselves stay in place. The result of File.delete
 * is not checked, so a file that cannot be removed is silently left.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

    /**
     * Empties the internal cache directory and, when external storage is mounted, the external
     * one. The directories themselves are kept.
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        // A null or non-directory argument does nothing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // Children are emptied first because File.delete removes a directory only when it is
        // empty.
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
