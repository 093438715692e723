/*
 * Shows one community post and its comments, and handles follow, like, share and reply actions on
 * it. onResume calls loadHead, which fills the shared mData from the post detail and then chains
 * into reloadData for page 1 of comments. The adapter renders straight from mData, so each change
 * to mData is followed by reloadItemData. Pulling the top edge repeats that chain, and pulling the
 * bottom edge fetches the next comment page while lastPage is greater than currentPage. The
 * showDialog flag blocks a second photo viewer until a local broadcast clears it.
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.TrendsDetailAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.PhotoDialog;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Comment;
import hbr.eshop.kobe.model.Trends;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendsDetailFragment extends BaseFragment {

    private static final String TAG = TrendsDetailFragment.class.getSimpleName();

    /**
     * Built once in initRecyclerView. The null check there keeps the same adapter if the view is
     * created again.
     */
    private TrendsDetailAdapter mItemAdapter;
    /**
     * The adapter holds this same object. Fields and lists are changed in place, because assigning
     * a new Trends here would leave the adapter showing the old one.
     */
    private Trends mData = new Trends();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyView)
    QMUILinearLayout emptyView;
    @BindView(R.id.txtContent)
    AppCompatEditText txtContent;
    @BindView(R.id.btnSend)
    AppCompatButton btnSend;

    /**
     * The post id from the fragment arguments. It is used in the detail and comments URLs and as a
     * request parameter.
     */
    private String strID;
    /**
     * True from the moment a PhotoDialog is shown until the dismiss broadcast arrives, so repeated
     * image taps open only one viewer.
     */
    private boolean showDialog = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_DIALOG_DISMISS")) {
                showDialog = false;
            }

        }
    };

    /**
     * currentPage starts at 1 and is overwritten by the server's meta.current_page. lastPage stays
     * 0 until a response with meta arrives, so a bottom pull before that shows the no-more tip.
     */
    public int currentPage = 1;
    public int lastPage;

    @Override
    protected View onCreateView() {
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trends, null);
        ButterKnife.bind(this, layout);
        // Top padding equal to the status bar height keeps the content below the status bar.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);

        // The arguments must be set, or getArguments() returns null and this line throws.
        strID = getArguments().getString("id");

        initTopBar();
        initRecyclerView();

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!canDo()) {
                    return;
                }

                setData();
            }

        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen reloads the post and resets the
        // comments to page 1.
        loadHead(null);

        // The receiver listens only for this action, which resets showDialog.
        IntentFilter filter = new IntentFilter("hbr.eshop.kobe.ACTION_DIALOG_DISMISS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered only when the fragment is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popBackStack();
            }

        });

        mTopBar.setTitle("瞬间");
    }

    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {

            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction pullAction) {
                // The top edge reloads everything. The bottom edge pages forward, for example
                // currentPage 2 with lastPage 3 requests page 3, and at currentPage 3 the tip is
                // shown instead.
                if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    loadHead(pullAction);
                } else if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    if (lastPage > currentPage) {
                        reloadData(pullAction, currentPage + 1);
                    } else {
                        showTip("没有更多评论了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        // Each triggered action must be finished, or the pull indicator stays
                        // visible. The request paths finish it in their callbacks.
                        mPullLayout.finishActionRun(pullAction);
                    }
                }
            }

        });

        if (mItemAdapter == null) {
            mItemAdapter = new TrendsDetailAdapter(getContext(), mData, new TrendsDetailAdapter.TrendsLisener() {

                // The position is ignored here, because follow and like act on the post's author
                // and the post itself in mData.
                @Override
                public void onAttentionClick(int position) {
                    if (!canDo()) {
                        return;
                    }

                    sendFollow();
                }

                @Override
                public void onLikeClick(int position) {
                    if (!canDo()) {
                        return;
                    }

                    sendLikeTrends();
                }

                // The position is used directly as an index into mData.comments by
                // sendLikeComments.
                @Override
                public void onLikeCommentClick(int position) {
                    if (!canDo()) {
                        return;
                    }

                    sendLikeComments(position);
                }

                @Override
                public void onShareClick(int position) {
                    if (!canDo()) {
                        return;
                    }

                    sendShare(position);
                }

                @Override
                public void onImageClick(List<String> imageData, int currentPosition) {
                    // Checked before canDo(), so taps while a viewer is open return at once.
                    if (showDialog) {
                        return;
                    }

                    if (!canDo()) {
                        return;
                    }

                    // Set before showing, and cleared only by the dismiss broadcast handled in
                    // broadcastReceiver.
                    showDialog = true;

                    List<String> dataShare = new ArrayList<>();
                    dataShare.addAll(imageData);

                    Bundle bundle = new Bundle();
                    // Copied into an ArrayList because Bundle.putStringArrayList takes that type.
                    ArrayList<String> data = new ArrayList<>();
                    data.addAll(imageData);
                    // These keys are read back by PhotoDialog from its arguments, so they must
                    // match there as spelled.
                    bundle.putInt("currentPostion", currentPosition);
                    bundle.putStringArrayList("imageData", data);
                    PhotoDialog dialog = new PhotoDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager(), "");
                }

            });

            // The layout manager and adapter are attached only when the adapter is first created.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }

    /**
     * Loads page 1 of comments without a pull action to finish.
     */
    public void reloadData() {
        reloadData(null, 1);
    }

    /**
     * Fetches the post detail into mData. On success it hands off to reloadData for page 1,
     * passing the pull action on so that request finishes it.
     */
    public void loadHead(QMUIPullLayout.PullAction pullAction) {
        Log.i(TAG, "**loadHead**");

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", strID);

        // Requests HI_POSTS_LIST/{id}/show, and also sends the id as a parameter.
        HttpHelper.getInstance().get(Constants.HI_POSTS_LIST + "/" + strID + "/show", params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                showMessage(errorMessage);

                // Null when called from onResume or after a new comment, where there is no pull to
                // finish.
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject bean) {
                // Any missing key makes a getter throw. Fields assigned before that point keep
                // their new values, and the ones after keep the old values.
                try {
                    mData.content = bean.getString("content");
                    mData.like_count = bean.getInt("like_count");
                    mData.comment_count = bean.getInt("comment_count");
                    mData.share_count = bean.getInt("share_count");
                    mData.view_count = bean.getInt("view_count");
                    mData.is_share = bean.getBoolean("is_share");
                    mData.is_like = bean.getBoolean("is_like");
                    mData.is_recommend = bean.getBoolean("is_recommend");
                    mData.setTimeString(bean.getString("created_at"));
                    mData.id = bean.getString("id");
                    mData.city = bean.getString("city");

                    // The user block is optional. Without it, mData.user keeps whatever it held
                    // before.
                    if (bean.has("user")) {
                        JSONObject user = bean.getJSONObject("user");

                        mData.user.id = user.getString("id");
                        mData.user.nickname = user.getString("nickname");
                        mData.user.avatar = user.getString("avatar");
                        mData.user.avatar_frame = user.getString("avatar_frame");
                        mData.user.is_follow = user.getBoolean("is_follow");
                        mData.user.net_easy_accid = user.getString("net_easy_accid");
                    }

                    // Parsed into a temporary list first. If "images" is missing or bad, the
                    // exception comes before clear(), so the old images stay.
                    List<String> images = new ArrayList<String>();
                    JSONArray imageArray = bean.getJSONArray("images");
                    for (int i = 0; i < imageArray.length(); ++i) {
                        images.add(imageArray.getString(i));
                    }

                    mData.images.clear();
                    mData.images.addAll(images);

                    // The pull action is passed on rather than finished here. The comments request
                    // finishes it whether it succeeds or fails.
                    reloadData(pullAction, 1);
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                    // Finished here because reloadData is not reached on this path.
                    if (pullAction != null) {
                        mPullLayout.finishActionRun(pullAction);
                    }
                }
            }

        }, null);
    }

    /**
     * Loads one page of comments. Page 1 replaces the list and later pages are appended. The page
     * is recorded before the request starts, and a failed request puts back the page shown before.
     */
    public void reloadData(QMUIPullLayout.PullAction pullAction, int page) {
        final int shownPage = currentPage;
        currentPage = page;

        Log.i(TAG, "**reloadData**");

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", strID);

        // Page 1 is sent without a page parameter. Later pages send it, for example "page"="3".
        if (currentPage > 1) {
            params.put("page", String.valueOf(currentPage));
        }

        // Requests HI_POSTS_LIST/{id}/comments, and the response must contain a "data" array.
        HttpHelper.getInstance().get(Constants.HI_POSTS_LIST + "/" + strID + "/comments", params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                currentPage = shownPage;
                showMessage(errorMessage);

                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject bean) {
                try {
                    List<Comment> dataList = new ArrayList<>();
                    JSONArray commentArray = bean.getJSONArray("data");
                    for (int i = 0; i < commentArray.length(); ++i) {
                        JSONObject object = commentArray.getJSONObject(i);

                        Comment comments = new Comment();
                        comments.id = object.getString("id");
                        comments.content = object.getString("content");
                        comments.post_id = object.getInt("post_id");
                        comments.like_count = object.getInt("like_count");
                        comments.is_like = object.getBoolean("is_like");
                        comments.setTimeString(object.getString("created_at"));

                        // The user block is optional per comment. Without it, that comment keeps
                        // the default user values of a new Comment.
                        if (object.has("user")) {
                            JSONObject user = object.getJSONObject("user");

                            comments.user.id = user.getString("id");
                            comments.user.nickname = user.getString("nickname");
                            comments.user.avatar = user.getString("avatar");
                            comments.user.avatar_frame = user.getString("avatar_frame");
                            comments.user.is_follow = user.getBoolean("is_follow");
                            comments.user.net_easy_accid = user.getString("net_easy_accid");
                        }

                        dataList.add(comments);
                    }

                    // Without meta, currentPage stays at the requested page and lastPage keeps its
                    // previous value.
                    if (bean.has("meta")) {
                        JSONObject meta = bean.getJSONObject("meta");

                        // The server's page replaces the requested one and decides below whether
                        // the list is cleared.
                        currentPage = meta.getInt("current_page");
                        lastPage = meta.getInt("last_page");
                        int total = meta.getInt("total");

                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    }

                    // The list is cleared only after every comment has parsed, so a JSON error
                    // leaves the old comments shown.
                    if (currentPage == 1) {
                        mData.comments.clear();
                    }

                    mData.comments.addAll(dataList);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }

                // Outside the try block, so the pull finishes after a parse error as well.
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

        }, null);
    }

    /**
     * Posts notifyDataSetChanged to the UI thread whatever thread calls this. It does nothing once
     * the fragment has no activity.
     */
    public void reloadItemData() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    /**
     * Toggles following the post's author: POST when not following, DELETE otherwise. Unlike
     * comment likes, the local flag flips only after the server succeeds.
     */
    private void sendFollow() {
        if (!mData.user.is_follow) {
            // A null parameter map is passed because the user id is carried in the URL.
            HttpHelper.getInstance().post(Constants.HI_USER_FOLLOW_LIST + "/" + mData.user.id + "/follow", null, getContext(), new HttpHelper.HttpRequestListener() {

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    showMessage(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject bean) {
                    try {
                        mData.user.is_follow = true;
                        showTip("关注成功");
                        reloadItemData();
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

            }, null);
        } else {
            HttpHelper.getInstance().delete(Constants.HI_USER_FOLLOW_LIST + "/" + mData.user.id + "/follow", null, getContext(), new HttpHelper.HttpRequestListener() {

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    showMessage(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject bean) {
                    try {
                        mData.user.is_follow = false;
                        showTip("取消关注成功");
                        reloadItemData();
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

            }, null);
        }
    }

    /**
     * Toggles the like on the post. The count changes only on success, for example 10 becomes 11
     * after the POST and 11 goes back to 10 after the DELETE.
     */
    private void sendLikeTrends() {
        if (!mData.is_like) {
            HttpHelper.getInstance().post(Constants.HI_POSTS_LIST + "/" + mData.id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    showMessage(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject bean) {
                    try {
                        mData.is_like = true;
                        mData.like_count++;

                        showTip("点赞成功");
                        reloadItemData();
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

            }, null);
        } else {
            HttpHelper.getInstance().delete(Constants.HI_POSTS_LIST + "/" + mData.id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    showMessage(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject bean) {
                    try {
                        mData.is_like = false;
                        mData.like_count--;

                        showTip("取消点赞成功");
                        reloadItemData();
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

            }, null);
        }
    }

    /**
     * Optimistic toggle of a comment's like. The UI updates first, and the failure callback undoes
     * exactly that change. For example, 3 shows as 4 at once and falls back to 3 if the POST
     * fails. The failure callback undoes it on the same comment, even if the list was reloaded.
     */
    private void sendLikeComments(final int index) {
        // The index must be within mData.comments, or get() throws before any request is sent.
        final Comment comment = mData.comments.get(index);
        if (!mData.comments.get(index).is_like) {
            mData.comments.get(index).is_like = true;
            mData.comments.get(index).like_count++;
            reloadItemData();

            // The comment's id goes into the URL HI_COMMENTS_LIST/{commentId}/likes.
            HttpHelper.getInstance().post(Constants.HI_COMMENTS_LIST + "/" + mData.comments.get(index).id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    comment.is_like = false;
                    comment.like_count--;
                    reloadItemData();
                    showMessage(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject bean) {
                    try {
                        showTip("点赞成功");
                    } catch (Exception e) {
                        Log.e(TAG, "payWithWeixin error:", e);
                    }
                }

            }, null);
        } else {
            // This is the unlike branch, the mirror of the like branch above: the count drops at
            // once and onFailure adds it back.
            mData.comments.get(index).is_like = false;
            mData.comments.get(index).like_count--;
            reloadItemData();

            HttpHelper.getInstance().delete(Constants.HI_COMMENTS_LIST + "/" + mData.comments.get(index).id + "/likes", null, getContext(), new HttpHelper.HttpRequestListener() {

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    comment.is_like = true;
                    comment.like_count++;
                    reloadItemData();
                    showMessage(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject bean) {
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
     * The position is not used. With images, the first one is loaded as a bitmap and the share
     * starts only once Glide delivers it. Without images, the share starts at once with a null
     * bitmap.
     */
    private void sendShare(int position) {
        if (mData.images.size() > 0) {
            Glide.with(getContext()).asBitmap().load(mData.images.get(0)).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    ((MainActivity)getActivity()).showShareMessage("GO范，一起定义潮流生活", mData.content, resource, mData.id);
                }

            });
        } else {
            ((MainActivity)getActivity()).showShareMessage("GO范，一起定义潮流生活", mData.content, null, mData.id);
        }
    }

    /**
     * Posts txtContent as a new comment on mData.id, which loadHead filled in.
     */
    public void setData() {
        Log.i(TAG, "**setData**");

        // The keyboard is hidden before the request, whatever the result.
        QMUIKeyboardHelper.hideKeyboard(txtContent);

        Map<String, String> params = new HashMap<String, String>();
        params.put("content", txtContent.getText().toString());
        params.put("post_id", mData.id);

        HttpHelper.getInstance().post(Constants.HI_COMMENTS_LIST, params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                showMessage(errorMessage);
            }

            @Override
            public void onSuccess(JSONObject bean) {
                try {
                    showTip("发布成功");

                    // The input is cleared only on success, so on failure the text stays for
                    // another try.
                    txtContent.setText("");
                    txtContent.clearFocus();

                    // Reloads the post for the new counts and comments from page 1, so the new
                    // comment shows and paging starts over.
                    loadHead(null);
                } catch (Exception e) {
                    Log.e(TAG, "setData error:", e);
                    showMessage(R.string.json_error);
                }
            }

        }, null);
    }

}
