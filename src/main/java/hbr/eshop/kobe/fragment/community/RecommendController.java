/*
 * Shows a paged feed of community posts in a pull-to-refresh list, loaded from the recommend-list
 * endpoint. A top pull reloads page 1 and a bottom pull asks for currentPage + 1. reloadData
 * parses each response into Trends objects kept in mData, the list handed to TrendsAdapter, and
 * reloadItemData redraws the rows and the empty view. Adapter callbacks route like, share, detail
 * and image clicks. A local broadcast receiver, registered in onEnterControl and removed in
 * onLeaveControl, marks posts as shared and clears the showDialog flag that blocks a second photo
 * dialog or a detail page while one dialog is open.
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
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Trends;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendController extends BaseController {

    /**
     * Uses the runtime class name, so log lines carry the concrete class.
     */
    private String TAG = this.getClass().getName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyBg)
    AppCompatTextView emptyBg;
    @BindView(R.id.btnSend)
    QMUIRadiusImageView btnSend;

    /**
     * The same list object is given to TrendsAdapter, and each change to it in this class is
     * followed by reloadItemData so the rows match the data.
     */
    private List<Trends> mData = new ArrayList<>();
    private TrendsAdapter adapter;
    /**
     * Starts at 1 and is overwritten by the server's current_page on success; lastPage is filled
     * from the same meta block, but nothing in this class reads it.
     */
    public int currentPage = 1;
    public int lastPage;

    private QMUIPullLayout.PullAction currentAction;

    public RecommendController(Context context) {
        super(context);

        // The layout must be inflated into this view before ButterKnife.bind, and binding must
        // come before initRecyclerView, which uses the bound views.
        LayoutInflater.from(context).inflate(R.layout.controller_attention, this);
        ButterKnife.bind(this);

        initRecyclerView();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendFragment sendFragment = new SendFragment();
                startFragment(sendFragment);
            }
        });
    }

    @Override
    protected String getTitle() {
        return null;
    }

    private void initRecyclerView() {
        // The pull action is passed on so reloadData can release the pull layout when the request
        // ends; a top pull always restarts at page 1.
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action, 1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    reloadData(action, currentPage + 1);
                }
            }
        });

        adapter = new TrendsAdapter(getContext(), mData, new TrendsAdapter.TrendsLisener() {
            @Override
            public void onShareClick(int position) {
                if (!canDo()) return;
                sendShare(position);
            }

            @Override
            public void onLikeClick(int position) {
                if (!canDo()) return;
                sendLikeTrends(position);
            }

            @Override
            public void onItemClick(int position) {
                // Blocks opening the detail page while a photo dialog is showing.
                if (showDialog) return;
                if (!canDo()) return;

                Bundle args = new Bundle();
                args.putString("id", mData.get(position).id);

                TrendsDetailFragment detailFragment = new TrendsDetailFragment();
                detailFragment.setArguments(args);
                startFragment(detailFragment);
            }

            @Override
            public void onImageClick(List<String> images, int currentPostion) {
                if (showDialog) return;
                if (!canDo()) return;
                // Set before the dialog is shown and cleared only by the ACTION_DIALOG_DISMISS
                // broadcast handled by broadcastReceiver.
                showDialog = true;

                List<String> items = new ArrayList<>();
                items.addAll(images);

                Bundle args = new Bundle();
                ArrayList<String> data = new ArrayList<>();
                data.addAll(images);
                // The dialog gets the starting index and a separate copy of the image URLs as
                // fragment arguments.
                args.putInt("currentPostion", currentPostion);
                args.putStringArrayList("imageData", data);
                PhotoDialog dialogFragment = new PhotoDialog();
                dialogFragment.setArguments(args);
                dialogFragment.show(mainActivity.getSupportFragmentManager(), "");
            }

            @Override
            public boolean canSwipe() {
                // Returning false turns off swiping on the feed rows.
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 8));
    }

    /**
     * A plain reload of the first page with no pull action to release.
     */
    public void reloadData() {
        reloadData(null, 1);
    }

    /**
     * Sets currentPage before the request is sent; a failed request puts back the page shown
     * before, so the next bottom pull asks for the failed page again. action is null for a plain
     * reload; when it is not null, the pull layout is released on both success and failure.
     */
    public void reloadData(QMUIPullLayout.PullAction action, int page) {
        final int shownPage = currentPage;
        currentPage = page;

        Log.i(TAG, "**reloadData**");
        Map<String, String> args = new HashMap<>();
        // Page 1 sends no page parameter; a request for page 3 sends page=3.
        if (currentPage > 1) {
            args.put("page", String.valueOf(currentPage));
        }

        HttpHelper.HttpRequestListener listener = new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int error_code, String message) {
                currentPage = shownPage;
                showMessage(message);
                if (action != null) {
                    mPullLayout.finishActionRun(action);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    List<Trends> resultData = new ArrayList<>();

                    // Any missing key or wrong type throws a JSONException here or in the loop,
                    // which is caught below: the whole page is dropped, nothing is added to mData,
                    // and a message is shown. Only user is optional; images must be present.
                    JSONArray trendsListJson = data.getJSONArray("data");

                    for (int i = 0; i < trendsListJson.length(); i++) {
                        JSONObject trendsJson = trendsListJson.getJSONObject(i);

                        Trends item = new Trends();
                        item.id = String.valueOf(trendsJson.getInt("id"));
                        item.content = trendsJson.getString("content");
                        item.like_count = trendsJson.getInt("like_count");
                        item.comment_count = trendsJson.getInt("comment_count");
                        item.is_share = trendsJson.getBoolean("is_share");
                        item.is_like = trendsJson.getBoolean("is_like");
                        item.is_top = trendsJson.getBoolean("is_top");
                        item.share_count = trendsJson.getInt("share_count");
                        item.city = trendsJson.getString("city");
                        item.setTimeString(trendsJson.getString("created_at"));
                        if (trendsJson.has("user")) {
                            JSONObject user = trendsJson.getJSONObject("user");
                            item.user.id = user.getString("id");
                            item.user.nickname = user.getString("nickname");
                            item.user.avatar = user.getString("avatar");
                            item.user.avatar_frame = user.getString("avatar_frame");
                            item.user.net_easy_accid = user.getString("net_easy_accid");
                        }

                        JSONArray images = trendsJson.getJSONArray("images");
                        for (int j = 0; j < images.length(); j++) {
                            item.images.add(images.getString(j));
                        }

                        resultData.add(item);
                    }

                    // When meta is present, the server's page number replaces the requested one;
                    // without it, the requested page stays in currentPage.
                    if (data.has("meta")) {
                        JSONObject meta = data.getJSONObject("meta");
                        currentPage = meta.getInt("current_page");
                        lastPage = meta.getInt("last_page");
                        int sum = meta.getInt("total");
                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + sum);
                    }

                    // Page 1 replaces the list and later pages append. For example, a bottom pull
                    // from page 2 requests page 3, and its posts are added after those already
                    // shown.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(resultData);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }

                // Runs after a parse error as well, so the pull indicator is always released once
                // a response arrives.
                if (action != null) {
                    mPullLayout.finishActionRun(action);
                }
            }
        };

        HttpHelper.getInstance().get(Constants.HI_RECOMMEND_LIST, args, getContext(), listener, null);

    }

    /**
     * Builds ten fake posts with random counts, text and images, wraps them in a
     * Constants.Response with zero codes and serialises it with Gson. After an exception it logs
     * each stack frame and returns the empty string. Nothing in this class calls it.
     */
    public String getTestTrendsJson() {
        String result = "";
        try {
            List<Trends> items = new ArrayList<>();

            for (int i = 0; i < 10; i++) {
                Trends item = new Trends();
                item.id = String.valueOf(i);
                item.like_count = Constants.getRandom(15, 60);
                item.comment_count = Constants.getRandom(15, 60);
                item.user.avatar = Constants.getTestImage();
                item.user.nickname = "测试用户" + i;
                // Indices 1, 4 and 7 get a city; the others leave it unset.
                if (i % 3 == 1) {
                    item.city = "昆明";
                }
                // Content length comes from a random repeat count of the same test phrase.
                int size_word = Constants.getRandom(3, 20);
                String content = "";
                for (int j = 0; j < size_word; j++) {
                    content += "测试内容";
                }
                item.content = content;
                // The timestamp is now minus a random number of minutes from getRandom(0, 120),
                // converted to milliseconds (minutes × 60 × 1000).
                item.date = System.currentTimeMillis() - Constants.getRandom(0, 120) * 1000 * 60;
                item.setTimeString(TimeUtil.getDateTimeString(item.date, "yyyy-MM-dd HH:mm:ss"));
                // Even indices are marked shared, and multiples of 3 are marked liked.
                item.is_share = i % 2 == 0;
                item.is_like = i % 3 == 0;


                // Each post gets a random image count from getRandom(0, 9), so some posts have no
                // images.
                int image_size = Constants.getRandom(0, 9);
                for (int j = 0; j < image_size; j++) {
                    item.images.add(Constants.getTestImage());
                }

                items.add(item);

            }

            Constants.Response<List<Trends>> response = new Constants.Response<>();
            response.ret = 0;
            response.retCode = 0;
            response.retMsg = "";
            response.data = items;
            Gson gson = new Gson();
            result = gson.toJson(response);
        } catch (Exception e) {

            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                Log.e("MyLogger", (stackTrace[i].getClassName().substring(stackTrace[i].getClassName().lastIndexOf(".") + 1)));
                Log.e("MyLogger", (stackTrace[i].getMethodName() + "()"));
                Log.e("MyLogger", (" at (" + stackTrace[i].getClassName() + ".java:" + stackTrace[i].getLineNumber() + ")"));
            }

            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace());
        }
        return result;
    }

    private void reloadItemData() {
        adapter.notifyDataSetChanged();
        // The empty view is shown only when mData has no items, including after a page-1 load that
        // returned none.
        emptyBg.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Optimistic toggle: the flag and count change before the request, and the failure callback
     * reverses exactly that change on the post clicked, even if the list was reloaded meanwhile.
     * A like is a POST to the post's likes path, and an unlike is a DELETE to the same path.
     */
    private void sendLikeTrends(final int position) {
        // The post object is captured once so both failure callbacks undo the change on that
        // object rather than on whatever is at the same index later.
        final Trends trends = mData.get(position);
        if (!mData.get(position).is_like) {
            mData.get(position).is_like = true;
            mData.get(position).like_count++;
            reloadItemData();
            HttpHelper.HttpRequestListener listener = new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int error_code, String message) {
                    trends.is_like = false;
                    trends.like_count--;
                    reloadItemData();
                    showMessage(message);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        showTip("点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }
            };
            HttpHelper.getInstance().post(Constants.HI_POSTS_LIST + "/" + mData.get(position).id + "/likes", null, getContext(), listener, null);

        } else {
            mData.get(position).is_like = false;
            mData.get(position).like_count--;
            reloadItemData();
            HttpHelper.HttpRequestListener listener = new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int error_code, String message) {
                    trends.is_like = true;
                    trends.like_count++;
                    reloadItemData();
                    showMessage(message);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        showTip("取消点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }
            };
            HttpHelper.getInstance().delete(Constants.HI_POSTS_LIST + "/" + mData.get(position).id + "/likes", null, getContext(), listener, null);
        }

    }

    private void sendShare(int position) {
        // With images, the first one is loaded as a bitmap by Glide and the share sheet opens only
        // once that bitmap is ready; without images it opens at once with a null bitmap.
        if (mData.get(position).images.size() > 0) {
            Glide.with(getContext()).asBitmap().load(mData.get(position).images.get(0)).into(new SimpleTarget<Bitmap>() {

                @Override

                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                    mainActivity.showShareMessage("GO范，一起定义潮流生活", mData.get(position).content, bitmap, mData.get(position).id);
                }
            });
        } else {
            mainActivity.showShareMessage("GO范，一起定义潮流生活", mData.get(position).content, null, mData.get(position).id);
        }
    }


    /**
     * Shared between the adapter callbacks, which set and check it, and the broadcast receiver,
     * which clears it.
     */
    private boolean showDialog = false;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first post whose id matches is updated, and the loop stops there; a
            // share-done intent without an id extra is ignored.
            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_SHARE_DONE")) {
                if (!intent.hasExtra("id")) return;
                String id = intent.getStringExtra("id");
                //找到对应的动态，更新分享标志
                for (int i = 0; i < mData.size(); i++) {
                    if (id.equals(mData.get(i).id)) {
                        mData.get(i).is_share = true;
                        mData.get(i).share_count++;
                        reloadItemData();
                        return;
                    }
                }
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_DIALOG_DISMISS")) {
                showDialog = false;
            }
        }
    };

    @Override
    public void onEnterControl(int intentType) {
        // Data loads only for a logged-in user, but the receiver is registered either way.
        if (UserState.getInstance(getContext()).isLogin()) {
            reloadData();
        }
        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.ACTION_SHARE_DONE");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_DIALOG_DISMISS");
        // This registration is undone by onLeaveControl, which unregisters the same receiver
        // instance.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onLeaveControl() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

}
