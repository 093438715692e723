/*
 * Two-pane browser: a type list on one side, and a three-column grid of the selected type's
 * entries, filtered by the search text, on the other. onResume calls reloadType, which rebuilds
 * mDataType as two fixed entries, brands and series, followed by the server's categories, then
 * calls reloadData(currentType). reloadData chooses the endpoint by index (0 brands, 1 specials,
 * otherwise categories with parent_id) and replaces mData. Tapping a type or editing the search
 * reloads the grid; tapping a grid item opens ProductListFragment with an id key chosen by
 * currentType, so indexes 0 and 1 must stay the fixed entries.
 */
package hbr.eshop.kobe.fragment.classify;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.Adapter.ClassifyAdapter;
import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.fragment.product.ProductListFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Classify;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment {


    @BindView(R.id.recyclerViewType)
    RecyclerView recyclerViewType;
    @BindView(R.id.titleType)
    AppCompatTextView titleType;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ClassifyAdapter mItemAdapter;
    private List<Classify>mData = new ArrayList<>();


    private CoinAdapter.SiftAdapter mTypeAdapter;
    private List<Classify>mDataType = new ArrayList<>();
    /**
     * Position of the last tapped type; only the search listener reads it, to reload that type
     * with the new text.
     */
    private int selectClassify = 0;
    /**
     * Index of the type whose entries are shown; reloadType uses it to restore the selection after
     * a resume, and the item click uses it to pick the bundle key.
     */
    private int currentType = 0;

    @BindView(R.id.txtSearch)
    SearchView txtSearch;

    @BindView(R.id.btnBack)
    AppCompatImageButton btnBack;


    @Override
    protected View onCreateView() {

        QMUIWindowInsetLayout layout = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_classify, null);
        // Pushes the content below the status bar, since the fragment asks for a translucent
        // full-screen window.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()),0,0);
        ButterKnife.bind(this, layout);
        // Keeps the search field expanded instead of collapsed to an icon.
        txtSearch.setIconifiedByDefault(false);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before leaving so it does not stay open over the previous
                // screen.
                QMUIKeyboardHelper.hideKeyboard(txtSearch);
                popBackStack();
            }
        });

        txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener()   {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's own submit handling in place.
                reloadData(selectClassify);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke sends a request, and each response replaces mData whole, so the
                // last response to arrive is what stays on screen.
                reloadData(selectClassify);
                return false;
            }
        });


        initRecyclerView();



        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The type list is fetched on every resume, and its success handler then reloads the grid.
        reloadType();

    }


    /**
     * 刷新数据
     */
    public void reloadItemData() {
        // View updates are posted to the UI thread and skipped when the fragment has no activity.
        if (getActivity() != null){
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
     * 刷新数据
     */
    public void reloadItemType() {
        // Posts through a main-looper Handler, so the refresh runs on the UI thread even when no
        // activity is attached.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (mTypeAdapter != null) {
                    mTypeAdapter.notifyDataSetChanged();
                }
            }
        };
        mainHandler.post(myRunnable);
    }


    public void reloadType() {

        Log.i(TAG, "**reloadType**");
        Map<String, String> map = new HashMap<>();


        HttpHelper.getInstance().get(Constants.HI_CATEGORIES, map, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int error_code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<Classify> tempData = new ArrayList<>();
                    // The two fixed entries go first so that indexes 0 and 1 always mean brands
                    // and series, e.g. three server categories give five entries, with the
                    // categories at 2 to 4.
                    Classify classifyBrands = new Classify();
                    classifyBrands.id = "brands";
                    classifyBrands.title = "品牌";
                    tempData.add(classifyBrands);

                    Classify classifySpecials = new Classify();
                    classifySpecials.id = "specials";
                    classifySpecials.title = "系列";
                    tempData.add(classifySpecials);


                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataItem = jsonArray.getJSONObject(i);
                            Classify item = new Classify();
                            item.id = dataItem.getString("id");
                            item.title = dataItem.getString("name");
                            mDataType.add(item);
                            tempData.add(item);
                        }



                    // mDataType ends up holding exactly tempData: the two fixed entries followed
                    // by the server categories in response order.
                    mDataType.clear();
                    mDataType.addAll(tempData);
                    reloadItemType();

                    if (mDataType.size() > 0){
                        // Reloads whichever type was shown before, e.g. after coming back from a
                        // product list with currentType 3, that category's entries are fetched
                        // again.
                        reloadData(currentType);
                    }
                }catch (Exception e){
                    Log.e(TAG, "reloadType error:", e);
                    showMessage(R.string.json_error);
                }



            }
        },null);





    }

    /**
     * 获取接口数据
     */
    public void reloadData(int select) {

        // select must be a valid index into mDataType; the title and currentType change before the
        // request, so they update even if it fails.
        currentType = select;
        Classify type = mDataType.get(select);
        titleType.setText(type.title);

        // The current query is always sent as keywords, even when it is empty.
        String search = txtSearch.getQuery().toString();

        Map<String, String> map = new HashMap<>();
        map.put("keywords", search);
        String url;

        // Example: 0 gets the brand list, 1 the series list, and 3 gets categories with parent_id
        // set to the id of mDataType entry 3.
        if (select == 0){
            // 品牌列表
            url = Constants.HI_BRANDS;

        }else   if(select == 1){
            // 系列列表
            url = Constants.HI_SPECIALS;

        }else {
            // 全部分类
            url = Constants.HI_CATEGORIES;
            String parent_id = mDataType.get(select).id;
            map.put("parent_id",parent_id);

        }

        HttpHelper.getInstance().get(url, map, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int error_code, String msg) {

                showMessage(msg);

            }

            @Override
            public void onSuccess(JSONObject response) {
                try{
                    List<Classify>tempData = new ArrayList<>();

                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0 ;i<jsonArray.length();i++){
                        JSONObject dataItem = jsonArray.getJSONObject(i);
                        Classify item = new Classify();
                        // id is optional here; entries without one leave item.id unassigned.
                        if (dataItem.has("id")){
                            item.id = dataItem.getString("id");
                        }

                        // name and icon are required; a missing one throws, is caught below, and
                        // leaves mData unchanged.
                        item.title = dataItem.getString("name");
                        item.img = dataItem.getString("icon");
                        // Stores a color resource id, not a resolved color value.
                        item.color = R.color.qmui_config_color_black;

                        tempData.add(item);
                    }

                    // Each response replaces the grid's whole list rather than appending.
                    mData.clear();
                    mData.addAll(tempData);
                    reloadItemData();


                }catch (Exception e){
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
            }
        },null);

    }


    private void initRecyclerView() {

        if (mTypeAdapter == null) {
            // A type tap closes the keyboard, remembers the position for later searches and
            // reloads the grid for that type.
            mTypeAdapter = new CoinAdapter.SiftAdapter(getContext(), mDataType, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    QMUIKeyboardHelper.hideKeyboard(txtSearch);
                    selectClassify = position;
                    reloadData(position);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerViewType.setLayoutManager(linearLayoutManager);
            recyclerViewType.setAdapter(mTypeAdapter);

        }

        if (mItemAdapter == null) {
            mItemAdapter = new ClassifyAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    QMUIKeyboardHelper.hideKeyboard(txtSearch);
                    ProductListFragment fragment = new ProductListFragment();
                    Bundle bundle = new Bundle();
                    // The key follows the shown type: 0 sends brand_id, 1 sends specials_id,
                    // anything else sends category_id, each carrying the tapped entry's id.
                    if (currentType == 0) {
                        // 品牌
                        bundle.putString("brand_id", mData.get(position).id);
                    }else if (currentType == 1){
                        // 系列
                        bundle.putString("specials_id", mData.get(position).id);
                    }else{
                        // 分类
                        bundle.putString("category_id", mData.get(position).id);
                    }
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
            });
            // Entries are laid out three per row.
            CustomGridLayoutManager glm = new CustomGridLayoutManager(getContext(), 3);
            mRecyclerView.setLayoutManager(glm);
            mRecyclerView.setAdapter(mItemAdapter);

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
