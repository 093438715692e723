/*
 * Shows a bottom panel that slides up and lets the user pick an address one level at a time:
 * province, city, area, then street. The constructor inflates the layout, wires the tab and list
 * listeners, and builds the whole tree once through getAreaJson and loadData. Show attaches the
 * view to the activity's decor view, rebuilds the tabs from the given Address and slides the panel
 * in. Each tab is one level. Selecting a tab makes reloadUI fill the shared list mCurrentData, and
 * tapping a row writes that name into the Address and opens the next tab. Show must run first,
 * because reloadUI and the click handler read the address field.
 */
package hbr.eshop.kobe.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import hbr.eshop.kobe.Adapter.AreaAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.model.Area;
import hbr.eshop.kobe.model.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressView extends LinearLayout  {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.inputPannel)
    QMUIConstraintLayout showLayout;

    /**
     * Built around the mCurrentData list object itself, so the rows shown are whatever reloadUI
     * leaves in that list before notifyDataSetChanged.
     */
    private AreaAdapter mItemAdapter;
    /**
     * Holds the full tree from loadData, with provinces at the top and each node's arrChidren
     * holding the next level down; after loading only the isCheck flags on its nodes change.
     */
    private List<Area> mData = new ArrayList<Area>();
    /**
     * Holds references to nodes of mData, not copies, so setting isCheck here also marks the tree.
     */
    private List<Area> mCurrentData = new ArrayList<Area>();

    private Product.ProductParameters checkParms;
    public boolean isShow = false;
    /**
     * Holds the caller's object from Show; choices are written straight into it, so the caller
     * sees them without any return value.
     */
    private Address address;
    private OnHideLisenter lisenter;
    public AddressView(Context context) {
        super(context);

        // Inflates into this view itself, so ButterKnife.bind(this) can find the bound children
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_address, this);
        ButterKnife.bind(this);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hide();
            }
        });
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Selecting a tab is what loads a level: reloadUI refills the list for the new position,
        // then the label turns bold; the tab left behind goes back to the normal face.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                reloadUI();
                changeTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if(mItemAdapter == null) {
            mItemAdapter = new AreaAdapter(getContext(), mCurrentData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The selected tab tells which level the tapped row belongs to; a choice keeps
                    // the levels above it and blanks every level below, so a new province never
                    // keeps an old city.
                    int index = tabs.getSelectedTabPosition();
                    if(index == 0){
                        address.addressProvince = mCurrentData.get(position).title;
                        address.addressCity = "";
                        address.addressArea = "";
                        address.addressStreet = "";
                        tabs.getTabAt(index).setText(address.addressProvince);
                    }else if(index == 1){
                        address.addressCity = mCurrentData.get(position).title;
                        address.addressArea = "";
                        address.addressStreet = "";
                        tabs.getTabAt(index).setText(address.addressCity);
                    }else if(index == 2){
                        address.addressArea = mCurrentData.get(position).title;
                        address.addressStreet = "";
                        tabs.getTabAt(index).setText(address.addressArea);
                        // Choosing an area ends the flow. The label is restyled here because no
                        // new tab gets selected, and the panel closes without opening a street
                        // tab.
                        changeTabTextView(tabs.getTabAt(index), true);
                        Hide();
                        return;
                    }else if(index == 3){
                        address.addressStreet = mCurrentData.get(position).title;
                        tabs.getTabAt(index).setText(address.addressStreet);
                    }


                    // Only rows with children open another level. Example: tabs are [province,
                    // city, area] and the user, on tab 0, picks a new province. Tab 1 exists, so
                    // it gets the placeholder label and is selected, and the loop removes tab 2
                    // because 0 + 2 < 3.
                    if(mCurrentData.get(position).arrChidren.size() > 0 && index < 3) {
                        if (index + 1 == tabs.getTabCount()) {
                            // When the user is on the last tab, a placeholder tab is appended;
                            // selecting it fires onTabSelected, which loads the next level into
                            // the list.
                            TabLayout.Tab newTab = tabs.newTab();
                            newTab.setText("请选择");
                            tabs.addTab(newTab);
                            tabs.selectTab(newTab);
                        } else {
                            TabLayout.Tab tab = tabs.getTabAt(index + 1);
                            tab.setText("请选择");
                            tabs.selectTab(tab);
                            // drop every tab after the next level
                            while (index + 2 < tabs.getTabCount()) {
                                tabs.removeTabAt(index + 2);
                            }
                        }
                    }
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mItemAdapter);
        }

        // 16 dp corner radius; the bottom edge keeps square corners.
        int radius = QMUIDisplayHelper.dp2px(getContext(), 16);
        showLayout.setRadius(radius, IQMUILayout.HIDE_RADIUS_SIDE_BOTTOM);

        // The bottom padding keeps the panel clear of the system bar. It is a fixed 56 dp when a
        // navigation bar is reported; otherwise it is the real screen height minus the usable
        // height, e.g. 2340 - 2260 = 80 px. Any failure while measuring gives no padding.
        int h =   0;
        boolean  hasNavigationBar = QMUIDisplayHelper.hasNavigationBar(getContext());
        try {
            if(hasNavigationBar)
                h =  QMUIDisplayHelper.dp2px(getContext(), 56);
            else {
                h = QMUIDisplayHelper.getRealScreenSize(context)[1] - QMUIDisplayHelper.getScreenHeight(context);
            }
        }catch(Exception ex){
            h =  0;
        }
        showLayout.setPadding(0,0,0,h);
        // The tree is parsed here once; the tabs are only built later, in Show.
        loadData();



    }

    /**
     * Styles a tab through the custom_tab layout, which is inflated on first use. A null tab, or
     * one without a content description, is left untouched. The text is copied from the tab on
     * every call, so a label changed with setText shows up in the custom view.
     */
    public  void changeTabTextView(TabLayout.Tab tab, boolean isChecked){
        if(tab == null)
            return;
        if(tab.getContentDescription() == null)
            return;
        if(tab.getCustomView() == null){
            tab.setCustomView(R.layout.custom_tab);
        }
        AppCompatTextView titleTab = tab.getCustomView().findViewById(R.id.titleTab);
        if(isChecked)
            titleTab.setTypeface(Typeface.DEFAULT_BOLD);
        else
            titleTab.setTypeface(Typeface.DEFAULT);
        titleTab.setTextColor(tabs.getTabTextColors());
        titleTab.setText(tab.getText());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Reads the raw area resource as UTF-8 and joins the lines with no separator. On an I/O error
     * it returns the empty string; new JSONArray then throws in loadData and mData stays empty.
     */
    private String getAreaJson()
    {
        Log.i("AddressView","读取 json  文件 转化 String  ");
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().openRawResource(R.raw.area),"UTF-8");
            BufferedReader bufReader = new BufferedReader( inputReader );

            String line="";
            StringBuilder builder = new StringBuilder();
            while((line = bufReader.readLine()) != null )
                builder.append(line);

            inputReader.close();
            bufReader.close();
            result = builder.toString();
            Log.i("TAG",builder.toString());
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result ;
    }
    /**
     * Turns the JSON into Area nodes up to four levels deep, with code as id and name as title.
     * First-level objects must have a children array, while deeper levels may omit it and get an
     * empty list. A parse error is logged and stops the loop, so mData keeps only the provinces
     * completed before it.
     */
    private void loadData() {
        try{
            mData.clear();
            //第一层  省 province 数据
            JSONArray areaArray = new JSONArray(getAreaJson());
            for(int i = 0; i < areaArray.length(); i++){
                JSONObject node1 = areaArray.getJSONObject(i);
                Area p = new Area();
                p.id = node1.getString("code");
                p.title = node1.getString("name");

                // 第二层 市 city 数据
                p.arrChidren = new ArrayList<Area>();
                JSONArray sub1 = node1.getJSONArray("children");
                for(int j=0; j<sub1.length(); j++){
                    JSONObject node2 = sub1.getJSONObject(j);
                    Area city = new Area();

                    city.id = node2.getString("code");
                    city.title = node2.getString("name");


                    // 第三层 区 的数据
                    city.arrChidren = new ArrayList<Area>();
                    if( node2.has("children") ){
                        JSONArray sub2 = node2.getJSONArray("children");
                        for(int k=0; k<sub2.length(); k++){
                            JSONObject node3 = sub2.getJSONObject(k);
                            Area area = new Area();

                            area.id = node3.getString("code");
                            area.title = node3.getString("name");
                            // 第四层 街道 的数据
                            area.arrChidren = new ArrayList<Area>();
                            if( node3.has("children") ){
                                JSONArray sub3 = node3.getJSONArray("children");
                                for(int m=0; m<sub3.length(); m++){
                                    JSONObject node4 = sub3.getJSONObject(m);
                                    Area street = new Area();

                                    street.id = node4.getString("code");
                                    street.title = node4.getString("name");

                                    area.arrChidren.add(street);
                                }
                            }

                            city.arrChidren.add(area);
                        }
                    }

                    p.arrChidren.add(city);
                }

                this.mData.add(p);
            }


        }catch (Exception ex){
            Log.e(this.getClass().getName(), "loadData error:", ex);
        }

    }
    /**
     * Walks mData down the names already stored in the Address, matching titles exactly and
     * stopping at the first match. The entry equal to the stored name gets isCheck true and its
     * siblings get false. When the stored name for this level is empty, the flags stay as they
     * were.
     */
    private void reloadUI() {
        mCurrentData.clear();
        int index = tabs.getSelectedTabPosition();
        if (index == 0) {
            //省
            mCurrentData.addAll(mData);
            if (!TextUtils.isEmpty(address.addressProvince)) {
                for (Area m : mCurrentData) {
                    if (m.title.equals(address.addressProvince))
                        m.isCheck = true;
                    else
                        m.isCheck = false;
                }
            }

        } else if (index == 1) {
            for (Area m : mData) {
                if (m.title.equals(address.addressProvince)) {
                    mCurrentData.addAll(m.arrChidren);

                    if (!TextUtils.isEmpty(address.addressCity)) {
                        for (Area c : mCurrentData) {
                            if (c.title.equals(address.addressCity))
                                c.isCheck = true;
                            else
                                c.isCheck = false;
                        }
                    }
                    break;
                }
            }

        } else if (index == 2) {
            // The labels let break A leave every nested loop once the match is found.
            A:
            for (Area x : mData) {
                if (x.title.equals(address.addressProvince)) {
                    B:
                    for (Area m : x.arrChidren) {
                        if (m.title.equals(address.addressCity)) {
                            mCurrentData.addAll(m.arrChidren);

                            if (!TextUtils.isEmpty(address.addressArea)) {
                                for (Area a : mCurrentData) {
                                    if (a.title.equals(address.addressArea))
                                        a.isCheck = true;
                                    else
                                        a.isCheck = false;
                                }
                            }

                            break A;
                        }
                    }
                }
            }
        }
         else if (index == 3) {
            A:
            for (Area x : mData) {
                if (x.title.equals(address.addressProvince)) {
                    B:
                    for (Area m : x.arrChidren) {
                        if (m.title.equals(address.addressCity)) {

                            C:
                            for(Area e : m.arrChidren){
                                if(e.title.equals(address.addressArea)){
                                    mCurrentData.addAll(e.arrChidren);
                                    if (!TextUtils.isEmpty(address.addressStreet)) {
                                        for (Area s : mCurrentData) {
                                            if (s.title.equals(address.addressStreet))
                                                s.isCheck = true;
                                            else
                                                s.isCheck = false;
                                        }
                                    }
                                    break A;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A level with no entries cannot be shown, for example when no node matches a stored name
        // or the node has no children. So the view steps back: the previous tab is selected first,
        // which reruns reloadUI for that level, and then this tab is removed.
        if (mCurrentData.size() == 0 && index > 0) {
            // 从当前tab 返回到上一个 tab
            tabs.selectTab(tabs.getTabAt(index - 1));
            tabs.removeTabAt(index);
        }
        if(mItemAdapter != null)
            mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one labelled tab for each filled level, in order, and stops at the first empty level
     * with a placeholder tab that is selected, so the user resumes there. For example, with
     * province and city set and area empty, the tabs are [province, city, placeholder] with the
     * third selected. The resulting selection fires onTabSelected, which loads the list.
     */
    private void reloadTab(){
        tabs.removeAllTabs();
        if(TextUtils.isEmpty(address.addressProvince)){
            TabLayout.Tab tab1 = tabs.newTab();
            tab1.setText("请选择");
            tabs.addTab(tab1);
            tabs.selectTab(tab1);
        }
        else {
            TabLayout.Tab tab1 = tabs.newTab();
            tab1.setText(address.addressProvince);
            tabs.addTab(tab1);

            if(TextUtils.isEmpty(address.addressCity)){
                TabLayout.Tab tab2 = tabs.newTab();
                tab2.setText("请选择");
                tabs.addTab(tab2);
                tabs.selectTab(tab2);
            }
            else {
                TabLayout.Tab tab2 = tabs.newTab();
                tab2.setText(address.addressCity);
                tabs.addTab(tab2);

                if(TextUtils.isEmpty(address.addressArea)){
                    TabLayout.Tab tab3 = tabs.newTab();
                    tab3.setText("请选择");
                    tabs.addTab(tab3);
                    tabs.selectTab(tab3);
                }else{
                    TabLayout.Tab tab3 = tabs.newTab();
                    tab3.setText(address.addressArea);
                    tabs.addTab(tab3);

                    if(TextUtils.isEmpty(address.addressStreet)){
                        TabLayout.Tab tab4 = tabs.newTab();
                        tab4.setText("请选择");
                        tabs.addTab(tab4);
                        tabs.selectTab(tab4);
                    } else{
                        TabLayout.Tab tab4 = tabs.newTab();
                        tab4.setText(address.addressStreet);
                        tabs.addTab(tab4);
                        tabs.selectTab(tab4);
                    }
                }
            }
        }
    }
    public void Show(Address address , OnHideLisenter l){
        this.address = address;
        this.lisenter = l;
        reloadTab();
        isShow = true;
        setId(R.id.pop_view);
        ViewGroup viewGroup = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // A view can have only one parent, so it is detached from any earlier one before being
        // added again.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        // The view is added full-screen on top of the decor view; only the inner panel slides up,
        // over 300 ms.
        viewGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.bringChildToFront(this);
        QMUIViewHelper.slideIn( showLayout,
                300,
                new Animation.AnimationListener() { // 进场动画
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                },
                true,
                QMUIDirection.BOTTOM_TO_TOP);
    }
    /**
     * The listener is told at once, before the slide-out. The view leaves the decor view only when
     * the animation ends, so it stays attached briefly after isShow turns false.
     */
    public void Hide(){
        isShow = false;
        if(lisenter != null)
            lisenter.OnHide();
        QMUIViewHelper.slideOut(  showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup viewGroup = (ViewGroup) ((Activity)getContext()).getWindow().getDecorView();
                viewGroup.removeView(AddressView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        },true, QMUIDirection.TOP_TO_BOTTOM);


    }



    /**
     * OnHide runs on every close, whether from the close button or from choosing an area.
     */
    public interface OnHideLisenter {
        void OnHide();
    }
}
