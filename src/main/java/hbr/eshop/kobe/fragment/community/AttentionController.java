/*
 * Lists posts fetched from Constants.HI_FOLLOW_LIST, with pull-to-refresh, paging, likes, sharing,
 * an image viewer and a detail page. onEnterControl loads page 1 and registers a local broadcast
 * receiver, and onLeaveControl unregisters it. reloadData parses each JSON item into a Trends
 * object, replaces mData for page 1 or appends to it for later pages, and reloadItemData redraws
 * the list and toggles the empty view. The adapter callbacks look up mData by row position, and
 * the showDialog flag blocks item and image taps while the photo dialog is open.
 */
package hbr.eshop.kobe.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.TrendsAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.common.PhotoDialog;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Trends;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionController extends BaseController {

    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.emptyBg)
    AppCompatTextView emptyBg;

    @BindView(R.id.btnSend)
    QMUIRadiusImageView btnSend;
    /**
     * The full class name, used as the log tag.
     */
    private String TAG = getClass().getName();

    private TrendsAdapter adapter;
    private List<Trends> mData = new ArrayList<>();
    /**
     * The page whose results mData last received; it starts at 1 and is reset to 1 by a refresh.
     */
    public int currentPage = 1;
    /**
     * Taken from the response's meta.last_page.
     */
    public int lastPage;
    private QMUIPullLayout.PullAction currentAction;
    /**
     * Set when the photo dialog opens and cleared only by the ACTION_DIALOG_DISMISS broadcast;
     * while it is true, item and image taps are ignored.
     */
    private boolean showDialog = false;

    public AttentionController(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_attention, this);
        // Binding has to follow the inflate, because the bound views are children inflated into
        // this controller.
        ButterKnife.bind(this);
        initRecyclerView();
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SendFragment fragment = new SendFragment();
                startFragment(fragment);
            }
        });
    }

    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(@NonNull QMUIPullLayout.PullAction action) {
                // A pull at the top reloads page 1, which replaces the list. A pull at the bottom
                // asks for the page after currentPage, which is appended.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action, 1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    reloadData(action, currentPage + 1);
                }
            }
        });
        adapter = new TrendsAdapter(getContext(), mData, new TrendsAdapter.TrendsLisener() {
            @Override
            public void onShareClick(int pos) {
                // Each action first checks canDo() and drops the tap if it returns false.
                if (!canDo()) {
                    return;
                }
                sendShare(pos);
            }

            @Override
            public void onLikeClick(int pos) {
                if (!canDo()) {
                    return;
                }
                sendLikeTrends(pos);
            }

            @Override
            public void onItemClick(final int pos) {
                if (showDialog) {
                    return;
                }
                if (!canDo()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The detail page gets the post id under the key "id".
                bundle.putString("id", mData.get(pos).id);
                TrendsDetailFragment fragment = new TrendsDetailFragment();
                fragment.setArguments(bundle);
                startFragment(fragment);
            }

            @Override
            public void onImageClick(List<String> imageUrls, int position) {
                if (showDialog) {
                    return;
                }
                if (!canDo()) {
                    return;
                }
                // The flag is set before the dialog is shown, so a second quick tap cannot open
                // another dialog.
                showDialog = true;
                ArrayList<String> data = new ArrayList<>();
                data.addAll(imageUrls);
                Bundle bundle = new Bundle();
                ArrayList<String> tempList = new ArrayList<>();
                tempList.addAll(imageUrls);
                // The dialog gets the tapped index under "currentPostion" and a new list holding
                // the URLs under "imageData".
                bundle.putInt("currentPostion", position);
                bundle.putStringArrayList("imageData", tempList);
                PhotoDialog photo = new PhotoDialog();
                photo.setArguments(bundle);
                photo.show(mainActivity.getSupportFragmentManager(), "");
            }

            @Override
            public boolean canSwipe() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 8));
    }

    public void reloadData() {
        // Page 1 with no pull action, so there is no pull indicator to finish.
        reloadData(null, 1);
    }

    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {
        // The requested page is stored at once. If the response has "meta", its current_page
        // replaces it; a failed request puts back the page shown before.
        final int shownPage = currentPage;
        currentPage = page;
        Log.i(TAG, "**reloadData**");
        Map<String, String> param = new HashMap<>();
        // Page 1 sends no "page" parameter.
        if (currentPage > 1) {
            param.put("page", String.valueOf(currentPage));
        }
        HttpHelper.getInstance().get(Constants.HI_FOLLOW_LIST, param, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String message) {
                // Puts back the page shown before the request. For example, if page 2 is shown and
                // page 3 fails, currentPage returns to 2, so the next bottom pull asks for page 3
                // again.
                currentPage = shownPage;
                showMessage(message);
                // Only a request started by a pull has a pull indicator to finish.
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Items are parsed into a separate list first, so if any field is missing or
                    // has the wrong type, a JSONException reaches the catch and mData stays
                    // unchanged.
                    List<Trends> arrResult = new ArrayList<>();
                    JSONArray arrData = response.getJSONArray("data");
                    for (int i = 0; i < arrData.length(); i++) {
                        JSONObject item = arrData.getJSONObject(i);
                        Trends model = new Trends();
                        model.id = item.getString("id");
                        model.content = item.getString("content");
                        model.like_count = item.getInt("like_count");
                        model.comment_count = item.getInt("comment_count");
                        model.is_share = item.getBoolean("is_share");
                        model.is_like = item.getBoolean("is_like");
                        model.is_top = item.getBoolean("is_top");
                        model.share_count = item.getInt("share_count");
                        model.city = item.getString("city");
                        model.setTimeString(item.getString("created_at"));
                        // A post without a "user" object keeps the default values of model.user.
                        if (item.has("user")) {
                            JSONObject objUser = item.getJSONObject("user");
                            model.user.id = objUser.getString("id");
                            model.user.nickname = objUser.getString("nickname");
                            model.user.avatar = objUser.getString("avatar");
                            model.user.avatar_frame = objUser.getString("avatar_frame");
                            model.user.net_easy_accid = objUser.getString("net_easy_accid");
                        }
                        JSONArray arrImages = item.getJSONArray("images");
                        for (int j = 0; j < arrImages.length(); j++) {
                            model.images.add(arrImages.getString(j));
                        }
                        arrResult.add(model);
                    }
                    // Without "meta", currentPage keeps the page that was requested.
                    if (response.has("meta")) {
                        JSONObject meta = response.getJSONObject("meta");
                        currentPage = meta.getInt("current_page");
                        lastPage = meta.getInt("last_page");
                        int total = meta.getInt("total");
                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    }
                    // Page 1 replaces the list and later pages append. For example, a bottom pull
                    // while page 2 is shown adds page 3's posts after the existing ones.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(arrResult);
                    reloadItemData();
                } catch (Exception ex) {
                    Log.e(TAG, "reloadData error:", ex);
                    showMessage(R.string.json_error);
                }
                // This runs after both success and parse failure, so the pull indicator always
                // stops.
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }
        }, null);
    }

    /**
     * Builds ten random sample posts, wraps them in a Constants.Response with ret and retCode 0,
     * and serializes it with Gson. If an exception occurs, it logs every stack frame and returns
     * the value result had before the try.
     */
    public String getTestTrendsJson() {
        String result = "";
        try {
            List<Trends> data = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Trends model = new Trends();
                model.id = String.valueOf(i);
                model.like_count = Constants.getRandom(15, 60);
                model.comment_count = Constants.getRandom(15, 60);
                model.user.avatar = Constants.getTestImage();
                model.user.nickname = "测试用户" + i;
                // Only i = 1, 4 and 7 get a city.
                if (i % 3 == 1) {
                    model.city = "昆明";
                }
                int size = Constants.getRandom(3, 20);
                String content = "";
                for (int j = 0; j < size; j++) {
                    content += "测试内容";
                }
                model.content = content;
                long minute = Constants.getRandom(0, 120);
                // The post time is now minus a random number of minutes, and it is passed to
                // setTimeString formatted as "yyyy-MM-dd HH:mm:ss".
                model.date = System.currentTimeMillis() - (minute * 1000 * 60);
                model.setTimeString(TimeUtil.getDateTimeString(model.date, "yyyy-MM-dd HH:mm:ss"));
                // Even i are marked shared, and i divisible by 3 are marked liked.
                model.is_share = (i % 2 == 0);
                model.is_like = i % 3 == 0;
                int imageCount = Constants.getRandom(0, 9);
                for (int j = 0; j < imageCount; j++) {
                    model.images.add(Constants.getTestImage());
                }
                data.add(model);
            }
            Constants.Response response = new Constants.Response();
            response.ret = 0;
            response.retCode = 0;
            response.retMsg = "";
            response.data = data;
            Gson gson = new Gson();
            result = gson.toJson(response);
        } catch (Exception ex) {
            StackTraceElement[] trace = ex.getStackTrace();
            for (int i = 0; i < trace.length; i++) {
                Log.e("MyLogger", trace[i].getClassName().substring(trace[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", trace[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + trace[i].getClassName() + ".java" + ":" + trace[i].getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + ex.getLocalizedMessage() + ex.getStackTrace());
        }
        return result;
    }

    /**
     * Called after every change to mData, so the empty view is visible exactly when the list is
     * empty.
     */
    private void reloadItemData() {
        adapter.notifyDataSetChanged();
        emptyBg.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Optimistic toggle: the like state and count change locally first and are rolled back on the
     * post clicked if the request fails, even if a reload has replaced the list meanwhile.
     */
    private void sendLikeTrends(final int pos) {
        final Trends trends = mData.get(pos);
        // An unliked post is sent a POST to HI_POSTS_LIST/<id>/likes and a liked post is sent a
        // DELETE. For example, like_count 5 on an unliked post shows 6 at once and goes back to 5
        // if the POST fails.
        if (!mData.get(pos).is_like) {
            mData.get(pos).is_like = true;
            mData.get(pos).like_count++;
            reloadItemData();
            HttpHelper.getInstance().post(Constants.HI_POSTS_LIST + "/" + mData.get(pos).id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int code, String message) {
                    trends.is_like = false;
                    trends.like_count--;
                    reloadItemData();
                    showMessage(message);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        showTip("点赞成功");
                    } catch (Exception ex) {
                        Log.e(TAG, "payWithWeixin error:", ex);
                    }

                }
            }, null);
        } else {
            mData.get(pos).is_like = false;
            mData.get(pos).like_count--;
            reloadItemData();
            HttpHelper.getInstance().delete(Constants.HI_POSTS_LIST + "/" + mData.get(pos).id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int code, String message) {
                    trends.is_like = true;
                    trends.like_count++;
                    reloadItemData();
                    showMessage(message);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        showTip("取消点赞成功");
                    } catch (Exception ex) {
                        Log.e(TAG, "payWithWeixin error:", ex);
                    }

                }
            }, null);
        }
    }

    /**
     * If the post has images, Glide loads the first one as a bitmap and the share starts once it
     * is ready. Otherwise the share starts at once with a null bitmap. The title and content come
     * from mData at position pos when showShareMessage is called.
     */
    private void sendShare(final int pos) {
        if (mData.get(pos).images.size() > 0) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(mData.get(pos).images.get(0))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mainActivity.showShareMessage("GO范，一起定义潮流生活", mData.get(pos).content, resource, mData.get(pos).id);
                        }
                    });
        } else {
            mainActivity.showShareMessage("GO范，一起定义潮流生活", mData.get(pos).content, null, mData.get(pos).id);
        }
    }

    /**
     * ACTION_SHARE_DONE with an "id" extra marks the matching post as shared and adds one to
     * share_count. ACTION_DIALOG_DISMISS re-enables item and image taps.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_SHARE_DONE")) {
                if (intent.hasExtra("id")) {
                    String id = intent.getStringExtra("id");
                    // Only the first post with a matching id is updated; if no post matches,
                    // nothing changes.
                    for (int i = 0; i < mData.size(); i++) {
                        if (id.equals(mData.get(i).id)) {
                            mData.get(i).is_share = true;
                            mData.get(i).share_count++;
                            reloadItemData();
                            return;
                        }
                    }
                }
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_DIALOG_DISMISS")) {
                showDialog = false;
            }
        }
    };

    @Override
    public void onEnterControl(int id) {
        // The list reloads on every entry. onEnterControl and onLeaveControl need to alternate so
        // that each registration is matched by the unregister on leave.
        reloadData();
        IntentFilter filter = new IntentFilter("hbr.eshop.kobe.ACTION_SHARE_DONE");
        filter.addAction("hbr.eshop.kobe.ACTION_DIALOG_DISMISS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onLeaveControl() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
