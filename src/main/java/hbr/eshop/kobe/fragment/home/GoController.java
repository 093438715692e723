/*
 * Builds a home screen that combines a looping image carousel with five thumbnail shortcuts, a row
 * of promotional tiles, a keyword search box and a two-column product grid with pull-to-refresh
 * paging. Entering the screen calls reloadBanner, which fetches ad groups into mADData, lays them
 * out through bindBanner and then calls reloadData for the first product page. reloadData merges
 * each returned page into mData, the list the grid adapter was built with, and redraws the grid on
 * the UI thread. The isloading flag, currentPage and lastPage are shared by searches, top pulls
 * and bottom pulls, so a new product request is dropped while another is still running.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.youth.banner.loader.ImageLoader;
import com.zhpan.bannerview.BannerViewPager;

import hbr.eshop.kobe.Adapter.BannerAdapter;
import hbr.eshop.kobe.Adapter.BannerHolder;
import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.AlertNewView;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Ads;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inflates controller_go into itself, so every bound view is a child of this controller;
 * mainActivity, showMessage and startFragment are inherited from BaseController.
 */
public class GoController extends BaseController   {

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private String TAG=getClass().getName();

    /**
     * Its query text is sent as the keywords parameter by reloadData, and submitting it restarts
     * the product list at page 1.
     */
    @BindView(R.id.txtSearch)
    SearchView txtSearch;
    @BindView(R.id.recyclerView)
    RecyclerView  mRecyclerView1;
    /**
     * Top pulls reload page 1 and bottom pulls ask for the next page; see initRecyclerView.
     */
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;

    @BindView(R.id.imgTogether)
    AppCompatImageView imgTogether;
    @BindView(R.id.titleHalf)
    AppCompatTextView  titleHalf;
    @BindView(R.id.titleGrab)
    AppCompatTextView  titleGrab;
    @BindView(R.id.titleLimit)
    AppCompatTextView  titleLimit;
    @BindView(R.id.titleLottery)
    AppCompatTextView  titleLottery;

    /**
     * Each tile shows the first ad of one group (ids 3 to 6) and opens that ad's link when tapped.
     */
    @BindView(R.id.btnHalf)
    QMUIRadiusImageView btnHalf;
    @BindView(R.id.btnGrab)
    QMUIRadiusImageView btnGrab;
    @BindView(R.id.btnLimit)
    QMUIRadiusImageView btnLimit;
    @BindView(R.id.btnLottery)
    QMUIRadiusImageView btnLottery;

    /**
     * Thumbnail i shows the icon of carousel item i and jumps the carousel to index i when tapped.
     */
    @BindView(R.id.btnBanner1)
    QMUIRadiusImageView  btnBanner1;
    @BindView(R.id.btnBanner2)
    QMUIRadiusImageView  btnBanner2;
    @BindView(R.id.btnBanner3)
    QMUIRadiusImageView  btnBanner3;
    @BindView(R.id.btnBanner4)
    QMUIRadiusImageView  btnBanner4;
    @BindView(R.id.btnBanner5)
    QMUIRadiusImageView  btnBanner5;

    /**
     * Indicator i is kept visible only while carousel page i is selected.
     */
    @BindView(R.id.imgIndicator1)
    AppCompatImageView imgIndicator1;
    @BindView(R.id.imgIndicator2)
    AppCompatImageView imgIndicator2;
    @BindView(R.id.imgIndicator3)
    AppCompatImageView imgIndicator3;
    @BindView(R.id.imgIndicator4)
    AppCompatImageView imgIndicator4;
    @BindView(R.id.imgIndicator5)
    AppCompatImageView imgIndicator5;

    @BindView(R.id.layoutBox2)
    ConstraintLayout layoutBox2;
    @BindView(R.id.layoutBox)
    LinearLayout    linearLayout;

    private BannerViewPager<Ads.Ad, BannerHolder> banner;
    private CoinAdapter.ProductAdapter mItemAdapter1;
    /**
     * Handed to the grid adapter at construction and never reassigned here; reloadData clears and
     * appends to it and then notifies the adapter.
     */
    private List<Product> mData= new ArrayList<>();
    /**
     * Ad groups from the last fully parsed banner response, read by both click listeners and by
     * bindBanner.
     */
    private List<Ads>     mADData=new ArrayList<>();
    /**
     * Ads of the group with id 2, which feed the carousel and the thumbnails.
     */
    private List<Ads.Ad>  mBannerData=new ArrayList<Ads.Ad>();
    /**
     * Filled in initUI in thumbnail order, so index i in both lists lines up with carousel
     * position i.
     */
    private List<QMUIRadiusImageView> arrBanner=new ArrayList<>();
    private List<AppCompatImageView>  arrIndicator=new ArrayList<>();
    private AlertNewView alertNew;

    private QMUIPullLayout.PullAction currentAction;

    /**
     * ButterKnife.bind must follow the inflate so the annotated views exist; no data is fetched
     * here, that waits for onEnterControl.
     */
    public GoController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_go,this);
        ButterKnife.bind(this);
        initUI();
        initBanner();
        initRecyclerView();
    }

    private void initUI(){
        //设置顶部状态栏高度
        linearLayout.setPadding(0,QMUIStatusBarHelper.getStatusbarHeight(getContext()),0,0);

        arrBanner.add(btnBanner1);
        arrBanner.add(btnBanner2);
        arrBanner.add(btnBanner3);
        arrBanner.add(btnBanner4);
        arrBanner.add(btnBanner5);

        arrIndicator.add(imgIndicator1);
        arrIndicator.add(imgIndicator2);
        arrIndicator.add(imgIndicator3);
        arrIndicator.add(imgIndicator4);
        arrIndicator.add(imgIndicator5);

        //设置搜索栏背景透明
        txtSearch.setIconifiedByDefault(false);
        // Clears the background of the query plate inside the SearchView.
        txtSearch.findViewById(R.id.search_plate).setBackground(null);
        txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the SearchView's default submit handling in place after
                // the reload starts.
                reloadData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        btnBanner1.setOnClickListener(bannerClickListener);
        btnBanner2.setOnClickListener(bannerClickListener);
        btnBanner3.setOnClickListener(bannerClickListener);
        btnBanner4.setOnClickListener(bannerClickListener);
        btnBanner5.setOnClickListener(bannerClickListener);

        btnHalf.setOnClickListener(adsClickListener);
        btnGrab.setOnClickListener(adsClickListener);
        btnLimit.setOnClickListener(adsClickListener);
        btnLottery.setOnClickListener(adsClickListener);
        imgTogether.setOnClickListener(adsClickListener);
    }

    /**
     * Maps a thumbnail to carousel index 0 to 4; a view with any other id falls through to index
     * 0.
     */
    public View.OnClickListener bannerClickListener =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            int  pos=0;
            if(view.getId()==R.id.btnBanner1){
                pos=0;
            }
            else if(view.getId()==R.id.btnBanner2){
                pos=1;
            }
            else if(view.getId()==R.id.btnBanner3){
                pos=2;
            }
            else if(view.getId()==R.id.btnBanner4){
                pos=3;
            }
            else if(view.getId()==R.id.btnBanner5){
                pos=4;
            }
            // The page change callback registered in initBanner then updates the indicators.
            banner.setCurrentItem(pos);
        }
    };

    /**
     * Maps a tile to an ad group id: half 3, grab 4, limit 5, lottery 6, together 7. For example
     * tapping btnLimit gives 5, the loop finds the group with id 5 and its first ad's url is
     * opened.
     */
    public View.OnClickListener adsClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            int ad_id=0;
            if(view.getId()==R.id.btnHalf){
                ad_id=3;
            }
            else if(view.getId()==R.id.btnGrab){
                ad_id=4;
            }
            else if(view.getId()==R.id.btnLimit){
                ad_id=5;
            }
            else if(view.getId()==R.id.btnLottery){
                ad_id=6;
            }
            else if(view.getId()==R.id.imgTogether){
                ad_id=7;
            }
            // Views not in the mapping are ignored.
            if(ad_id==0){
                return;
            }
            // Taps before any banner response has arrived do nothing.
            if(mADData.size()>0) {
                String url="";
                String name="";
                for(Ads ads:mADData) {
                    if(ads.id==ad_id && ads.ads.size()>0){
                        // Takes the group's first ad; a group with no ads leaves the link empty.
                        url=ads.ads.get(0).url;
                        name=ads.ads.get(0).name;
                        break;
                    }
                }
                // A missing link, or one holding the text null, is not opened.
                if(TextUtils.isEmpty(url)||url.equals("null"))
                    return;
                mainActivity.goUrl(url,name);
            }
        }
    };

    /**
     * Fades in the indicator at pos only if it is GONE and fades out every other indicator that is
     * VISIBLE, each over 300 ms; for pos 2 indicator 2 appears and 0, 1, 3 and 4 are hidden. The
     * visibility checks stop repeated calls from restarting an animation, and a pos of 5 or more
     * hides all five.
     */
    private void showSamllBanner(int pos){
        for(int i=0;i< arrIndicator.size();i++){
            if(pos==i&&arrIndicator.get(i).getVisibility()==View.GONE){
                QMUIViewHelper.fadeIn(arrIndicator.get(i),300,null,true);
            }
            else if(pos!=i){
                if(arrIndicator.get(i).getVisibility()==View.VISIBLE) {
                    QMUIViewHelper.fadeOut(arrIndicator.get(i),300,null,true);
                }
            }
        }
    }

    /**
     * Auto-advances every 5000 ms with a 300 ms slide; pages come from banner.refreshData in
     * bindBanner.
     */
    private void initBanner(){
        banner = findViewById(R.id.banner);
        banner.setAutoPlay(true)
                .setScrollDuration(300)
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setInterval(5000)
                .setAdapter(new BannerAdapter())
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(int i) {
                        // Looks up group 2 again in mADData, keeping the last match, and opens the
                        // ad at the tapped index, which lines up with mBannerData because
                        // bindBanner copies that same group.
                        List<Ads.Ad>  ads2=new ArrayList<Ads.Ad>();
                        for(Ads ads:mADData){
                            if(ads.id==2) {
                                ads2=ads.ads;
                            }
                        }
                        Ads.Ad ad=ads2.get(i);
                        mainActivity.goUrl(ad.url,ad.name);
                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Keeps the small indicators in step with the visible page, whether it
                        // changed by swipe, timer or thumbnail tap.
                        showSamllBanner(position);
                    }
                })
                .create();
    }

    /**
     * Image loader that expects each path to be an Ads.Ad and loads its cover; any other object
     * type throws ClassCastException on the cast.
     */
    public class ImageAdapter extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Ads.Ad  ad=(Ads.Ad)path;
            mainActivity.showImage(ad.cover,imageView);
        }
    }

    /**
     * Posted through runOnUiThread so the HTTP callbacks can call it; it returns quietly while
     * mainActivity is unset, and the grid is made visible after the first successful load.
     */
    public void reloadItemData(){
        if(mainActivity==null)
            return;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mItemAdapter1!=null){
                    mItemAdapter1.notifyDataSetChanged();
                    mRecyclerView1.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Page last requested, then overwritten by the server's current_page; restored on failure.
     */
    public  int currentPage=1;
    /**
     * Last page reported by the server's meta block, used by bottom pulls to decide whether a next
     * page exists.
     */
    public  int lastPage;
    /**
     * Set while a product request is in flight and cleared in both callbacks, so concurrent calls
     * to reloadData return at once.
     */
    private boolean isloading=false;

    /**
     * Restarts at page 1. When currentPage is 3 and a search is submitted, isNext is false, no
     * page parameter is sent, the server answers page 1 and mData is replaced.
     */
    public void reloadData(){
        lastPage=1;
        reloadData(null,1);
    }


   /**
    * isNext is true when the same page is requested again (a bottom pull at the last page), and
    * then results are merged without duplicates instead of appended; shownPage is remembered so a
    * failure can restore it.
    */
   public void reloadData(QMUIPullLayout.PullAction action,int nextPage){
        if(isloading)
            return;
        isloading=true;
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        Log.i(TAG,"**reloadData**");

        boolean isNext=(currentPage==nextPage);
        final int shownPage=currentPage;
        currentPage=nextPage;

        Map<String, String> params = new HashMap<>();
        // Page 1 omits the parameter and relies on the server's default page.
        if(currentPage>1){
            params.put("page", String.valueOf(currentPage));
        }
        if(!TextUtils.isEmpty(txtSearch.getQuery()))
            params.put("keywords",txtSearch.getQuery().toString());
        HttpHelper.getInstance()
                .get(Constants.HI_PRODUCT, params, getContext(), new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        // The failed page is asked for again by the next pull.
                        currentPage=shownPage;
                        showMessage(error);
                        isloading=false;
                        if(action!=null)
                            mPullLayout.finishActionRun(action);
                    }
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            List<Product>  list=new ArrayList<>();
                            // Every product needs all six fields; a missing one throws before
                            // mData is touched, so the list shown stays as it was.
                            JSONArray  jary= json.getJSONArray("data");
                            for(int i=0;i<jary.length();i++){
                                JSONObject o=jary.getJSONObject(i);
                                Product product=new Product();
                                product.id=o.getInt("id");
                                product.title=o.getString("title");
                                product.price=(float) o.getDouble("price");
                                product.original_price=(float) o.getDouble("original_price");
                                product.cover=o.getString("cover");
                                product.likecount=o.getInt("like_count");
                                list.add(product);
                            }
                            JSONObject meta=json.getJSONObject("meta");
                            // The server's page numbers replace the requested ones, so currentPage
                            // follows the response even if it differs from nextPage.
                            currentPage=meta.getInt("current_page");
                            lastPage=meta.getInt("last_page");
                            int total=meta.getInt("total");
                            Log.i("productlist","currentPage:"+currentPage+ ",lastPage:"+lastPage+ ",total:"+total);

                            // A first page replaces the list rather than adding to it.
                            if(currentPage==1)
                                mData.clear();
                            // Skips products whose id is already in mData; index records whether
                            // any new product was added. With mData ids 1, 2, 3 and a page of 3
                            // and 4, only 4 is added; a page of 1 and 2 adds nothing and the info
                            // tip is shown.
                            if(isNext){
                                //检查是否已经存在
                                boolean index=false;
                                for(int i=0;i<list.size();i++){
                                    Product p=list.get(i);
                                    for (int j = 0; j < mData.size(); j++) {
                                        if(mData.get(j).id==p.id){
                                            p=null;
                                            break;
                                        }
                                    }
                                    if(p!=null){
                                        mData.add(p);
                                        index=true;
                                    }
                                }
                                if(!index)
                                    mainActivity.showTip("没有更多商品了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                            }else{
                                // A different page is appended as is, without an id check.
                                mData.addAll(list);
                            }
                            reloadItemData();
                        } catch (Exception e) {
                            Log.e(TAG, "reloadData error:",e);
                            showMessage(R.string.json_error);
                        }
                        // Cleared even after a parse error so later pulls can still load.
                        isloading=false;
                        if(action!=null)
                            mPullLayout.finishActionRun(action);
                    }
                }, null);
    }

     /**
      * Not guarded by isloading; a failure only shows the message and no products are loaded,
      * while success replaces the groups, binds them and then starts a page 1 product load.
      */
     public void reloadBanner() {
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        Log.i(TAG, "**reloadBannar**");
        Map<String, String> params = new HashMap<>();

        HttpHelper.getInstance()
                .get(Constants.HI_BANNAR, params, getContext(), new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        showMessage(error);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            List<Ads>  list=new ArrayList<>();
                            JSONArray  jary= json.getJSONArray("data");
                            for(int i=0;i<jary.length();i++){
                                JSONObject o=jary.getJSONObject(i);
                                Ads ad1=new Ads();
                                ad1.id=o.getInt("id");
                                ad1.name=o.getString("name");
                                // Each group must carry an ads array, even if empty, or the whole
                                // response is rejected.
                                JSONArray  jary2= o.getJSONArray("ads");
                                for(int j=0;j<jary2.length();j++){
                                    JSONObject o2a=jary2.getJSONObject(j);
                                    Ads.Ad ad2=new Ads.Ad();
                                    ad2.id= o2a.getInt("id");
                                    ad2.name=o2a.getString("name");
                                    ad2.description=o2a.getString("description");
                                    ad2.cover=o2a.getString("cover");
                                    ad2.url=o2a.getString("url");
                                    ad2.icon=o2a.getString("icon");
                                    ad1.ads.add(ad2);
                                }
                                list.add(ad1);
                            }
                            // The groups are swapped only after the whole response parsed, so a
                            // bad response keeps the previous ones.
                            mADData.clear();
                            mADData.addAll(list);
                            bindBanner();
                            reloadData();
                        } catch (Exception e) {
                            Log.e(TAG, "reloadBanner error:",e);
                            showMessage(R.string.json_error);
                        }
                    }
                }, null);
    }

    /**
     * Routes each ad group by id: 2 fills the carousel, 3 to 7 fill the tiles from their first ad,
     * and 9 may open a one-time popup.
     */
    private void bindBanner() {
        if(mADData!=null){
            try {
                for (Ads ads : mADData) {
                    // The carousel list is replaced only when a group 2 is present, and that group
                    // may be empty.
                    if (ads.id==2) {
                        mBannerData.clear();
                        mBannerData.addAll(ads.ads);
                    } else {
                        // Groups other than 2 are used only when they hold at least one ad.
                        if (ads.ads != null && ads.ads.size() > 0) {
                            if(ads.id==3){
                                Ads.Ad ad=ads.ads.get(0);
                                mainActivity.showImage(ad.cover,btnHalf);
                                titleHalf.setText(ad.name);
                            }
                            else if(ads.id==4){
                                Ads.Ad ad=ads.ads.get(0);
                                mainActivity.showImage(ad.cover,btnGrab);
                                titleGrab.setText(ad.name);
                            }
                            else if(ads.id==5){
                                Ads.Ad ad=ads.ads.get(0);
                                mainActivity.showImage(ad.cover,btnLimit);
                                titleLimit.setText(ad.name);
                            }
                            else if(ads.id==6){
                                Ads.Ad ad=ads.ads.get(0);
                                mainActivity.showImage(ad.cover,btnLottery);
                                titleLottery.setText(ad.name);
                            }
                            else if(ads.id==7){
                                Ads.Ad ad=ads.ads.get(0);
                                mainActivity.showImage(ad.cover,imgTogether);
                            }
                            else if(ads.id==9){
                                // The flag is cleared before the popup opens, so later binds in
                                // the same session skip it; tapping the popup opens its ad's link.
                                if(UserState.getInstance(getContext()).needShowNew) {
                                    Ads.Ad  temp=ads.ads.get(0);
                                    UserState.getInstance(getContext()).needShowNew=false;
                                    alertNew=new AlertNewView(getContext(),temp.cover);
                                    alertNew.Show(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mainActivity.goUrl(temp.url,temp.name);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                titleHalf.setText("");
                titleGrab.setText("");
                titleLimit.setText("");
                titleLottery.setText("");
                // Only the first five carousel ads get a thumbnail, made visible with the ad's
                // icon; thumbnails past the number of ads keep their earlier visibility.
                for(int i=0;i<mBannerData.size();i++){
                    if(i<arrBanner.size()) {
                        QMUIRadiusImageView btn = arrBanner.get(i);
                        btn.setVisibility(View.VISIBLE);
                        mainActivity.showImage(mBannerData.get(i).icon, btn);
                    }
                }
            }catch(Exception e){
                Log.e(TAG,"bindBanner error:",e);
                mainActivity.showTip(e.getLocalizedMessage());
            }
            banner.refreshData(mBannerData);
        }
    }

    private void initRecyclerView() {
        // Each pull's spinner is closed by a 500 ms timer regardless of the request, since the
        // requests here pass no action. At the bottom, with currentPage 2 and lastPage 3 page 3 is
        // asked for; with both at 3 page 3 is asked for again, which normally adds nothing and
        // shows the no-more tip.
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(final QMUIPullLayout.PullAction action) {
                mPullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullLayout.finishActionRun(action);
                    }
                }, 500);

                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(null,1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {

                    if(lastPage>currentPage)
                        reloadData(null,currentPage+1);
                    else
                        reloadData(null,currentPage);
                }
            }
        });
        // Built once; a tap opens a ProductFragment with the tapped product's id in its id
        // argument.
        if(mItemAdapter1 == null) {
            mItemAdapter1 = new CoinAdapter.ProductAdapter(getContext(), mData, 3, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle b=new Bundle();
                    b.putInt("id",mData.get(position).id);
                    ProductFragment childFragment=new ProductFragment();
                    childFragment.setArguments(b);
                    startFragment(childFragment);
                }
            },null);
            // Two columns, with the layout manager's scrolling disabled and nested scrolling off
            // on the grid.
            CustomGridLayoutManager linearLayoutManager = new CustomGridLayoutManager(getContext(), 2);
            linearLayoutManager.setScrollEnabled(false);
            mRecyclerView1.setLayoutManager(linearLayoutManager);
            mRecyclerView1.setAdapter(mItemAdapter1);
            mRecyclerView1.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onEnterControl(int op) {
        reloadBanner();
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        if(banner!=null) {
            banner.startLoop();
        }
    }

    @Override
    public void onLeaveControl() {
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        if(banner!=null) {
            banner.stopLoop();
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
