/*
 * Shows shipping tracking for one order. The order id comes from the fragment arguments, and each
 * onResume fetches that order's express endpoint. The response fills the header text views and a
 * RecyclerView of time/status entries. reloadData parses the response and replaces the contents of
 * mData in place, then reloadItemData notifies the adapter on the UI thread. Non-zero status codes
 * and request failures show a tip or message and leave the views as they were.
 */
package hbr.eshop.kobe.fragment.order;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Logistics;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsFragment extends BaseFragment {

    @BindView(R.id.topbar) QMUITopBar mTopBar;

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    @BindView(R.id.titleName) AppCompatTextView titleName;
    @BindView(R.id.titleState) AppCompatTextView titleState;
    @BindView(R.id.titleCourier) AppCompatTextView titleCourier;
    @BindView(R.id.titlePhone) AppCompatTextView titlePhone;
    @BindView(R.id.titleTime) AppCompatTextView titleTime;

    /**
     * Mutated in place (clear, then addAll) rather than reassigned, so the list handed to the
     * adapter at construction is the one that gets the new entries.
     */
    private List<Logistics> mData = new ArrayList<>();
    private CoinAdapter.LogisticsAdapter mItemAdapter;
    /**
     * Order id from the "id" argument; the request path is HI_ORDER + "/" + id + "/express".
     */
    String strID;

    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout root = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_logistics,null);
        root.setPadding(0,QMUIStatusBarHelper.getStatusbarHeight(getContext()),0,0);

        ButterKnife.bind(this, root);
        initTopbar();
        initRecyclerView();

        // getArguments() is null for a fragment created without arguments, so this line throws in
        // that case. strID must be set here before onResume calls reloadData.
        strID = getArguments().getString("id");

        return root;
    }

    //刷新界面用
    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning to this screen shows fresh tracking data.
        reloadData();
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("物流信息");
    }

    public void reloadItemData() {
        // The response can arrive after the fragment is detached, when there is no activity to
        // post to.
        if (getActivity() == null) {
            return;
        }
        // Posting through runOnUiThread makes the adapter notification happen on the main thread,
        // whichever thread calls this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mItemAdapter !=null)
                    mItemAdapter.notifyDataSetChanged();
            }
        });
    }

    public void reloadData() {

        // No query parameters; the order id travels in the path instead.
        HashMap map =  new HashMap<>();//参数
        HttpHelper.getInstance().get(Constants.HI_ORDER+ "/" + strID +"/express",map, getContext(),new HttpHelper.HttpRequestListener(){
            @Override
            public void onSuccess(JSONObject json) {

                try {

                    // 0 means success, and 201, 203, 204, 205 and 207 map to fixed tips. Any other
                    // value, such as 202, falls through to the generic branch and shows
                    // "未知错误(202):" followed by the server's msg.
                    int status = json.getInt("status");
                    if(status == 201)
                        showTip("快递单号错误");
                    else if(status == 203)
                        showTip("快递公司不存在");
                    else if(status == 204)
                        showTip("快递公司识别失败");
                    else if(status == 205)
                        showTip("还没有物流消息");
                    else if(status == 207)
                        showTip("IP限制");
                    else if(status == 0){


                        // Every field read here is required; a missing key throws and is reported
                        // as json_error. Header views set before the failing key keep their new
                        // text.
                        JSONObject result = json.getJSONObject("result");
                        titleName.setText(result.getString("expName"));
                        titleCourier.setText(result.getString("courier"));
                        titlePhone.setText(result.getString("courierPhone"));
                        titleTime.setText(result.getString("takeTime"));

                        // Only values 0 to 6 have a label; any other value leaves titleState
                        // showing its previous text.
                        int deliverystatus = result.getInt("deliverystatus");
                        if(deliverystatus == 0)
                            titleState.setText("快递收件(揽件)");
                        else if(deliverystatus == 1)
                            titleState.setText("在途中");
                        else if(deliverystatus == 2)
                            titleState.setText("正在派件");
                        else if(deliverystatus == 3)
                            titleState.setText("已签收");
                        else if(deliverystatus == 4)
                            titleState.setText("派送失败");
                        else if(deliverystatus == 5)
                            titleState.setText("疑难件");
                        else if(deliverystatus == 6)
                            titleState.setText("退件签收");

                        // Entries go into a temporary list first, so a parse error partway through
                        // the array leaves mData and the displayed list untouched.
                        List<Logistics> logisticsList = new ArrayList<>();
                        JSONArray array = result.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsItem = array.getJSONObject(i);
                            Logistics logistics = new Logistics();
                            logistics.time = jsItem.getString("time");
                            logistics.status = jsItem.getString("status");
                            logisticsList.add(logistics);
                        }

                        mData.clear();
                        mData.addAll(logisticsList);
                        reloadItemData();
                    }else
                        showTip("未知错误(" + status + "):" + json.getString("msg"));
                } catch (Exception e) {
                    // This also catches exceptions from the view updates, not only from JSON
                    // parsing.
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On transport failure only the message is shown; the header and list keep their
                // previous contents.
                showMessage(msg);
            }
        },null);
    }

    private void initRecyclerView() {

        // Guard keeps one adapter per fragment instance so repeated view creation does not replace
        // it; each new list view gets it.
        if (mItemAdapter == null) {
            //适配器
            mItemAdapter = new CoinAdapter.LogisticsAdapter(getContext(), mData, new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }

        //线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        //垂直布局，默认也是垂直布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //为RecyclerView设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);

        // The same adapter is attached to each newly created RecyclerView, so its data survives
        // view recreation.
        mRecyclerView.setAdapter(mItemAdapter);
    }

    @Override
    protected boolean canDragBack() { return true; }

    @Override
    protected boolean translucentFull() { return true;  }

}
