/*
 * Lists posts fetched page by page from the HI_MY_LIST endpoint in a pull-to-refresh RecyclerView,
 * and lets the user open, like, share, view images of or swipe-delete each post. Every path writes
 * into the one mData list that the adapter also reads, then calls reloadItemData to redraw the
 * list and toggle the empty view. Pull gestures drive reloadData, which tracks currentPage. Like
 * and delete send HTTP requests and update or roll back mData from their callbacks. onEnterControl
 * loads page 1 and registers a local broadcast receiver that onLeaveControl unregisters, so the
 * two calls are meant to come in pairs.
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
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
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

public class MyTrendsController extends BaseController {
    private String TAG = getClass().getName();
    private TrendsAdapter adapter;
    /**
     * Owned by this controller and handed to TrendsAdapter by reference, so any change here shows
     * after notifyDataSetChanged without passing a new list.
     */
    private List<Trends> mData = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyBg)
    AppCompatTextView emptyBg;
    @BindView(R.id.btnSend)
    QMUIRadiusImageView btnSend;
    /**
     * Page last requested. The server's meta.current_page overwrites it on success, a failed
     * request puts back the page shown before, and the bottom pull asks for this plus one.
     */
    public int currentPage = 1;
    public int lastPage;
    private QMUIPullLayout.PullAction currentAction;
    private QMUIRVItemSwipeAction swipeAction;
    /**
     * Set when a photo dialog opens and cleared only by the dialog-dismiss broadcast; while true,
     * item and image taps are ignored, so a second dialog or a detail page cannot open over the
     * first.
     */
    private boolean showDialog = false;

    public MyTrendsController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_attention, this);
        // Binding has to come before initRecyclerView, which uses recyclerView and mPullLayout;
        // calling it later would leave those fields null.
        ButterKnife.bind(this);
        initRecyclerView();
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SendFragment theFragment = new SendFragment();
                startFragment(theFragment);
            }
        });

    }
    /**
     * Wires the pull layout, the adapter, a vertical layout, an 8-unit top item decoration and
     * swipe-to-delete; it is run once from the constructor.
     */
    private void initRecyclerView(){
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // A top pull restarts at page 1, which clears the list on success; a bottom pull
                // asks for the page after currentPage, so with page 2 shown it requests 3 and
                // appends.
                if(action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP){
                    reloadData(action, 1);
                }else if(action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM){
                    reloadData(action, currentPage + 1);
                }
            }
        });
        // Each adapter callback receives a row position into mData and returns early when canDo()
        // is false.
        adapter = new TrendsAdapter(getContext(), mData, new TrendsAdapter.TrendsLisener() {
            @Override
            public void onShareClick(int position) {
                if(!canDo())
                    return;
                sendShare(position);
            }

            @Override
            public void onLikeClick(int position) {
                if(!canDo())
                    return;
                sendLikeTrends(position);
            }

            @Override
            public void onItemClick(int position) {
                if(showDialog)
                    return;

                if(!canDo())
                    return;
                // The detail page receives only the post id, under the key "id".
                Bundle bundle = new Bundle();
                bundle.putString("id",mData.get(position).id);
                TrendsDetailFragment detailFragment = new TrendsDetailFragment();
                detailFragment.setArguments(bundle);

                startFragment(detailFragment);
            }

            @Override
            public void onImageClick(List<String> imageList, int postion) {
                if(showDialog)
                    return;

                if(!canDo())
                    return;
                showDialog = true;
                List<String> imageData = new ArrayList<>();
                imageData.addAll(imageList);
                Bundle bundle = new Bundle();
                // Bundle.putStringArrayList needs an ArrayList, so the images are copied into one
                // and passed with the tapped index to PhotoDialog.
                ArrayList<String> imageData2 = new ArrayList<>();
                imageData2.addAll(imageList);
                bundle.putInt("currentPostion", postion);
                bundle.putStringArrayList("imageData", imageData2);
                PhotoDialog photoDialog = new PhotoDialog();
                photoDialog.setArguments(bundle);
                photoDialog.show(mainActivity.getSupportFragmentManager(), "");
            }

            @Override
            public boolean canSwipe() {
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 8));
        // Both a finished swipe and a tap on the adapter's delete action lead to removeTrends,
        // which asks for confirmation first; any other action only clears the open row.
        swipeAction = new QMUIRVItemSwipeAction(false, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                removeTrends(viewHolder.getAdapterPosition());
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder selected, QMUISwipeAction action) {
                super.onClickAction(swipeAction, selected, action);
                if(action == adapter.mDeleteAction) {
                    removeTrends(selected.getAdapterPosition());
                } else {
                    swipeAction.clear();
                }
            }

            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Every row swipes left, and canSwipe always returns true, so every post is
                // swipeable.
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }
        });
        swipeAction.attachToRecyclerView(recyclerView);
    }
    /**
     * Loads page 1 with no pull action, so there is no pull indicator to finish afterwards.
     */
    public void reloadData(){
        reloadData(null,1);
    }

    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {
        // The page on screen is kept so that a failed request can put it back; currentPage moves
        // first because the success path and the page parameter both read it.
        final int shownPage = currentPage;
        currentPage = page;
        Log.i(TAG, "**reloadData**");

        Map<String,String> params = new HashMap<>();
        // Page 1 sends no page parameter at all.
        if(currentPage > 1){
            params.put("page",String.valueOf(currentPage));
        }
        HttpHelper.getInstance().get(Constants.HI_MY_LIST, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                currentPage = shownPage;
                showMessage(error_msg);
                // Only a pull-triggered load has an action to finish, and both outcomes finish it
                // so the pull layout can end its run.
                if(pullAction != null)
                    mPullLayout.finishActionRun(pullAction);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Posts are built into a separate list and merged only after the whole array
                    // parses; a missing required field makes org.json throw into the catch below,
                    // leaving mData unchanged.
                    List<Trends> trendsList = new ArrayList<>();
                    JSONArray dataList = response.getJSONArray("data");
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject jsonObject = dataList.getJSONObject(i);
                        Trends trends = new Trends();
                        trends.id = jsonObject.getString("id");
                        trends.content = jsonObject.getString("content");
                        trends.like_count = jsonObject.getInt("like_count");
                        trends.comment_count = jsonObject.getInt("comment_count");
                        trends.share_count = jsonObject.getInt("share_count");
                        trends.is_share = jsonObject.getBoolean("is_share");
                        trends.is_like = jsonObject.getBoolean("is_like");
                        trends.is_top = jsonObject.getBoolean("is_top");
                        trends.city = jsonObject.getString("city");
                        trends.setTimeString(jsonObject.getString("created_at"));
                        // The user object is optional; without it the post keeps the Trends
                        // defaults for its user fields.
                        if (jsonObject.has("user")) {
                            JSONObject userObject = jsonObject.getJSONObject("user");
                            trends.user.id = userObject.getString("id");
                            trends.user.nickname = userObject.getString("nickname");
                            trends.user.avatar = userObject.getString("avatar");
                            trends.user.avatar_frame = userObject.getString("avatar_frame");
                            trends.user.net_easy_accid = userObject.getString("net_easy_accid");
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("images");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            trends.images.add(jsonArray.getString(j));
                        }
                        trendsList.add(trends);
                    }
                    // When meta is absent, currentPage stays at the page that was requested.
                    if (response.has("meta")) {
                        JSONObject metaObject = response.getJSONObject("meta");
                        currentPage = metaObject.getInt("current_page");
                        lastPage = metaObject.getInt("last_page");
                        int total = metaObject.getInt("total");
                        Log.i("productlist","currentPage:"+ currentPage +",lastPage:"+lastPage+",total:"+total);
                    }

                    // A first page replaces the list and any later page is appended; for example
                    // meta current_page 3 adds the new posts after the existing ones.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(trendsList);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                if(pullAction != null)
                    mPullLayout.finishActionRun(pullAction);
            }
        }, null);


    }

    /**
     * Builds ten sample posts with random counts, text and images and returns them as a
     * Gson-serialized Response with ret and retCode 0. Indexes 1, 4 and 7 get a city, even indexes
     * are marked shared, and indexes 0, 3, 6 and 9 are marked liked. Any exception is logged frame
     * by frame and the method returns an empty string.
     */
    public String getTestTrendsJson(){
        try {
            List<Trends> dataList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Trends data = new Trends();
                data.id = String.valueOf(i);
                data.like_count = Constants.getRandom(15,60);
                data.comment_count = Constants.getRandom(15, 60);
                data.user.avatar = Constants.getTestImage();
                data.user.nickname = "测试用户" + i;
                if(i % 3 == 1)
                    data.city = "昆明";
                String content = "";
                int textCount = Constants.getRandom(3,20);
                for (int j = 0; j < textCount; j++) {
                    content +="测试内容";
                }
                data.content = content;
                // The creation time is set back by a random number of minutes, turned into
                // milliseconds by the 1000 * 60 factor.
                data.date = System.currentTimeMillis() - Constants.getRandom(0,120) * 1000 * 60;
                data.setTimeString(TimeUtil.getDateTimeString(data.date,"yyyy-MM-dd HH:mm:ss"));
                data.is_share = i % 2 ==0? true:false;
                data.is_like = i % 3 ==0? true:false;
                int imageCount = Constants.getRandom(0,9);
                for (int j = 0; j < imageCount; j++) {
                    data.images.add(Constants.getTestImage());
                }
                dataList.add(data);
            }

            Constants.Response<List<Trends>> response = new Constants.Response<>();
            response.ret = 0;
            response.retCode = 0;
            response.retMsg = "";
            response.data = dataList;
            return new Gson().toJson(response);
        } catch (Exception e) {
            for (int i = 0; i < e.getStackTrace().length; i++) {
                Log.e("MyLogger", e.getStackTrace()[i].getClassName().substring(e.getStackTrace()[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", e.getStackTrace()[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + e.getStackTrace()[i].getClassName() + ".java:" + e.getStackTrace()[i].getLineNumber() + ")");
            }
            Log.e("TEST","error:" + e.getLocalizedMessage()+e.getStackTrace());
        }
        return "";
    }

    private void reloadItemData(){
        // Posts the refresh through runOnUiThread, so network callbacks can call it too; the empty
        // text is visible exactly when mData holds no posts.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                emptyBg.setVisibility(mData.isEmpty()? VISIBLE:GONE);

            }
        });

    }

    // Updates the like state locally first and rolls it back on the same post if the request fails
    private void sendLikeTrends(final int position){
        // Worked case: is_like false with like_count 5 becomes true and 6 at once; a failed POST
        // returns it to false and 5. Unliking mirrors this with a DELETE on the same likes path.
        final Trends trends = mData.get(position);
        if(!mData.get(position).is_like){
            mData.get(position).is_like = true;
            mData.get(position).like_count++;
            reloadItemData();
            // The likes URL is the posts endpoint, then the post id, then /likes.
            HttpHelper.getInstance().post(Constants.HI_POSTS_LIST + "/" + mData.get(position).id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int statusCode, String error_msg) {

                    trends.is_like = false;
                    trends.like_count--;
                    reloadItemData();
                    showMessage(error_msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        showTip("点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }
            }, null);
        }else{
            mData.get(position).is_like = false;
            mData.get(position).like_count--;
            reloadItemData();
            HttpHelper.getInstance().delete(Constants.HI_POSTS_LIST + "/" + mData.get(position).id + "/likes",null, getContext(), new HttpHelper.HttpRequestListener() {
                @Override
                public void onFailure(int statusCode, String error_msg) {

                    trends.is_like = true;
                    trends.like_count++;
                    reloadItemData();
                    showMessage(error_msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        showTip("取消点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }
            }, null);
        }

    }

    /**
     * position is the adapter position at the moment of the swipe or tap; it is read again later
     * to choose the post to delete and, on success, the index to remove.
     */
    private void removeTrends(final int position){
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setMessage("确定删除该帖子吗？")
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEUTRAL,
                new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Either button closes the dialog and clears the swipe state, so the
                        // swiped row is reset whether or not the post is deleted.
                        dialog.dismiss();
                        swipeAction.clear();
                        // The post is removed locally only after the server accepts the DELETE; on
                        // failure the list stays as it was and the error is shown.
                        HttpHelper.getInstance().delete(Constants.HI_POSTS_LIST + "/" + mData.get(position).id,null, getContext(), new HttpHelper.HttpRequestListener() {
                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                showMessage(error_msg);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    mData.remove(position);
                                    reloadItemData();
                                } catch (Exception e) {
                                    Log.e(TAG, "payWithWeixin error:", e);
                                }
                            }
                        }, null);
                    }
                })
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        swipeAction.clear();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void sendShare(final int position){
        // With images, Glide loads the first one as a Bitmap and the share starts only once it is
        // ready; without images the share is sent at once with a null bitmap.
        if(mData.get(position).images.size() > 0){
            Glide.with(getContext()).asBitmap().load(mData.get(position).images.get(0))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {

                            // The title text is fixed; the body and the id come from the post at
                            // position, read when the bitmap arrives.
                            mainActivity.showShareMessage("GO范，一起定义潮流生活",
                                    mData.get(position).content,
                                    bitmap,
                                    mData.get(position).id);

                        }
                    });
        }else{
            mainActivity.showShareMessage("GO范，一起定义潮流生活",
                    mData.get(position).content,
                    null,
                    mData.get(position).id);
        }
    }

    /**
     * A share-done broadcast carrying an id marks the first post with that id as shared and
     * increments its share count, and an id not in mData changes nothing. The dialog-dismiss
     * broadcast re-enables taps by clearing showDialog.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("hbr.eshop.kobe.ACTION_SHARE_DONE")){
                if(intent.hasExtra("id")){
                    String id = intent.getStringExtra("id");
                    for (int i = 0; i < mData.size(); i++) {
                        if(id.equals(mData.get(i).id)){
                            mData.get(i).is_share = true;
                            mData.get(i).share_count++;
                            reloadItemData();
                            break;
                        }
                    }
                }
            }else if(intent.getAction().equals("hbr.eshop.kobe.ACTION_DIALOG_DISMISS")){
                showDialog = false;
            }
        }
    };

    @Override
    public void onEnterControl(int mode) {
        reloadData();
        IntentFilter filter = new IntentFilter("hbr.eshop.kobe.ACTION_SHARE_DONE");
        filter.addAction("hbr.eshop.kobe.ACTION_DIALOG_DISMISS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }


    @Override
    public void onLeaveControl() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * This controller supplies no title.
     */
    @Override
    protected String getTitle() {
        return null;
    }
}
