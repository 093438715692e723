/*
 * Runs a home screen with a banner carousel, five thumbnail buttons, five promotional images (four
 * with titles), a keyword search box and a paged two-column product grid. Entering the control
 * calls reloadBanner, which fetches ad groups. On success, bindBanner fills the carousel and
 * images, picking each slot by the group's numeric id, and reloadData then fetches page 1 of
 * products. Product pages build up in mData, the same list the grid adapter reads, and
 * reloadItemData refreshes the grid on the main thread. The scroll-to-bottom handler and
 * reloadData share currentPage, lastPage and isloading, and isloading lets only one product
 * request run at a time.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.BannerView2;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Ads;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldGoController extends BaseController {
    private String TAG = getClass().getName();

    /**
     * Product rows shown by the grid; the adapter holds this same list, so it is cleared and
     * appended to in place rather than reassigned.
     */
    private List<Product> mData = new ArrayList<>();
    private CoinAdapter.ProductAdapter mItemAdapter1;
    /**
     * Ad groups from the last parsed banner response. The group id decides the slot: 2 is the
     * carousel, 3 to 6 are the titled images and 7 is imgTogether.
     */
    private List<Ads> mADData = new ArrayList<>();
    /**
     * Ads of group 2, handed to the carousel; thumbnail i and carousel page i refer to entry i.
     */
    private List<Ads.Ad> mBannerData = new ArrayList<>();
    /**
     * The five thumbnails in page order, so carousel position i lines up with arrBanner.get(i).
     */
    private List<QMUIRadiusImageView> arrBanner = new ArrayList<>();

    @BindView(R.id.btnHalf)
    AppCompatImageView btnHalf;
    @BindView(R.id.btnGrab)
    AppCompatImageView btnGrab;
    @BindView(R.id.btnLottery)
    AppCompatImageView btnLottery;
    @BindView(R.id.btnLimit)
    AppCompatImageView btnLimit;

    @BindView(R.id.titleHalf)
    AppCompatTextView titleHalf;
    @BindView(R.id.titleGrab)
    AppCompatTextView titleGrab;
    @BindView(R.id.titleLottery)
    AppCompatTextView titleLottery;
    @BindView(R.id.titleLimit)
    AppCompatTextView titleLimit;

    @BindView(R.id.btnBanner1)
    QMUIRadiusImageView btnBanner1;
    @BindView(R.id.btnBanner2)
    QMUIRadiusImageView btnBanner2;
    @BindView(R.id.btnBanner3)
    QMUIRadiusImageView btnBanner3;
    @BindView(R.id.btnBanner4)
    QMUIRadiusImageView btnBanner4;
    @BindView(R.id.btnBanner5)
    QMUIRadiusImageView btnBanner5;

    @BindView(R.id.layoutBox2)
    ConstraintLayout layoutBox2;

    @BindView(R.id.imgTogether)
    AppCompatImageView imgTogether;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView1;

    @BindView(R.id.txtSearch)
    SearchView txtSearch;

    @BindView(R.id.banner)
    BannerView2 banner;

    @BindView(R.id.layoutBox)
    LinearLayout linearLayout;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Last page number from the server's meta; the bottom-of-scroll handler loads more only while
     * this exceeds currentPage.
     */
    public int lastPage;

    public OldGoController(Context context) {
        super(context);

        // The layout must be inflated into this view before ButterKnife.bind looks views up in it,
        // and initUI dereferences the bound fields, so these three steps must stay in this order.
        LayoutInflater.from(context).inflate(R.layout.controller_go_old, this);
        ButterKnife.bind(this);

        initUI();
        initRecyclerView();
    }

    private void initUI()
    {
        //调整状态栏高度
        linearLayout.setPadding(0,QMUIStatusBarHelper.getStatusbarHeight(getContext()),0,0);

        arrBanner.add(btnBanner1);
        arrBanner.add(btnBanner2);
        arrBanner.add(btnBanner3);
        arrBanner.add(btnBanner4);
        arrBanner.add(btnBanner5);

        // Keeps the search field expanded and strips the underline plate's background so only the
        // text box shows.
        txtSearch.setIconifiedByDefault(false);
        txtSearch.findViewById(R.id.search_plate).setBackground(null);
        txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submitted query restarts the list at page 1; reloadData reads the keywords
                // from txtSearch itself. Returning false leaves SearchView's default submit
                // handling in place.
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

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves imgIndicator under the thumbnail for the selected page by reconnecting its
                // start and end edges to that thumbnail. beginDelayedTransition must run before
                // applyTo so the 200 ms animation captures the change. Positions 4 and above all
                // map to btnBanner5.
                ConstraintSet set = new ConstraintSet();
                set.clone(layoutBox2);
                AutoTransition autoTransition = new AutoTransition();
                autoTransition.setDuration(200);
                TransitionManager.beginDelayedTransition(layoutBox2, autoTransition);
                int id;
                switch (position) {
                    case 0:
                        id = R.id.btnBanner1;
                        break;
                    case 1:
                        id = R.id.btnBanner2;
                        break;
                    case 2:
                        id = R.id.btnBanner3;
                        break;
                    case 3:
                        id = R.id.btnBanner4;
                        break;
                    default:
                        id = R.id.btnBanner5;
                }
                set.connect(R.id.imgIndicator,ConstraintSet.START,id,ConstraintSet.START);
                set.connect(R.id.imgIndicator,ConstraintSet.END,id,ConstraintSet.END);
                set.applyTo(layoutBox2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Checks for more products only when the finger lifts. For example, with content
                // 3000 px high, a 1800 px viewport and scrollY 1200, 3000 <= 1200 + 1800 holds, so
                // page currentPage+1 is requested if lastPage is larger, and a "no more products"
                // tip is shown otherwise.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        //认为已经滑动到底部
                        View contentView = scrollView.getChildAt(0);
                        if (contentView.getMeasuredHeight() <= (scrollView.getScrollY() + scrollView.getHeight())) {
                            if (lastPage > currentPage) {
                                reloadData(null, currentPage+1);
                            }else
                                mainActivity.showTip("没有更多商品了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        }
                }
                // Returning false lets the scroll view still process the touch and scroll
                // normally.
                return false;
            }
        });
    }

    public View.OnClickListener bannerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Maps a thumbnail to carousel page 0 to 4. Changing the page then fires
            // onPageSelected, which moves the indicator.
            int index = 0;
            if (v.getId() == R.id.btnBanner1) {
                index = 0;
            } else if (v.getId() == R.id.btnBanner2) {
                index = 1;
            } else if (v.getId() == R.id.btnBanner3) {
                index = 2;
            } else if (v.getId() == R.id.btnBanner4) {
                index = 3;
            } else if (v.getId() == R.id.btnBanner5) {
                index = 4;
            }
            banner.setCurrentItem(index);
        }
    };

    public View.OnClickListener adsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Maps each promotional image to the ad-group id that bindBanner used to fill it;
            // views outside the five return without doing anything.
            int id = 0;
            if (v.getId() == R.id.btnHalf) {
                id = 3;
            } else if (v.getId() == R.id.btnGrab) {
                id = 4;
            } else if (v.getId() == R.id.btnLimit) {
                id = 5;
            } else if (v.getId() == R.id.btnLottery) {
                id = 6;
            } else if (v.getId() == R.id.imgTogether) {
                id = 7;
            }else
                return;

            // Opens the first ad of the first group with a matching id. The loop stops at that
            // group even when the URL is empty or the text "null", so later groups with the same
            // id are never tried.
            if(mADData.size()>0){
                for (Ads ad:mADData) {
                    if(ad.id==id && ad.ads.size()>0){
                        String url = ad.ads.get(0).url;
                        String name = ad.ads.get(0).name;
                        if(!TextUtils.isEmpty(url)&&!url.equals("null"))
                            mainActivity.goUrl(url,name);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Image loader for the carousel. The carousel passes each element of mBannerData as path, so
     * the cast holds only while setImages receives that list.
     */
    public class ImageAdapter extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Ads.Ad ad = (Ads.Ad) path;
            mainActivity.showImage(ad.cover,imageView);
        }
    }

    /**
     * Page last requested; after a successful response it is overwritten with the server's
     * current_page.
     */
    public int currentPage = 1;

    public void reloadItemData()
    {
        // Posts to the main looper so the adapter refresh and visibility change run on the UI
        // thread even when called from the HTTP callback.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(mItemAdapter1!=null) {
                    mItemAdapter1.notifyDataSetChanged();
                    mRecyclerView1.setVisibility(View.VISIBLE);
            }
            }
        });
    }

    /**
     * Fresh load: resets lastPage to 1 and asks for page 1. It is called after a search submit and
     * after the ad groups load.
     */
    public void reloadData() {
        lastPage = 1;
        reloadData(null,1);
    }


    /**
     * Set before a product request and cleared in both callbacks; while set, any further
     * reloadData call returns at once, for example a second bottom swipe before the first page
     * arrives.
     */
    private boolean isloading = false;

    public void reloadData(final QMUIPullLayout.PullAction action, int pageIndex) {
        if(isloading==true)
            return;
        isloading = true;

        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);

        Log.i(TAG, "**reloadData**");
        // Records the requested page at once; the response's current_page replaces it later.
        currentPage = pageIndex;

        Map<String, String> params = new HashMap<String,String>();
        // Page 1 is requested with no page parameter; later pages send it, for example page=2.
        if(currentPage>1)
            params.put("page", String.valueOf((currentPage)));

        // Adds the current search text as keywords only when it is non-empty.
        if(!TextUtils.isEmpty(txtSearch.getQuery()))
            params.put("keywords", txtSearch.getQuery().toString());

        HttpHelper.getInstance().get(Constants.HI_PRODUCT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<Product> data = new ArrayList<Product>();
                    // Each item becomes one Product. A missing or mistyped field throws into the
                    // catch, so the whole page is dropped and mData stays as it was.
                    JSONArray jsonObject = response.getJSONArray("data");
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject item = jsonObject.getJSONObject(i);
                        Product product = new Product();
                        product.id = item.getInt("id");
                        product.title = item.getString("title");
                        product.price = (float)item.getDouble("price");
                        product.original_price = (float)item.getDouble("original_price");
                        product.cover = item.getString("cover");
                        product.likecount = item.getInt("like_count");
                        data.add(product);
                    }

                    JSONObject meta = response.getJSONObject("meta");
                    currentPage= meta.getInt("current_page");
                    lastPage = meta.getInt("last_page");
                    int total = meta.getInt("total");

                    Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage+",total:" + total);

                    // The server's current_page decides whether the list is replaced or extended.
                    // A response for page 1 clears earlier rows, while page 3 is appended after
                    // pages 1 and 2.
                    if(currentPage==1)
                        mData.clear();

                    mData.addAll(data);
                    reloadItemData();

                } catch (Exception ex) {
                    Log.e(TAG, "json error:"+ex.getLocalizedMessage());
                    showMessage(R.string.json_error);
                }

                // Cleared after the try/catch, so a parse failure still allows later loads.
                isloading = false;
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
                isloading = false;
            }
        }, null);
    }

    public void reloadBanner()
    {
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);

        Log.i(TAG, "**reloadBannar**");

        Map<String, String> params = new HashMap<String,String>();
        HttpHelper.getInstance().get(Constants.HI_BANNAR, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<Ads> data = new ArrayList<>();
                    JSONArray jsonObject = response.getJSONArray("data");
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject v = jsonObject.getJSONObject(i);
                        Ads ads = new Ads();
                        ads.id = v.getInt("id");
                        ads.name = v.getString("name");
                        JSONArray dataArr = v.getJSONArray("ads");
                        for (int j= 0; j<dataArr.length();j++)
                        {
                            JSONObject obj = dataArr.getJSONObject(j);
                            Ads.Ad ad = new Ads.Ad();
                            ad.id = obj.getInt("id");
                            ad.name = obj.getString("name");
                            ad.description = obj.getString("description");
                            ad.cover = obj.getString("cover");
                            ad.url = obj.getString("url");
                            ads.ads.add(ad);
                        }

                        data.add(ads);
                    }

                    // mADData is replaced only after every group has parsed, so a parse error
                    // keeps the previous groups.
                    mADData.clear();
                    mADData.addAll(data);
                    bindBanner();
                    reloadData();

                } catch (Exception e) {
                    Log.e(TAG, "reloadBanner error:", e);
                    showMessage(R.string.json_error);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }
        }, null);
    }

    private void initRecyclerView()
    {
        // Builds the grid once and hands it mData by reference. Clicking a row opens
        // ProductFragment with that product's id. Grid scrolling and nested scrolling are switched
        // off so the outer NestedScrollView moves the grid, which is where bottom-of-list
        // detection happens.
        if(mItemAdapter1==null) {
            mItemAdapter1 = new CoinAdapter.ProductAdapter(getContext(), mData,3, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Bundle bd = new Bundle();
                    Product item = mData.get(position);
                    bd.putInt("id",item.id);
                    ProductFragment fg = new ProductFragment();
                    fg.setArguments(bd);
                    startFragment(fg);
                }
            }, null);

            CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 2);
            gridLayoutManager.setScrollEnabled(false);
            mRecyclerView1.setLayoutManager(gridLayoutManager);
            mRecyclerView1.setAdapter(mItemAdapter1);
            mRecyclerView1.setNestedScrollingEnabled(false);
        }
    }

    private void bindBanner()
    {
        if(mADData!=null){
            try {
                // Group 2 fills mBannerData. Groups 3 to 7 that have at least one ad show their
                // first ad's cover, and groups 3 to 6 also set its name as the title.
                for(Ads ad:mADData){
                    if(ad.id==2){
                        mBannerData.clear();
                        mBannerData.addAll(ad.ads);
                    }else if(ad.ads!=null&&ad.ads.size()>0) {
                        if (ad.id == 3){
                            Ads.Ad obj = ad.ads.get(0);
                            mainActivity.showImage(obj.cover,btnHalf);
                            titleHalf.setText(obj.name);
                        }
                        else if (ad.id == 4){
                            Ads.Ad obj = ad.ads.get(0);
                            mainActivity.showImage(obj.cover,btnGrab);
                            titleGrab.setText(obj.name);
                        }
                        else if (ad.id == 5) {
                            Ads.Ad obj = ad.ads.get(0);
                            mainActivity.showImage(obj.cover, btnLimit);
                            titleLimit.setText(obj.name);
                        }
                        else if (ad.id == 6) {
                            Ads.Ad obj = ad.ads.get(0);
                            mainActivity.showImage(obj.cover, btnLottery);
                            titleLottery.setText(obj.name);
                        }
                        else if (ad.id == 7) {
                            Ads.Ad obj = ad.ads.get(0);
                            mainActivity.showImage(obj.cover, imgTogether);
                        }
                    }
                }

                // These run after the loop, so all four titles end up empty, whatever the loop
                // set.
                titleHalf.setText("");
                titleGrab.setText("");
                titleLimit.setText("");
                titleLottery.setText("");

                // Shows and loads at most five thumbnails, one per carousel entry. Entries beyond
                // arrBanner.size() get no thumbnail, and this code never changes the visibility of
                // thumbnails beyond mBannerData's size.
                for(int i = 0; i<mBannerData.size();i++){
                    if(i<arrBanner.size()) {
                        QMUIRadiusImageView bt = arrBanner.get(i);
                        bt.setVisibility(View.VISIBLE);
                        mainActivity.showImage(mBannerData.get(i).cover, bt);
                    }
                }

            }catch (Exception e){mainActivity.showTip(e.getLocalizedMessage());}

            banner.setImageLoader(new ImageAdapter());
            banner.setImages(mBannerData);
            // On a click, the handler looks up group 2 again in mADData; if several groups share
            // id 2, the last one wins. It then opens the ad at the clicked position.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    List<Ads.Ad> data = new ArrayList<>();
                    for (Ads ad : mADData) {
                        if (ad.id == 2) {
                            data = ad.ads;
                        }
                    }

                    Ads.Ad item = data.get(position);
                    mainActivity.goUrl(item.url,item.name);
                }
            });
            banner.start();
        }
    }

    @Override
    public void onEnterControl(int extra) {

        reloadBanner();
    }

    @Override
    public void onLeaveControl() {
        // Drops search focus and the soft keyboard so neither stays up after leaving the screen.
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
