/*
 * Shows a paged list of notices fetched from the server, with pull-to-refresh at the top edge and
 * load-more at the bottom edge. onCreateView inflates and binds the layout, then sets up the top
 * bar and the list. onResume and both pull edges all go through reloadData(action, page), which
 * sends the request and on success fills mData, then calls reloadItemData to switch between the
 * empty view and the list and notify the adapter. currentPage and lastPage are shared between the
 * pull listener and the response handler: page 1 replaces mData, later pages append to it.
 */
package hbr.eshop.kobe.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Notice;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeFragment   extends BaseFragment {
    private static final String TAG = NoticeFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;

    @BindView(R.id.emptyView)
    QMUILinearLayout emptyView;

    /**
     * Handed to the adapter by reference and only changed in place with clear and addAll, so the
     * adapter always sees the same list object.
     */
    private List<Notice>mData = new ArrayList<>();
    private CoinAdapter.NoticeAdapter mItemAdapter;
    /**
     * Set to the requested page before each request, put back to the previous value on failure,
     * and overwritten by the server's current_page when the response has a meta block.
     */
    public int currentPage = 1;
    /**
     * Stays 0 until a response with meta arrives, so a bottom pull before that only shows the
     * no-more tip.
     */
    public int lastPage;



    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout layout  = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notice, null);
        ButterKnife.bind(this, layout);


        // Pushes the content down by the status bar height, since the fragment asks for a
        // translucent full-screen window.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()),0,0);

        initTopBar();
        initRecyclerView();
        return layout;
    }


    private void initTopBar() {


        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeFragment.this.popBackStack();
            }
        });


        mTopBar.setTitle("资讯公告");


    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1 with no pull action to finish, so the list is reset to
        // its first page.
        reloadData();
    }

    private void initRecyclerView() {


        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // A top-edge pull always restarts from page 1.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action,1);
                } else if(action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM){

                    // Example: lastPage 3 and currentPage 2 request page 3; once currentPage is 3
                    // the tip is shown instead.
                    if (lastPage > currentPage){
                        reloadData(action,currentPage+1);
                    }else{
                        showTip("没有更多商品了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        // No request is sent on this branch, so the pull action is ended here or
                        // the layout would stay in its loading state.
                        mPullLayout.finishActionRun(action);
                    }

                }
            }
        });


        // The adapter and layout manager are set up only when no adapter exists yet.
        if (mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.NoticeAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The notice is looked up by the clicked position in mData; it opens only when
                    // url is non-empty and is not the text "null", which is what getString gives
                    // for a JSON null.
                    Notice dataItem = mData.get(position);
                    if (!(TextUtils.isEmpty(dataItem.url)) && !dataItem.url.equals("null")){
                        ((MainActivity) getActivity()).goUrl(dataItem.url,"");

                    }

                }
            });


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(new CustomItemDecoration.BottomItemDecoration(getContext(),10));

            mRecyclerView.setAdapter(mItemAdapter);

        }
    }


    /**
     * 获取接口数据
     */
    public void reloadData() {
        // A plain reload has no pull indicator to finish and always starts at page 1.
        reloadData(null,1) ;

    }
    /**
     * 获取接口数据
     */
    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {

        // Kept so onFailure can put currentPage back to the page that was shown before this
        // request.
        final int shownPage = currentPage;
        currentPage = page;
        Log.i(TAG, "**reloadData**");
        Map<String, String> map = new HashMap<>();

        // Page 1 is requested without a page parameter; only later pages send one.
        if (currentPage > 1){
            map.put("page",String.valueOf(currentPage));
        }



        HttpHelper.getInstance().get(Constants.HI_MESSAGE_LIST, map, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int error_code, String msg) {
                // The failed page is asked for again by the next pull.
                currentPage = shownPage;
                showMessage(msg);

                if(pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try{
                    List<Notice>tempData = new ArrayList<>();

                    // A missing data array or a missing title, content, cover or url key throws
                    // and is caught below, leaving mData untouched because it is only changed
                    // after parsing succeeds.
                    JSONArray JsonArray = response.getJSONArray("data");
                    for (int i = 0 ;i<JsonArray.length();i++){
                        JSONObject dataItem = JsonArray.getJSONObject(i);
                        Notice item = new Notice();
                        item.title = dataItem.getString("title");
                        item.content = dataItem.getString("content");
                        item.cover = dataItem.getString("cover");
                        item.url = dataItem.getString("url");
                        tempData.add(item);
                    }

                    if (response.has("meta")){
                        JSONObject meta = response.getJSONObject("meta");
                        // The server's numbers replace the local ones, e.g. a request for page 2
                        // answered with current_page 2 and last_page 5 allows three more bottom
                        // pulls.
                        currentPage = meta.getInt("current_page");
                        lastPage = meta.getInt("last_page");
                        int total = meta.getInt("total");
                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);

                    }

                    // Page 1 replaces the list, any other page appends; without meta the requested
                    // page decides this.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(tempData);
                    reloadItemData();

                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }


                // Runs after both a good response and a parse error, so the pull indicator always
                // ends once a response has come back.
                if(pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }


            }
        },null);
    }


    /**
     * 刷新数据
     */
    public void reloadItemData() {
        // View changes are posted to the UI thread, and are skipped when the fragment has no
        // activity, e.g. when the response arrives after it was detached.
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty result hides the list and shows emptyView; any rows do the reverse.
                    if (mData.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    if (mItemAdapter != null   ) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }
}
