// Stand-in for GalleryFinal: there is no photo album here, so a pick returns the files listed in chosenPaths (set by the caller or a test).
package cn.finalteam.galleryfinal;

import android.util.Log;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    private static final String TAG = "GalleryFinal";

    /**
     * The absolute paths of the files the user "chooses" in the album, in order.
     */
    public static final List<String> chosenPaths = new ArrayList<>();

    private static CoreConfig coreConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config.mutiSelectMaxSize, callback);
    }

    private static void pick(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        List<PhotoInfo> resultList = new ArrayList<>();
        for (String path : chosenPaths) {
            if (resultList.size() == maxSize) {
                break;
            }
            resultList.add(new PhotoInfo(path));
        }
        Log.i(TAG, "pick " + requestCode + ": " + resultList.size() + " of at most " + maxSize);
        if (resultList.isEmpty()) {
            callback.onHanlderFailure(requestCode, "no photo chosen");
        } else {
            callback.onHanlderSuccess(requestCode, resultList);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
