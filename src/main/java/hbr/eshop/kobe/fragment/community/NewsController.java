/*
 * Shows a paged feed of community posts fetched over HTTP, with pull-to-refresh at the top and
 * load-more at the bottom. Each reply is parsed into Trends objects and merged into mData, the
 * list the TrendsAdapter draws from. Like taps flip the post's state locally first and undo it if
 * the request fails. Share taps open a share message, and a local broadcast later marks the post
 * as shared. onEnterControl loads page 1 and registers the broadcast receiver, and onLeaveControl
 * unregisters it, so the two calls must come in pairs.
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

public class NewsController extends BaseController {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyBg) AppCompatTextView emptyBg;
    @BindView(R.id.btnSend)
    QMUIRadiusImageView btnSend;
    private String TAG = this.getClass().getName();
    private TrendsAdapter adapter;
    /**
     * The adapter is given this same list, so any change to it shows on screen only after
     * reloadItemData notifies the adapter.
     */
    private List<Trends> mData = new ArrayList<>();
    public int lastPage;
    /**
     * Set to the requested page as soon as a request starts, then replaced by the server's
     * current_page when the reply has a meta block; lastPage is only filled from that meta.
     */
    public int currentPage = 1;
    private QMUIPullLayout.PullAction currentAction;
    /**
     * Stays true from the moment a photo dialog opens until the ACTION_DIALOG_DISMISS broadcast
     * arrives; while true, item and image taps are ignored.
     */
    private boolean showDialog = false;
    public NewsController(Context context) {
        super(context);
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks the four views up by id and fails if they are absent.
        LayoutInflater.from(context).inflate(R.layout.controller_attention, this);
        ButterKnife.bind(this);
        // Runs after binding because it uses mPullLayout and recyclerView.
        initRecyclerView();
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SendFragment fragment = new SendFragment();
                startFragment(fragment);
            }
        });
    }
    private void initRecyclerView(){
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(@NonNull QMUIPullLayout.PullAction action) {
                // A top pull restarts at page 1, which replaces the list on success; a bottom pull
                // asks for the page after the current one, e.g. currentPage 2 requests page 3,
                // whose posts are appended.
                if(action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP){
                    reloadData(action,1);
                }else if(action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM){
                    reloadData(action,currentPage + 1);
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
                if (showDialog) return;
                if (!canDo()) return;
                Bundle b = new Bundle();
                b.putString("id",mData.get(position).id);
                TrendsDetailFragment fragment = new TrendsDetailFragment();
                fragment.setArguments(b);
                startFragment(fragment);
            }

            @Override
            public void onImageClick(List<String> images, int position) {
                if (showDialog) return;
                if (!canDo()) return;
                showDialog = true;
                List<String> data = new ArrayList<>();
                data.addAll(images);
                Bundle bundle = new Bundle();
                // Bundle.putStringArrayList takes an ArrayList, so the image URLs are copied into
                // one.
                ArrayList<String> list = new ArrayList<>();
                list.addAll(images);
                bundle.putInt("currentPostion", position);
                bundle.putStringArrayList("imageData", list);
                PhotoDialog dialog = new PhotoDialog();
                dialog.setArguments(bundle);
                dialog.show(mainActivity.getSupportFragmentManager(), "");
            }

            @Override
            public boolean canSwipe() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // Adds the 8 spacing value from CustomItemDecoration.TopItemDecoration above each row.
        recyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 8));
    }

    public void reloadData() {
        // Full refresh with no pull action, so nothing needs finishing when the reply arrives.
        reloadData(null, 1);
    }
    public void reloadData(final QMUIPullLayout.PullAction action, int page) {
        // A failed or unreadable reply puts back the page shown before, so the next pull asks again.
        final int shownPage = currentPage;
        currentPage = page;
        Log.i(TAG, "**reloadData**");
        Map<String, String> params = new HashMap<>();
        // Page 1 is requested without a page parameter; later pages send it as a string, e.g. "3".
        if (currentPage > 1)
            params.put("page", currentPage + "");

        HttpHelper.getInstance().get(Constants.HI_POSTS_NEW_LIST, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                List<Trends> data = new ArrayList<>();
                try {
                    // The getString, getInt and getBoolean calls throw if a key is missing or has
                    // the wrong type. Posts are first collected in the local list, so one bad item
                    // drops the whole reply and mData is left as it was.
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Trends trends = new Trends();
                        trends.id = object.getString("id");
                        trends.content = object.getString("content");
                        trends.like_count = object.getInt("like_count");
                        trends.comment_count = object.getInt("comment_count");
                        trends.is_share = object.getBoolean("is_share");
                        trends.share_count = object.getInt("share_count");
                        trends.is_like = object.getBoolean("is_like");
                        trends.is_top = object.getBoolean("is_top");
                        trends.city = object.getString("city");
                        trends.setTimeString(object.getString("created_at"));
                        // The user block is optional; without it the post keeps whatever defaults
                        // Trends.user starts with.
                        if (object.has("user")) {
                            JSONObject user = object.getJSONObject("user");
                            trends.user.id = user.getString("id");
                            trends.user.nickname = user.getString("nickname");
                            trends.user.avatar = user.getString("avatar");
                            trends.user.avatar_frame = user.getString("avatar_frame");
                            trends.user.net_easy_accid = user.getString("net_easy_accid");
                        }
                        // The images array is required on every post; an empty array leaves
                        // trends.images empty.
                        JSONArray images = object.getJSONArray("images");
                        for (int j = 0; j < images.length(); j++) {
                            trends.images.add(images.getString(j));
                        }
                        data.add(trends);
                    }

                    if (response.has("meta")) {
                        JSONObject meta = response.getJSONObject("meta");
                        // The server's page number overrides the one requested. Without a meta
                        // block, the requested page stays in currentPage.
                        currentPage = meta.getInt("current_page");
                        lastPage = meta.getInt("last_page");
                        int total = meta.getInt("total");
                        Log.i("productlist","currentPage:"+currentPage+",lastPage:"+lastPage+",total:"+total);
                    }
                    // Page 1 replaces everything shown, and any other page appends. For example,
                    // 10 posts shown plus a page-2 reply of 10 gives 20 rows.
                    if (currentPage == 1)
                        mData.clear();
                    mData.addAll(data);
                    reloadItemData();
                }catch (Exception e){
                    currentPage = shownPage;
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // The pull indicator is stopped on both the parse-success and parse-error paths;
                // action is null for reloads not started by a pull.
                if (action != null)
                    mPullLayout.finishActionRun(action);
            }
            @Override
            public void onFailure(int error, String message) {
                currentPage = shownPage;
                showMessage(message);
                if (action != null)
                    mPullLayout.finishActionRun(action);
            }
        }, null);
    }

    /**
     * Builds ten posts with random counts, test avatars and 0 to 9 test images, wraps them in a
     * Constants.Response with ret and retCode 0, and serialises it with Gson. Returns an empty
     * string if building fails.
     */
    public String getTestTrendsJson(){
        Constants.Response response = new Constants.Response();
        String json = "";
        try {
            List<Trends> data = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Trends trends = new Trends();
                trends.id = String.valueOf(i);
                trends.like_count = Constants.getRandom(15,60);
                trends.comment_count = Constants.getRandom(15,60);
                trends.user.avatar = Constants.getTestImage();
                trends.user.nickname = "测试用户"+i;
                // Only posts 1, 4 and 7 get a city.
                if (i%3 == 1){
                    trends.city = "昆明";
                }
                int count = Constants.getRandom(3, 20);
                String s = "";
                for (int j = 0; j < count; j++) {
                    s+="测试内容";
                }
                trends.content = s;
                // Dated a random 0 to 120 minutes in the past, e.g. 30 minutes gives now minus
                // 1,800,000 ms.
                trends.date = System.currentTimeMillis()-(1000*60*Constants.getRandom(0,120));
                trends.setTimeString(TimeUtil.getDateTimeString(trends.date, "yyyy-MM-dd HH:mm:ss"));
                // Even-numbered posts are marked shared, and posts 0, 3, 6 and 9 are marked liked.
                trends.is_share = i%2==0;
                trends.is_like = i%3==0;
                int icount = Constants.getRandom(0, 9);
                for (int j = 0; j < icount; j++) {
                    trends.images.add(Constants.getTestImage());
                }
                data.add(trends);
            }
            response.ret = 0;
            response.retCode = 0;
            response.retMsg = "";
            response.data = data;
            Gson gson = new Gson();
            json = gson.toJson(response);
        }catch (Exception e){
            // Each stack frame is logged as three lines: the simple class name, the method, and a
            // class-and-line location.
            StackTraceElement[] traceElements = e.getStackTrace();
            for (StackTraceElement element : traceElements) {
                Log.e("MyLogger", element.getClassName().substring(element.getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", element.getMethodName() + "()");
                Log.e("MyLogger", " at (" + element.getClassName() + ".java:" + element.getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace() );

        }

        return json;
    }
    /**
     * Redraws every row and shows the empty-state text only when the list has no posts.
     */
    private void reloadItemData(){
        adapter.notifyDataSetChanged();
        emptyBg.setVisibility(mData.isEmpty()?View.VISIBLE:View.GONE);
    }

    private void sendLikeTrends(final int position) {
        // The callbacks revert this post itself, so a reload before the reply touches no other row.
        final Trends trends = mData.get(position);
        // The tap flips the like state on screen before the request is sent. For example,
        // like_count 5 shows 6 at once, and falls back to 5 if the server rejects it.
        if (!mData.get(position).is_like) {
            mData.get(position).is_like = true;
            mData.get(position).like_count++;
            reloadItemData();

            // Liking POSTs to the post's likes path under HI_POSTS_LIST; unliking sends DELETE to
            // the same path.
            HttpHelper.getInstance().post(Constants.HI_POSTS_LIST+"/"+mData.get(position).id+"/likes", null, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        showTip("点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

                @Override
                public void onFailure(int error, String message) {
                    trends.is_like = false;
                    trends.like_count--;
                    reloadItemData();
                    showMessage(message);
                }
            }, null);
        } else {
            // The opposite case: the post is shown as unliked and its count lowered before the
            // DELETE goes out.
            mData.get(position).is_like = false;
            mData.get(position).like_count--;
            reloadItemData();
            HttpHelper.getInstance().delete(Constants.HI_POSTS_LIST+"/"+mData.get(position).id+"/likes", null, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        showTip("取消点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

                @Override
                public void onFailure(int error, String message) {
                    trends.is_like = true;
                    trends.like_count++;
                    reloadItemData();
                    showMessage(message);
                }
            }, null);
        }
    }


    private void sendShare(int position) {
        // With images, the share waits until Glide has decoded the first image into a Bitmap; with
        // none, it opens at once with a null picture.
        if (mData.get(position).images.size() > 0) {
            Glide.with(getContext()).asBitmap().load(mData.get(position).images.get(0)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mainActivity.showShareMessage("GO范，一起定义潮流生活", mData.get(position).content, resource, mData.get(position).id);
                }
            });
        } else {
            mainActivity.showShareMessage("GO范，一起定义潮流生活", mData.get(position).content, null, mData.get(position).id);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks only the first post whose id matches the broadcast id as shared and adds one
            // to its count. An id not in the list changes nothing.
            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_SHARE_DONE")) {
                if (intent.hasExtra("id")) {
                    String shareID = intent.getStringExtra("id");
                    for (int i = 0; i < mData.size(); i++) {
                        if (shareID.equals(mData.get(i).id)) {
                            mData.get(i).is_share = true;
                            mData.get(i).share_count++;
                            reloadItemData();
                            break;
                        }
                    }
                }
            }else  if (intent.getAction().equals("hbr.eshop.kobe.ACTION_DIALOG_DISMISS")) {
                showDialog = false;
            }
        }
    };

    @Override
    public void onEnterControl(int parentTab) {
        // Each entry reloads page 1 and registers the receiver again, so onLeaveControl must run
        // before the next entry.
        reloadData();
        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.ACTION_SHARE_DONE");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_DIALOG_DISMISS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onLeaveControl() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected String getTitle() {
        // Returns no title for this controller.
        return null;
    }
}
