/*
 * Hosts the app's fragments and gives them shared services. These include dialogs, timed tips and
 * one reused loading indicator, which other code can also request through local broadcasts. It
 * also offers Glide image loading, a WeChat share sheet, album and camera pickers, last-known
 * location and profile reloads. Results go back through broadcasts such as GET_LOCATION,
 * USER_RELOAD and ContactsLoaded rather than return values. The message-list state is public so
 * fragments can read it: messageItems, msgLoaded and arrContact. initContact fetches the service
 * contact over HTTP, loadSessions merges IM sessions around a System notice entry at index 0 that
 * initNotice keeps up to date, and logout resets all three.
 */
package hbr.eshop.kobe;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.fragment.ChatFragment;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The one activity of the app: hosts HomeFragment and the screens it opens, and gives them the
 * shared services (messages, tips, loading, images, sharing, pictures, location, the user profile
 * and the message list).
 */
public class MainActivity extends QMUIFragmentActivity {
    /**
     * Request codes shared by onActivityResult and onRequestPermissionsResult. The first treats
     * REQUEST_CAMERA apart from any other code; the second treats REQUEST_LOCATION apart from any
     * other code, which it handles as the storage request.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_PERMISSION = 3;
    private static final int REQUEST_LOCATION = 4;

    /**
     * Receives the picked picture and the path of the temp file it was copied into; only one
     * listener is held at a time, in imageListener.
     */
    public interface OnImageSelectedListener {
        void OnSelectedImg(Bitmap bitmap, String path);
    }

    public boolean useBase64 = false;
    /**
     * Rows read by other screens. Index 0 is the System notice entry when one exists. Rebuilt by
     * loadSessions, updated by initNotice and emptied by logout.
     */
    public final List<RecentContact> messageItems = new ArrayList<>();
    /**
     * Set true by loaded() once a session query finishes, whether it succeeded or failed; logout
     * sets it back to false.
     */
    public boolean msgLoaded = false;
    /**
     * Holds at most the one customer-service accid from HI_CONTACT; null or empty makes
     * showContact fetch it first.
     */
    public List<String> arrContact;

    private String TAG = getClass().getName();
    /**
     * Built on the first showLoading and reused, so hideLoading dismisses the same dialog however
     * many times showLoading ran.
     */
    private QMUITipDialog loadingDialog;
    /**
     * Set just before the album or camera is launched and read in onActivityResult; a later pick
     * replaces it, and it stays set after delivery.
     */
    private OnImageSelectedListener imageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used so this static field does not hold on to the activity.
        wxUtils.context = getApplicationContext();
        // After a recreation the fragment manager restores its own stack, so adding HomeFragment
        // again would duplicate it.
        if (savedInstanceState == null) {
            startFragment(new HomeFragment());
        }
        // Lets code without a reference to this activity ask for the loading indicator, a message
        // dialog or a tip; onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter(DataBroadcast.UI_SHOW_LOADING);
        filter.addAction(DataBroadcast.UI_HIDDEN_LOADING);
        filter.addAction(DataBroadcast.SHOW_MESSAGE);
        filter.addAction(DataBroadcast.SHOW_TIPS);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SHOW_MESSAGE and SHOW_TIPS read their text from the "msg" extra; actions not listed
            // here are ignored.
            String action = intent.getAction();
            if (DataBroadcast.UI_SHOW_LOADING.equals(action)) {
                showLoading();
            } else if (DataBroadcast.UI_HIDDEN_LOADING.equals(action)) {
                hideLoading();
            } else if (DataBroadcast.SHOW_MESSAGE.equals(action)) {
                showMessage(intent.getStringExtra("msg"));
            } else if (DataBroadcast.SHOW_TIPS.equals(action)) {
                showTip(intent.getStringExtra("msg"));
            }
        }
    };

    /**
     * Logged-in users may go on; otherwise the login screen opens and the action stops.
     */
    public boolean canDo() {
        if (UserState.getInstance(this).isLogin()) {
            return true;
        }
        startFragment(new LoginFragment());
        return false;
    }

    public void showMessage(String message) {
        // Modal dialog whose single OK action only dismisses it.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(message)
                .addAction(getString(R.string.ok), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(int resId, int time) {
        showMessage(getString(resId));
    }

    public void showTip(String message) {
        showTip(message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    /**
     * A short tip with a QMUITipDialog icon type, closed after 1.5 seconds.
     */
    public void showTip(String message, int iconType) {
        final QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        tip.show();
        // The dismissal is posted on the decor view, so it runs on the UI thread; each tip gets
        // its own dialog and timer.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                tip.dismiss();
            }
        }, 1500);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showImage(String url, ImageView imageView) {
        Glide.with(this).load(url).into(imageView);
    }

    public void showImage(String url, ImageView imageView, int placeholder, int width, int height) {
        // placeholder is a drawable resource shown while loading, and override sets the decoded
        // size to width by height pixels.
        Glide.with(this).load(url).placeholder(placeholder).override(width, height).into(imageView);
    }

    /**
     * Draws the avatar frame; without a frame the view is cleared.
     */
    public void showBorder(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // Clearing matters for a reused view, which would otherwise keep the frame it showed
            // before.
            imageView.setImageDrawable(null);
        } else {
            Glide.with(this).load(url).into(imageView);
        }
    }

    /**
     * Share sheet for a post; once WeChat has taken the share, ACTION_SHARE_DONE carries the post
     * id to the lists.
     */
    public void showShareMessage(final String title, final String content, final Bitmap image, final String id) {
        // Item tags 0 and 1 become the first argument of wxUtils.shareWeb: 0 for the first item, 1
        // for the second.
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.ic_share_wechat, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_circle, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The user's invite URL is passed as both link arguments of shareWeb.
                        String link = UserState.getInstance(MainActivity.this).getInviteUrl();
                        // Without an image, the launcher icon serves as the thumbnail.
                        Bitmap thumb = image != null ? image : BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // The broadcast goes out only when shareWeb returned true and an id was
                        // given; a share without an id notifies nobody.
                        if (wxUtils.shareWeb((int) itemView.getTag(), thumb, title, content, link, link) && id != null) {
                            Intent intent = new Intent(DataBroadcast.SHARE_DONE);
                            intent.putExtra("id", id);
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                        }
                    }
                }).build().show();
    }

    public void goUrl(String url, String title) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The title is stored under the key "no", not "title".
        bundle.putString("no", title);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Fills the user's position and city from the last known location, then sends GET_LOCATION.
     */
    public void getLocation() {
        // Without permission the request is made and nothing else happens.
        // onRequestPermissionsResult calls getLocation again once it is granted, so GET_LOCATION
        // is not sent in this pass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        UserState userState = UserState.getInstance(this);
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The network fix is tried first and GPS is the fallback; both are cached fixes, and no
        // new fix is requested.
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // With no fix at all, the stored coordinates and city keep their old values, but
        // GET_LOCATION is still sent.
        if (location != null) {
            userState.strLongitude = String.valueOf(location.getLongitude());
            userState.strLatitude = String.valueOf(location.getLatitude());
            try {
                // getFromLocation can throw, for example without network; the catch keeps the
                // coordinates already stored and still reaches the broadcast.
                List<Address> list = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // Only a non-null locality overwrites the stored city.
                if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
                    userState.strCity = list.get(0).getLocality();
                }
            } catch (Exception e) {
                Log.e(TAG, "getLocation error:", e);
            }
        }
        DataBroadcast.SendBroadcast(this, DataBroadcast.GET_LOCATION);
    }

    public void takePhoto(OnImageSelectedListener listener) {
        imageListener = listener;
        // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra, which
        // onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void showImagePicker(final OnImageSelectedListener listener, String title) {
        new QMUIDialog.MenuDialogBuilder(this)
                .setTitle(title)
                .addItems(new String[]{"相册", "相机"}, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 is the first menu item, the album; any other index opens the
                        // camera.
                        if (which == 0) {
                            imageListener = listener;
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_ALBUM);
                        } else {
                            takePhoto(listener);
                        }
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * A picture from the camera (its bitmap) or the album (its content) is saved into a temp file
     * and handed to the waiting listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or no waiting listener ends here, with no tip.
        if (resultCode != RESULT_OK || data == null || imageListener == null) {
            return;
        }
        try {
            // A new file for each pick, named after the current millisecond.
            File file = getTempImageFile();
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                // Camera: the bitmap from the "data" extra is written as a JPEG at quality 90.
                bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                // Album: the picked content is copied into the file through an 8 KB buffer, then
                // decoded from that copy, so the bitmap and the path match.
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            imageListener.OnSelectedImg(bitmap, file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult error:", e);
            showTip("图片读取失败", QMUITipDialog.Builder.ICON_TYPE_FAIL);
        }
    }

    public File getTempImageFile() {
        // The external cache is used when it exists, otherwise the internal cache.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, "temp_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes srcPath into dest as a JPEG no larger than 1280 pixels on its long side.
     */
    public boolean saveCompressResource(String srcPath, File dest) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
            // scale is 1280 divided by the long side, capped at 1 so small images are never
            // enlarged. For example, 4000×3000 gives 0.32 and becomes 1280×960, while 800×600
            // stays 800×600.
            float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, …) keeps each side at least one pixel for very thin images.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            OutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveCompressResource error:", e);
            return false;
        }
    }

    /**
     * Opens the customer-service chat with the service account of the message list, which is
     * loaded first when the list has not been.
     */
    public void showContact() {
        // The first call fetches the account and calls showContact again from the callback; that
        // second call finds arrContact filled and opens the chat.
        if (arrContact == null || arrContact.isEmpty()) {
            HttpHelper.getInstance().get(Constants.HI_CONTACT, UserState.getInstance(this).getBaseParams(), this, new HttpHelper.HttpRequestListener() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        arrContact = new ArrayList<>();
                        arrContact.add(data.getString("accid"));
                        showContact();
                    } catch (Exception e) {
                        Log.e(TAG, "showContact error:", e);
                        showMessage(R.string.json_error);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showMessage(msg);
                }
            }, null);
            return;
        }
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        // ChatFragment receives the service account under "id".
        bundle.putString("id", arrContact.get(0));
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Reloads the profile into UserState, then sends ACTION_USER_RELOAD.
     */
    public void reloadUser() {
        // Any missing field read with getString or getInt throws and ends in json_error with no
        // USER_RELOAD; fields already set before the throw stay set.
        HttpHelper.getInstance().get(Constants.HI_USER, UserState.getInstance(this).getBaseParams(), this, new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    UserState user = UserState.getInstance(MainActivity.this);
                    user.setUserInfo(json.getString("id"), json.getString("nickname"), json.getString("email"),
                            json.getString("avatar"), json.getString("sex"), json.getString("birthday"),
                            json.getString("edu_experience"), json.getString("profession"), json.getString("invite_code"));
                    // The WeChat-bind flag is updated only when the key is present; otherwise the
                    // stored value stays.
                    if (json.has(UserState.UserInfoWeixinBind)) {
                        user.setBool(UserState.UserInfoWeixinBind, json.getBoolean(UserState.UserInfoWeixinBind));
                    }
                    user.setInt(UserState.UserInfoApproved, json.getInt(UserState.UserInfoApproved));
                    user.setInt(UserState.UserInfoVIPLevel, json.getInt(UserState.UserInfoVIPLevel));
                    // Coin and money arrive as doubles and are stored as floats.
                    user.setFloat(UserState.UserInfoCoin, (float) json.getDouble(UserState.UserInfoCoin));
                    user.setFloat(UserState.UserInfoMoney, (float) json.getDouble(UserState.UserInfoMoney));
                    // These keys use optString, so a missing key is stored as an empty string
                    // instead of failing.
                    for (String key : new String[]{UserState.UserInfoVIPName, UserState.UserInfoInviteUrl, UserState.UserInfoHeadBorder,
                            UserState.UserInfoNeteaseAcct, UserState.UserInfoNeteaseToken, UserState.UserInfoAlias,
                            UserState.UserInfoOpenID, UserState.UserInfoUnionID}) {
                        user.setUserData(key, json.optString(key));
                    }
                    DataBroadcast.SendBroadcast(MainActivity.this, DataBroadcast.USER_RELOAD);
                } catch (Exception e) {
                    Log.e(TAG, "reloadUser error:", e);
                    showMessage(R.string.json_error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
        }, null);
    }

    /**
     * The avatar or its frame changed: the screens that show it redraw on HeadChange.
     */
    public void createNewHead() {
        DataBroadcast.SendBroadcast(this, DataBroadcast.HeadChange);
    }

    /**
     * Clears the session; the screens that show the profile redraw from the emptied state at
     * once, while the User tab that logs out still listens.
     */
    public void logout() {
        // The stored session and the IM login go first. The broadcast comes last so receivers read
        // the emptied state.
        UserState.getInstance(this).Logout();
        NIMClient.getService(AuthService.class).logout();
        messageItems.clear();
        arrContact = null;
        msgLoaded = false;
        // sendBroadcastSync delivers to the receivers within this call, before the caller
        // continues.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent(DataBroadcast.USER_RELOAD));
    }

    public boolean checkBasicPermission() {
        // Only write permission is checked, although requestBasicPermission asks for read as well.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestBasicPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For location, only the first result is checked. Any other request code is judged by
        // checkBasicPermission, and when that passes the message list and the notice are loaded.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
        } else if (checkBasicPermission()) {
            initContact();
            initNotice();
        }
    }

    public void loginSuccess(String account) {
        ((MainApplication) getApplication()).loginSuccess(account);
    }

    /**
     * Gives the IM account the user's nickname and avatar.
     */
    public void updateNimUserInfo() {
        UserState user = UserState.getInstance(this);
        // The nickname and avatar come from the stored UserState profile.
        NIMClient.getService(UserService.class).updateUserInfo(user.getNick(), user.getHead());
    }

    /**
     * Logs the stored IM account in, then runs onDone.
     */
    public void nimlogin(final Runnable onDone) {
        UserState user = UserState.getInstance(this);
        LoginInfo info = new LoginInfo(user.getNeteaseAcct(), user.getNeteaseToken(), "YOUR_NIM_APPKEY");
        // onDone runs only on success; a failure or an exception is only logged, and onDone does
        // not run.
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (onDone != null) onDone.run();
            }

            @Override
            public void onFailed(int code) {
                Log.e(TAG, "nimlogin failed:" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "nimlogin error:" + throwable);
            }
        });
    }

    /**
     * Reloads the message list in place: the customer-service contact of HI_CONTACT (its account
     * goes to arrContact), then the IM sessions; the system-notice entry stays first. A logged-in
     * user's IM account is logged in first.
     */
    public void initContact() {
        UserState user = UserState.getInstance(this);
        // The IM login is tried only when the user is logged in, the IM client is not already
        // logged in and an IM account is stored; the HTTP request below does not wait for it.
        if (user.isLogin() && NIMClient.getStatus() != StatusCode.LOGINED && !TextUtils.isEmpty(user.getNeteaseAcct())) {
            loginSuccess(user.getNeteaseAcct());
            nimlogin(null);
        }
        HttpHelper.getInstance().get(Constants.HI_CONTACT, user.getBaseParams(), this, new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    arrContact = new ArrayList<>();
                    arrContact.add(data.getString("accid"));
                    // The service contact becomes an Entry with empty content and time 0;
                    // loadSessions adds it only when no IM session with that account exists.
                    loadSessions(new Entry(data.getString("accid"), SessionTypeEnum.P2P, data.getString("name"), "", 0));
                } catch (Exception e) {
                    Log.e(TAG, "initContact error:", e);
                    // Both failure paths still load the sessions, without a service entry, so the
                    // list is still marked loaded.
                    loadSessions(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loadSessions(null);
            }
        }, null);
    }

    private void loadSessions(final RecentContact service) {
        NIMClient.getService(MsgService.class).queryMySessionList(0, System.currentTimeMillis(), 1, 100, 1).setCallback(new RequestCallback<RecentSessionList>() {
            @Override
            public void onSuccess(RecentSessionList list) {
                // The System notice entry at index 0 survives the rebuild; every other row is
                // replaced by the fresh sessions.
                RecentContact system = !messageItems.isEmpty() && messageItems.get(0).getSessionType() == SessionTypeEnum.System ? messageItems.get(0) : null;
                messageItems.clear();
                if (system != null) messageItems.add(system);
                boolean hasService = false;
                for (RecentSession session : list.getSessionList()) {
                    messageItems.add(session.toRecentContact());
                    // hasService turns true when any session has the service account, so that
                    // contact is not listed twice.
                    hasService |= service != null && service.getContactId().equals(session.toRecentContact().getContactId());
                }
                // The service entry goes right after the notice (index 1), or first (index 0) when
                // there is no notice. For example, [notice, s1, s2] with no service session
                // becomes [notice, service, s1, s2].
                if (service != null && !hasService) messageItems.add(system == null ? 0 : 1, service);
                loaded();
            }

            @Override
            public void onFailed(int code) {
                // A failed query leaves the list as it was but still marks it loaded, so
                // ContactsLoaded listeners hear of it.
                loaded();
            }

            @Override
            public void onException(Throwable throwable) {
                loaded();
            }
        });
    }

    private void loaded() {
        msgLoaded = true;
        DataBroadcast.SendBroadcast(this, DataBroadcast.ContactsLoaded);
    }

    /**
     * Puts the newest system notice first in the message list; a tap on it opens the notices.
     */
    public void initNotice() {
        HttpHelper.getInstance().get(Constants.HI_MESSAGE, UserState.getInstance(this).getBaseParams(), this, new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // An existing System entry is replaced, not stacked, so index 0 holds at most one
                // notice.
                if (!messageItems.isEmpty() && messageItems.get(0).getSessionType() == SessionTypeEnum.System) {
                    messageItems.remove(0);
                }
                // The notice row has the id "system", and its time is created_at turned into
                // milliseconds by TimeUtil.
                messageItems.add(0, new Entry("system", SessionTypeEnum.System, "系统通知", data.optString("title"),
                        TimeUtil.stringTimeToTimeMillis(data.optString("created_at"))));
                // ContactsChange is sent rather than ContactsLoaded, and msgLoaded is left
                // unchanged.
                DataBroadcast.SendBroadcast(MainActivity.this, DataBroadcast.ContactsChange);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, any earlier notice entry stays in the list.
                Log.e(TAG, "initNotice failed:" + msg);
            }
        }, null);
    }

    /**
     * A message-list row that is no IM session: the customer-service contact or the notices.
     */
    private static class Entry implements RecentContact {
        private final String id;
        private final SessionTypeEnum type;
        private final String nick;
        private final String content;
        private final long time;

        Entry(String id, SessionTypeEnum type, String nick, String content, long time) {
            this.id = id;
            this.type = type;
            this.nick = nick;
            this.content = content;
            this.time = time;
        }

        public String getContactId() { return id; }

        public SessionTypeEnum getSessionType() { return type; }

        /**
         * The sender account is the same id as the contact.
         */
        public String getFromAccount() { return id; }

        public String getFromNick() { return nick; }

        public String getContent() { return content; }

        public long getTime() { return time; }

        /**
         * These rows never show an unread count.
         */
        public int getUnreadCount() { return 0; }
    }
}
