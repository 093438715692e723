package hbr.eshop.kobe.helper;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's disk cache, in its default folder.
 */
public class GlideCacheUtil {
    private static GlideCacheUtil inst = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return inst;
    }

    /**
     * The size in MB with two decimals, e.g. "12.30MB".
     */
    public String getCacheSize(Context context) {
        return String.format(Locale.US, "%.2fMB", getFolderSize(Glide.getPhotoCacheDir(context)) / 1024f / 1024f);
    }

    private long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Glide clears its disk cache only off the main thread, so clearSuccess is called from the
     * worker thread.
     */
    public void clearImageDiskCache(final Context context, final GlideCacheClearSuccessEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                event.clearSuccess();
            }
        }).start();
    }

    public interface GlideCacheClearSuccessEvent {
        void clearSuccess();
    }
}
