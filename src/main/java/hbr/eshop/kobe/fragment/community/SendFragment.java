/*
 * Drives a post-composing screen: the user types text, may attach their city, and fills a grid of
 * image slots capped by maxCount from the gallery or the camera, with each image uploaded as soon
 * as it is picked. The slot list arrUrl is given to the grid adapter, and each entry is an empty
 * add slot, an uploading marker, or the path the server returned for that image. imageMap and
 * uploadSlots track the uploads still running by slot index, and deleting a slot shifts both so
 * that later callbacks still land in the right cell. Publishing is refused while imageMap has
 * entries; otherwise the text, the city and the finished paths are sent as JSON and the screen
 * pops back on success. The city arrives through a local broadcast after MainActivity is asked to
 * locate.
 */
package hbr.eshop.kobe.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import hbr.eshop.kobe.Adapter.UploadAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendFragment extends BaseFragment {
    private static final String TAG = SendFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.txtContent)
    AppCompatEditText txtContent;
    @BindView(R.id.btnLocation)
    AppCompatTextView btnLocation;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private UploadAdapter mItemAdapter;
    /**
     * The slot last tapped in the grid; the first picked photo goes here, and the camera listener
     * reads it when its photo arrives.
     */
    private int currentIndex = 0;

    /**
     * The city shown on the location button, or null when none is attached; an empty value makes
     * the next tap request a location.
     */
    private String                     strLocation;
    /**
     * One entry per grid cell: an empty string for the add slot, "uploading" while a file is being
     * sent, otherwise the path the server returned. It is passed to the adapter, and every change
     * is followed by reloadItemData.
     */
    private List<String>               arrUrl   = new ArrayList<>();
    /**
     * Running uploads keyed by slot index as a string; the publish button counts its entries as
     * images still uploading. The camera path stores null values, the album path the picked
     * PhotoInfo.
     */
    private Map<String, PhotoInfo>     imageMap = new HashMap<>();
    /**
     * The slot of each running upload, one array each, so that deleting an earlier slot can move
     * it down by one as the list entries move.
     */
    private List<int[]>                uploadSlots = new ArrayList<>();
    /**
     * The cap on grid slots; no empty add slot is appended once arrUrl reaches this size.
     */
    private int                        maxCount = 6;
    /**
     * Receives the camera photo from MainActivity.takePhoto and uploads the file at strPath
     * unchanged, while the album path compresses a copy first; the tapped slot shows the uploading
     * marker until a callback replaces it.
     */
    MainActivity.OnImageSelectedListener imageListener = new MainActivity.OnImageSelectedListener() {
        @Override
        public void OnSelectedImg(Bitmap bitmap, String strPath) {
            Log.i(TAG, "**uploadImage**" + strPath);

            // The callbacks write into the slot tapped for this photo, not the one tapped last.
            final int[] slot = {currentIndex};
            uploadSlots.add(slot);
            arrUrl.set(currentIndex, "uploading");
            imageMap.put(String.valueOf(currentIndex), null);
            reloadItemData();

            Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
            params.put("type", "post_images");

            Log.w(TAG, "begin upload(" + currentIndex + "):" + strPath);
            HttpHelper.getInstance().upload(Constants.HI_UPLOAD_IMAGE, params, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int errcode, String errmessage) {
                    uploadSlots.remove(slot);
                    imageMap.remove(String.valueOf(slot[0]));
                    // On failure the slot goes back to an empty add slot, so it can be tapped
                    // again.
                    arrUrl.set(slot[0], "");
                    reloadItemData();
                    showTip(errmessage);
                }

                @Override
                public void onSuccess(JSONObject jObj) {
                    try {
                        String strImage = jObj.getString("path");

                        uploadSlots.remove(slot);
                        imageMap.remove(String.valueOf(slot[0]));
                        arrUrl.set(slot[0], strImage);
                        //加载条未满
                        if(!TextUtils.isEmpty(arrUrl.get(arrUrl.size()-1)) && arrUrl.size() < maxCount) {
                            arrUrl.add("");
                        }
                        reloadItemData();
                    } catch (Exception e) {
                        Log.e(TAG, "uploadImage error:", e);
                    }
                }
            }, null, new File(strPath));
        }
    };

    /**
     * Reacts to the local broadcast sent once a location is available by reading the city from
     * UserState; it is registered in onResume and removed in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hbr.eshop.kobe.GET_LOCATION")) {
                loadLocation();
            }
        }
    };

    @Override
    protected View onCreateView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_send, null);
        ButterKnife.bind(this, rootView);

        initTopbar();
        // Starts with one empty add slot so the grid has a cell to tap.
        arrUrl.add("");

        txtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                QMUIKeyboardHelper.hideKeyboard(txtContent);
                // Returning false leaves the editor's default action handling in place after the
                // keyboard is hidden.
                return false;
            }
        });

        //设置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(ContextCompat.getColor(getContext(), R.color.black))
                .setTitleBarBgColor(ContextCompat.getColor(getContext(), R.color.black))
                .build();

        //设置图片加载器
        ImageLoader imageloader = new GlideImageLoader();

        //设置配置
        CoreConfig coreconfig = new CoreConfig.Builder(getContext(), imageloader, theme)
                .build();
        // GalleryFinal is set up with the black title theme and the Glide loader below before any
        // openGallery call in getAlbum can run.
        GalleryFinal.init(coreconfig);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: with no city it asks MainActivity to locate, and the answer
                // comes back through broadcastReceiver; otherwise it clears the city and resets
                // the label and colour.
                if (TextUtils.isEmpty(strLocation)) {
                    ((MainActivity) getActivity()).getLocation();
                } else {
                    strLocation = null;
                    btnLocation.setText("所在位置");
                    btnLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        });
        initRecyclerView();

        return rootView;
    }

    private void initRecyclerView() {
        // The null check keeps the adapter, layout manager and decoration to one setup per
        // fragment instance.
        if (null == mItemAdapter) {
            mItemAdapter = new UploadAdapter(getContext(), arrUrl, new MyLisener());
            // Four cells per row.
            CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 4);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.addItemDecoration(new CustomItemDecoration(getContext(), 4, 8, 4, 4));
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }

    private class MyLisener implements UploadAdapter.UploadLisener {
        @Override
        public void onItemClick(int position) {
            // Saved before the dialog opens so that getAlbum, uploadImages and imageListener know
            // which slot was tapped.
            currentIndex = position;
            final String[] items = new String[]{"相册", "相机"};
            new QMUIDialog.MenuDialogBuilder(getContext())
                    .setTitle("请选择上传图片来源")
                    .addItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 opens the gallery picker and item 1 the camera through
                            // MainActivity.
                            if (which == 0) {
                                getAlbum();
                            } else if (which == 1) {
                                ((MainActivity) getActivity()).takePhoto(imageListener);
                            }
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        }

        @Override
        public void onLongClick(final int position) {
            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getContext());
            builder.setTitle("是否删除图片");
            builder.setAddCancelBtn(true);
            builder.addItem("删除图片");
            builder.setAddCancelBtn(true);
            // The sheet offers a single delete item, so any tap on it removes the slot at
            // position.
            builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int index, String tag) {
                    // Later slots move down by one, and so do the uploads running in them and
                    // their imageMap keys (lowest first, so that no key is overwritten).
                    arrUrl.remove(position);
                    for (int[] slot : uploadSlots) {
                        if (slot[0] > position) {
                            slot[0]--;
                        }
                    }
                    // The bound is inclusive because arrUrl has already shrunk: with 4 entries and
                    // position 1 deleted, the size is 3 and keys 2 and 3 move to 1 and 2.
                    for (int i = position + 1; i <= arrUrl.size(); i++) {
                        if (imageMap.containsKey(String.valueOf(i))) {
                            imageMap.put(String.valueOf(i - 1), imageMap.remove(String.valueOf(i)));
                        }
                    }
                    // A full grid has no add slot, so one is added again.
                    if(!TextUtils.isEmpty(arrUrl.get(arrUrl.size()-1)) && arrUrl.size() < maxCount) {
                        arrUrl.add("");
                    }
                    reloadItemData();
                }
            });
            builder.build().show();
        }
    }

    private void getAlbum() {
        // Works out how many photos the picker may return so that the grid stays within maxCount.
        int addNum = maxCount - arrUrl.size();
        int imgNum = 0;

        // A full grid has no add slot, so only one replacement photo is allowed.
        if (addNum == 0) {
            imgNum = 1;
        } else {
            // One photo replaces the tapped slot, the next fills the trailing add slot, and the
            // rest are appended. Example: [a, b, ""] tapped at 2 gives addNum 3 and a limit of 4,
            // which is slot 2 plus three appended for six in all; tapped at 0, the trailing empty
            // slot also takes one, so the limit is 5.
            imgNum = (currentIndex < arrUrl.size() - 1 ? addNum + 1 : addNum) + 1;
        }
        if (imgNum == 1) {
            // 1007 is the request code passed back to the callback; the failure callback is empty,
            // so failures show nothing.
            GalleryFinal.openGallerySingle(1007, new FunctionConfig.Builder().build(), new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                    uploadImages(resultList);
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                }
            });
        } else {
            GalleryFinal.openGalleryMuti(1007, new FunctionConfig.Builder().setMutiSelectMaxSize(imgNum).build(), new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                    uploadImages(resultList);
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                }
            });
        }
    }

    private void uploadImages(List<PhotoInfo> listPhotos) {
        for (int i = 0; i < listPhotos.size(); i++) {
            // The first photo takes the tapped slot; each later one reuses the trailing empty slot
            // if there is one, otherwise it is appended, and the last index becomes its slot.
            if (i == 0) {
                imageMap.put(String.valueOf(currentIndex), listPhotos.get(i));
                arrUrl.set(currentIndex, "uploading");
                uploadSingleImage(currentIndex, listPhotos.get(i).getPhotoPath());
            } else {
                if(TextUtils.isEmpty(arrUrl.get(arrUrl.size()-1))){
                    arrUrl.set(arrUrl.size()-1,"uploading");
                } else {
                    arrUrl.add("uploading");
                }
                int newIndex = arrUrl.size() - 1;
                imageMap.put(String.valueOf(newIndex), listPhotos.get(i));
                uploadSingleImage(newIndex, listPhotos.get(i).getPhotoPath());
            }
        }
        // A single refresh after all slots are marked shows every uploading cell at once.
        reloadItemData();
    }

    /**
     * Compresses the photo on a new thread and uploads the copy; index is the slot the returned
     * path will fill.
     */
    private void uploadSingleImage(int index, String path) {
        // These are copied into final locals so the worker thread and the callbacks keep this
        // slot's index, which a delete of an earlier slot moves down.
        final int[]    finalIndex = {index};
        final String   finalPath  = path;
        // The slot is registered before the thread starts, so a delete during compression still
        // shifts it.
        uploadSlots.add(finalIndex);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
                    params.put("type", "post_images");
                    File fileSrc=new File(finalPath);
                    // The compressed copy keeps the source file's name and goes in the folder of
                    // MainActivity's temp image file; an older file with that name is deleted
                    // first.
                    File tempDest=new File(((MainActivity) getActivity()).getTempImageFile().getParentFile(),fileSrc.getName());
                    if (tempDest.exists()) {
                        tempDest.delete();
                    }
                    ((MainActivity) getActivity()).saveCompressResource(fileSrc.getAbsolutePath(),tempDest);

                    Log.w(TAG, "begin upload(" + finalIndex[0] + "):" + finalPath);
                    HttpHelper.getInstance().upload(Constants.HI_UPLOAD_IMAGE, params, getContext(), new HttpHelper.HttpRequestListener() {
                        @Override
                        public void onFailure(int errcode, String errmessage) {
                            Log.w(TAG, "upload("+finalIndex[0]+") error:"+tempDest.getAbsolutePath());
                            // On failure the upload leaves uploadSlots and imageMap, so it no
                            // longer blocks publishing.
                            uploadSlots.remove(finalIndex);
                            imageMap.remove(String.valueOf(finalIndex[0]));
                            showTip(errmessage);
                        }

                        @Override
                        public void onSuccess(JSONObject jObj) {
                            try {
                                String strImage = jObj.getString("path");
                                Log.w(TAG, "upload("+finalIndex[0]+") success:"+strImage);
                                uploadSlots.remove(finalIndex);
                                imageMap.remove(String.valueOf(finalIndex[0]));
                                // If the list has shrunk below this index, the path is appended
                                // instead of being written past the end.
                                if(finalIndex[0] < arrUrl.size()) {
                                    arrUrl.set(finalIndex[0], strImage);
                                } else {
                                    arrUrl.add(strImage);
                                }
                                //加载条未满
                                if(!TextUtils.isEmpty(arrUrl.get(arrUrl.size()-1)) && arrUrl.size() < maxCount) {
                                    arrUrl.add("");
                                }
                                reloadItemData();

                            } catch (Exception e) {
                                Log.e(TAG, "uploadImage error:", e);
                            }
                        }
                    }, null, tempDest);
                } catch (Exception e) {
                    // Exceptions thrown before the request is made, such as during compression,
                    // are only logged.
                    Log.e(TAG, "uploadImage error:" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Redraws the whole grid from arrUrl, and does nothing before initRecyclerView has built the
     * adapter.
     */
    private void reloadItemData() {
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.addRightTextButton("发布", R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs text and an empty imageMap; while imageMap has entries, its
                // size is shown as the number of images still uploading.
                if (TextUtils.isEmpty(txtContent.getText())) {
                    showTip("内容不能为空");
                } else {
                    if (imageMap.size() > 0) {
                        showTip(imageMap.size() + "张图片还在上传中");
                    } else {
                        setData();
                    }
                }
            }
        });
    }

    /**
     * Sends the post as JSON that Gson builds from Post. Only finished image paths are included,
     * so empty add slots and uploading markers are skipped. On success it shows a tip and pops
     * back; on failure it shows the server's message.
     */
    public void setData() {
        Log.i(TAG, "**setData**");

        Gson gson = new Gson();

        Post post = new Post();
        post.content = txtContent.getText().toString();
        post.city = strLocation;
        for (int i = 0; i < arrUrl.size(); i++) {
            String strImage = arrUrl.get(i);

            if (!TextUtils.isEmpty(strImage) && !strImage.equals("uploading")) {
                post.images.add(arrUrl.get(i));
            }
        }

        String strData = gson.toJson(post);

        HttpHelper.getInstance().postJson(Constants.HI_POSTS_LIST, strData, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int errcode, String errmessage) {
                showMessage(errmessage);
            }

            @Override
            public void onSuccess(JSONObject jObj) {
                try {
                    showTip("发布成功");
                    popBackStack();
                } catch (Exception e) {
                    Log.e(TAG, "setData error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * The shape of the JSON body: Gson writes the fields city, content and images, and it leaves
     * city out when city is null because Gson skips null fields by default.
     */
    public class Post {
        public String city;
        public String content;
        public List<String> images = new ArrayList<>();
    }

    private void loadLocation() {
        String strCity = UserState.getInstance(getContext()).strCity;

        // An empty city in UserState leaves both the button and strLocation unchanged.
        if (!TextUtils.isEmpty(strCity)) {
            strLocation = strCity;
            btnLocation.setText(strCity);
            btnLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.local_text));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // This action must match the one checked in broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.GET_LOCATION");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);

    }

    public class GlideImageLoader implements ImageLoader {
        @Override
        public void displayImage(Activity activity, String path, final GFImageView imageView, final Drawable defaultDrawable, int width, int height) {
            Glide.with(activity)
                    .load("file://" + path)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageView.setImageDrawable(defaultDrawable);
                        }

                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        /**
         * There is nothing to clear, since displayImage turns off Glide's memory and disk caches.
         */
        @Override
        public void clearMemoryCache() {

        }
    }

    /**
     * Returns true to BaseFragment's drag-back check.
     */
    @Override
    protected boolean canDragBack() {
        return true;
    }
}
