/*
 * Builds the invite screen from UserState: the user's name, avatar and border, an invite code, and
 * a QR code of the invite URL. Each onResume rebuilds the QR code and fetches banner groups from
 * the server; the first cover in group 8 becomes the background of layoutInvite. The share button
 * snapshots layoutInvite into bitmapView and opens a sheet to send that image to WeChat, copy the
 * link or the code, or save the image to the gallery. On Android 6.0 and later, saving needs
 * storage permission; when it is missing, the permission result callback retries the save. Both
 * bitmaps are recycled in onDestroy.
 */
package hbr.eshop.kobe.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.QRCodeUtil;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Ads;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFragment extends BaseFragment {
    private static final String TAG = InviteFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.txtName)
    AppCompatTextView txtName;
    @BindView(R.id.txtInvite)
    AppCompatTextView txtInvite;
    @BindView(R.id.imgBorder)
    AppCompatImageView imgBorder;

    @BindView(R.id.imgHead)
    QMUIRadiusImageView imgHead;
    @BindView(R.id.imgCode)
    AppCompatImageView imgCode;

    @BindView(R.id.layoutInvite)
    ConstraintLayout layoutInvite;

    /**
     * QR code of strUrl, rebuilt on every onResume.
     */
    private Bitmap bitmap;
    /**
     * Snapshot of layoutInvite made by viewShot, used for sharing and saving. A successful save
     * recycles it, so every use takes a new snapshot first.
     */
    private Bitmap bitmapView;
    /**
     * Invite code and URL read from UserState in getCode. Both stay null until the first onResume.
     */
    private String strCode;
    private String strUrl;

    @Override
    protected View onCreateView() {
        LinearLayout layoutRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invite, null);

        ButterKnife.bind(this, layoutRoot);

        initTopbar();

        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strUrl is only set in onResume, so taps before then do nothing.
                if (!TextUtils.isEmpty(strUrl)) {
                    saveCode();
                }
            }
        });

        txtInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制到剪贴板
                if (!TextUtils.isEmpty(strUrl)) {
                    // The clip holds strCode. The strUrl check makes the copy wait until getCode
                    // has run.
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("public.text", strCode));
                    showTip("邀请码已经复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                }
            }
        });

        // The nickname comes first. An empty or null nickname falls back to the account name.
        String strName = UserState.getInstance(getContext()).getNick();

        if (TextUtils.isEmpty(strName))
            strName = UserState.getInstance(getContext()).getName();

        txtName.setText(strName);

        // Glide shows default_cover if the avatar cannot be loaded.
        Glide.with(getContext())
                .load(UserState.getInstance(getContext()).getHead())
                .error(R.mipmap.default_cover)
                .into(imgHead);

        showBorder(UserState.getInstance(getContext()).getHeadBorder(), imgBorder);

        return layoutRoot;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so invite data changed elsewhere shows when
        // the user comes back.
        getCode();

        reloadBanner();
    }

    /**
     * Fetches the banner groups. A request failure shows the server's error text, and any parsing
     * exception shows json_error.
     */
    public void reloadBanner() {
        Log.i(TAG, "**reloadBannar**");

        HashMap<String, String> params = new HashMap<>();

        HttpHelper.getInstance().get(Constants.HI_BANNAR, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    Ads ads;
                    Ads.Ad ad;

                    List<Ads> list = new ArrayList<>();

                    // Expected shape: data is an array of groups, each with id, name and an ads
                    // array. Every ad must carry id, name, description, cover, url and icon. Any
                    // missing key throws JSONException, which ends parsing in the catch.
                    JSONArray arrayAds = json.getJSONArray("data");

                    for (int i = 0; i < arrayAds.length(); i++) {
                        JSONObject itemAds = arrayAds.getJSONObject(i);

                        ads = new Ads();
                        ads.id = itemAds.getInt("id");
                        ads.name = itemAds.getString("name");

                        JSONArray arrayList = itemAds.getJSONArray("ads");

                        for (int j = 0; j < arrayList.length(); j++) {
                            JSONObject itemAd = arrayList.getJSONObject(j);

                            ad = new Ads.Ad();
                            ad.id = itemAd.getInt("id");
                            ad.name = itemAd.getString("name");
                            ad.description = itemAd.getString("description");

                            ad.cover = itemAd.getString("cover");
                            ad.url = itemAd.getString("url");
                            ad.icon = itemAd.getString("icon");

                            ads.ads.add(ad);
                        }

                        list.add(ads);

                        // Only group 8 and only its first ad are used. Example: for data
                        // [{id:3,...},{id:8, ads:[{cover:X},...]}], X is loaded and set as the
                        // card background.
                        if (ads.id == 8) {
                            if (ads.ads.size() > 0) {
                                Glide.with(getContext())
                                        .load(ads.ads.get(0).cover)
                                        .into(new CustomTarget<Drawable>() {
                                            @Override
                                            public void onLoadCleared(Drawable placeholder) {
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                            }

                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                layoutInvite.setBackground(resource);
                                            }
                                        });
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reloadBanner error:", e);

                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    private void initTopbar() {
        QMUIAlphaImageButton mButton = mTopBar.addLeftBackImageButton();

        mTopBar.setTitle("邀请好友");

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack.
                InviteFragment.this.popBackStack();
            }
        });

        mButton = mTopBar.addRightImageButton(R.mipmap.ic_share, R.id.btn_share);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken first, so bitmapView matches the card as drawn now,
                // background included, before any option uses it.
                viewShot();

                UserState state = UserState.getInstance(getContext());

                String strName = state.getNick();

                String strText = "要潮流，做真我，";

                // Share text is the slogan, then the nickname, or the phone number when the
                // nickname is empty, then the closing words.
                if (TextUtils.isEmpty(strName)) {
                    strName = state.getPhone();
                }

                strText += strName + "邀你来潮";

                // This local strUrl shadows the field but reads the same UserState value.
                String strUrl = state.getInviteUrl();

                // Each item's tag number (0, 1, 3, 4, 5) is the value the click handler switches
                // on.
                QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                        .addItem(R.drawable.ic_share_wechat, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.ic_share_circle, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.ic_share_copy, "复制链接", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.ic_share_abum, "保存到本地", 4, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.ic_share_file, "复制邀请码", 5, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                        .setAddCancelBtn(true);

                // strText is reassigned above, so it is not effectively final. These final copies
                // let the anonymous listener capture the values.
                final String finalStrText = strText;
                final String finalStrUrl = strUrl;

                builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();

                        // The cast expects the int tag given to addItem.
                        int position = (int) itemView.getTag();

                        switch (position) {
                            case 0://微信
                                BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
                                // Sends the current snapshot as an image to a WeChat chat; case 1
                                // sends it to the timeline scene instead.
                                wxUtils.shareImage(SendMessageToWX.Req.WXSceneSession, bitmapView, null, finalStrText, null, null);
                                break;
                            case 1://朋友圈
                                BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
                                wxUtils.shareImage(SendMessageToWX.Req.WXSceneTimeline, bitmapView, null, finalStrText, null, null);
                                break;
                            case 2://QQ
                                String shareText = finalStrText + " 地址:" + finalStrUrl;
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "GO范，一起定义潮流生活");
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                                startActivity(intent);
                                break;
                            case 3://复制链接
                                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the invite URL itself; case 5 copies the code.
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("public.text", finalStrUrl));
                                showTip("链接已复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                                break;
                            case 4://保存到本地
                                // saveCode takes its own new snapshot, which replaces the one made
                                // when the share button was tapped.
                                saveCode();
                                break;
                            case 5://复制
                                clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("public.text", strCode));
                                showTip("邀请码已复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                                break;
                        }
                    }
                });

                QMUIBottomSheet bottomSheet = builder.build();

                bottomSheet.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The isRecycled checks prevent recycling twice, because saveBitmap may already have
        // recycled bitmapView.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (bitmapView != null && !bitmapView.isRecycled()) {
            bitmapView.recycle();
        }
    }

    private void getCode() {
        strCode = UserState.getInstance(getContext()).getInvite();
        strUrl = UserState.getInstance(getContext()).getInviteUrl();

        // A 500 by 500 pixel QR code that encodes the invite URL.
        bitmap = QRCodeUtil.createQRCodeBitmap(strUrl, 500, 500);

        txtInvite.setText("邀请码:" + strCode);

        // Glide loads the Bitmap directly and shows default_cover if it cannot.
        Glide.with(getContext())
                .load(bitmap)
                .error(R.mipmap.default_cover)
                .into(imgCode);
    }

    private void saveCode() {
        // Runtime permission checks apply from Android 6.0 (API 23). Older versions grant
        // permissions at install time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // Only write access is checked, but both read and write are requested with code 1.
            // onRequestPermissionsResult matches that code and calls saveCode again.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, 1);

                return;
            }
        }

        // The snapshot must come right before saveBitmap, which writes it and then recycles it.
        viewShot();
        saveBitmap();
    }

    /**
     * On API 29 and later, returns the app's own Documents folder on external storage. Earlier
     * versions use the external storage root if it is mounted or built in (not removable), else
     * the app's internal files folder. Example: on API 28 with mounted shared storage, files go
     * under the storage root.
     */
    public static File getDiskDir(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

            if (sdCardExist || !Environment.isExternalStorageRemovable()) {
                return Environment.getExternalStorageDirectory();
            } else {
                return context.getFilesDir();
            }
        }
    }

    private void saveBitmap() {
        // The name is the prefix plus a 14-digit local timestamp down to the second, then the
        // .JPEG extension.
        String picName = "tempCodeImage" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG";

        // File ignores the leading and trailing slashes of the child path, so this resolves to
        // Kobe/image inside the disk folder.
        File file = new File(getDiskDir(getContext()), "/Kobe/image/");

        if (!file.exists()) {
            // A failed mkdirs is only logged. The stream below then fails to open, and the catch
            // logs that too.
            if (!file.mkdirs())
                Log.e(TAG, "写目录失败:" + file.getAbsolutePath());
        }

        File saveFile = new File(file, picName);

        // Two saves in the same second get the same name. The old file is deleted so the new image
        // replaces it.
        if (saveFile.exists()) {
            saveFile.delete();
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(saveFile);

            // Saved as JPEG at quality 100. Flushing, closing, the gallery entry and the tip all
            // happen only if compression succeeds.
            if (bitmapView.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                outputStream.flush();
                outputStream.close();

                // insertImage adds a copy to the system image store, and the scan broadcast makes
                // the saved file itself visible to the media scanner.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), saveFile.getAbsolutePath(), picName, null);

                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));

                showTip("图片已经保存到相册", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);

                // Recycled here, so the next share or save must call viewShot again, as both paths
                // do.
                if (bitmapView != null && !bitmapView.isRecycled()) {
                    bitmapView.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "saveBitmap error:", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the request sent from saveCode. An empty permissions array, as when the
        // request is cancelled, does nothing.
        if (requestCode == 1 && permissions.length > 0) {
            boolean granted = true;

            // Any denied permission stops the retry.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;

                    break;
                }
            }

            if (granted) {
                saveCode();
            }
        }
    }

    /**
     * Draws layoutInvite into a new bitmap of its current size. ARGB_8888 uses 4 bytes per pixel,
     * so a 1080 by 1500 card takes about 6.5 MB. The view must already be laid out, because a zero
     * width or height makes createBitmap throw.
     */
    private void viewShot() {
        //生成ARGB_8888位图
        bitmapView = Bitmap.createBitmap(layoutInvite.getWidth(), layoutInvite.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmapView);
        layoutInvite.draw(canvas);
    }
}
