/*
 * Drives the home screen view: it inflates its layout, binds views and wires navigation, then on
 * each entry fetches the specials list and, once that succeeds, the banner groups. reloadData
 * parses the specials JSON into four fixed Classify slots. Their product lists back four
 * RecyclerView adapters created once in the constructor, and reloadItemData then shows or hides
 * each section on the main thread. reloadBanner parses ad groups into mADData, and bindBanner
 * feeds one group's ads to the Banner. Tapping a section header opens a product list for the
 * special id stored in that header's tag, and tapping an item opens that product's detail.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.fragment.classify.TimeLineFragment;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.fragment.product.ProductListFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Ads;
import hbr.eshop.kobe.model.Classify;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on startFragment and showMessage from the BaseController side for navigation and error
 * display, and inflates its layout into itself.
 */
public class HomeController extends BaseController {
    private String TAG = this.getClass().getName();

    @BindView(R.id.layoutComing) ConstraintLayout layoutComing;
    @BindView(R.id.recyclerView1) RecyclerView mRecyclerView1;
    @BindView(R.id.recyclerView2) RecyclerView mRecyclerView2;
    @BindView(R.id.recyclerView3) RecyclerView mRecyclerView3;
    @BindView(R.id.recyclerView4) RecyclerView mRecyclerView4;
    @BindView(R.id.layoutType1) LinearLayout layoutType1;
    @BindView(R.id.layoutType2) LinearLayout layoutType2;
    @BindView(R.id.layoutType3) LinearLayout layoutType3;
    @BindView(R.id.layoutType4) LinearLayout layoutType4;
    @BindView(R.id.titleType1) AppCompatTextView titleType1;
    @BindView(R.id.titleType2) AppCompatTextView titleType2;
    @BindView(R.id.titleType3) AppCompatTextView titleType3;
    @BindView(R.id.titleType4) AppCompatTextView titleType4;
    @BindView(R.id.imgTogether) AppCompatImageButton imgTogether;
    @BindView(R.id.txtSearch) SearchView txtSearch;
    @BindView(R.id.banner) Banner banner;

    @BindView(R.id.titlePrice) AppCompatTextView titlePrice;
    @BindView(R.id.titleDetail) AppCompatTextView titleDetail;
    @BindView(R.id.imgMonth1) AppCompatImageView imgMonth1;
    @BindView(R.id.imgMonth2) AppCompatImageView imgMonth2;
    @BindView(R.id.imgDay1) AppCompatImageView imgDay1;
    @BindView(R.id.imgDay2) AppCompatImageView imgDay2;
    @BindView(R.id.imgComing) AppCompatImageView imgComing;
    @BindView(R.id.imgDiscout) AppCompatImageView imgDiscout;

    /**
     * One adapter per section, created only in initRecyclerView; reloadItemData treats a null
     * adapter like an empty section and hides it.
     */
    private CoinAdapter.ProductAdapter mItemAdapter1,mItemAdapter2,mItemAdapter3,mItemAdapter4;
    /**
     * Four fixed slots, one per home section. reloadData overwrites their fields and refills their
     * product lists in place and never replaces the Classify objects, so the lists captured by the
     * adapters and click listeners stay the same instances.
     */
    private Classify classify1 = new Classify();
    private Classify classify2 = new Classify();
    private Classify classify3 = new Classify();
    private Classify classify4 = new Classify();
    /**
     * Ad groups from the banner endpoint; the contents are replaced wholesale on each successful
     * reloadBanner.
     */
    private List<Ads> mADData = new ArrayList<>();


    public HomeController(Context context) {
        super(context);
        // Inflating with this as root puts the layout's views inside this controller, which must
        // happen before ButterKnife.bind can find them; initUI and initRecyclerView read bound
        // fields, so they must come after bind.
        LayoutInflater.from(context).inflate(R.layout.controller_home, this);
        ButterKnife.bind(this);
        initUI();
        initRecyclerView();
    }

    private void initUI() {
        layoutComing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coming-soon block opens the timeline screen.
                TimeLineFragment fragment = new TimeLineFragment();
                startFragment(fragment);
            }
        });
        // Keeps the query field expanded instead of collapsing to an icon, and the next step
        // removes the search plate's default background.
        txtSearch.setIconifiedByDefault(false);
        txtSearch.findViewById(R.id.search_plate).setBackground(null);
        txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting re-runs the full home load, which also clears focus and hides the
                // keyboard; returning false leaves the SearchView's own submit handling in place.
                reloadData();
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        // Shared by all four section headers. Each header's tag holds the id of the special it
        // shows, set in reloadItemData; with no tag yet or an empty one, such as a tap before the
        // first load finishes, the list screen opens without a specials_id argument.
        OnClickListener specialListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductListFragment fragment = new ProductListFragment();
                if(view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
                    Bundle args = new Bundle();
                    args.putString("specials_id", view.getTag().toString());
                    fragment.setArguments(args);
                }
                startFragment(fragment);
            }
        };
        layoutType1.setOnClickListener(specialListener);
        layoutType2.setOnClickListener(specialListener);
        layoutType3.setOnClickListener(specialListener);
        layoutType4.setOnClickListener(specialListener);
    }

    /**
     * Applies the four Classify slots to the screen. The work is posted to a Handler on the main
     * looper so view updates run on the UI thread even when called from a network callback. A
     * section shows only when its adapter exists and its product list is non-empty; otherwise
     * header and list both go GONE, so a section that had data and then receives none disappears.
     */
    public void reloadItemData() {
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mItemAdapter1 != null && classify1.products.size() > 0) {
                    titleType1.setText(classify1.title);
                    mItemAdapter1.notifyDataSetChanged();
                    layoutType1.setVisibility(View.VISIBLE);
                    mRecyclerView1.setVisibility(View.VISIBLE);
                    // The tag carries the special's id for specialListener; a hidden section keeps
                    // its old tag, but a GONE view receives no taps.
                    layoutType1.setTag(classify1.id);
                }
                else {
                    layoutType1.setVisibility(View.GONE);
                    mRecyclerView1.setVisibility(View.GONE);
                }

                if(mItemAdapter2 != null && classify2.products.size() > 0) {
                    titleType2.setText(classify2.title);
                    mItemAdapter2.notifyDataSetChanged();
                    layoutType2.setVisibility(View.VISIBLE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    layoutType2.setTag(classify2.id);
                }
                else {
                    layoutType2.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.GONE);
                }

                if(mItemAdapter3 != null && classify3.products.size() > 0) {
                    titleType3.setText(classify3.title);
                    mItemAdapter3.notifyDataSetChanged();
                    layoutType3.setVisibility(View.VISIBLE);
                    mRecyclerView3.setVisibility(View.VISIBLE);
                    layoutType3.setTag(classify3.id);
                }
                else {
                    layoutType3.setVisibility(View.GONE);
                    mRecyclerView3.setVisibility(View.GONE);
                }

                if(mItemAdapter4 != null && classify4.products.size() > 0) {
                    titleType4.setText(classify4.title);
                    mItemAdapter4.notifyDataSetChanged();
                    layoutType4.setVisibility(View.VISIBLE);
                    mRecyclerView4.setVisibility(View.VISIBLE);
                    layoutType4.setTag(classify4.id);
                }
                else {
                    layoutType4.setVisibility(View.GONE);
                    mRecyclerView4.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the specials list with no query parameters. On success it refills the four slots,
     * redraws the sections and only then starts the banner request, so the banner reloads only
     * after a specials response parses. On failure the server message is shown and nothing else
     * changes.
     */
    public void reloadData () {
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        Log.i(TAG, "**reloadData**");
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getInstance().get(Constants.HI_SPECIALS, params, getContext(),
                new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onFailure(int errorNo, String errorMessage) {
                        showMessage(errorMessage);
                    }
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // Every getX call below throws JSONException when its key is missing
                            // or has the wrong type, which aborts the whole parse into the catch;
                            // slots already refilled for earlier specials keep their new contents,
                            // but the screen is not redrawn.
                            JSONArray data_detail = data.getJSONArray("data");
                            for (int i = 0; i < data_detail.length(); i++) {
                                JSONObject Special = data_detail.getJSONObject(i);
                                Classify newClassify    = new Classify();
                                // id is the only optional key here; without it newClassify.id
                                // keeps whatever value Classify starts with.
                                if(Special.has("id"))
                                    newClassify.id  = Special.getString("id");
                                newClassify.title = Special.getString("name");
                                newClassify.img   = Special.getString("icon");

                                JSONArray product_detail = Special.getJSONArray("products");
                                List<Product> products  = new ArrayList<>();
                                for(int j=0; j<product_detail.length(); j++) {
                                    JSONObject Product  = product_detail.getJSONObject(j);
                                    Product newProduct  = new Product();
                                    newProduct.id = Product.getInt("id");
                                    newProduct.title = Product.getString("title");
                                    newProduct.cover = Product.getString("cover");
                                    // Prices are read as JSON doubles and narrowed to float.
                                    newProduct.price = (float) Product.getDouble("price");
                                    newProduct.original_price = (float) Product.getDouble("original_price");
                                    newProduct.content = Product.getString("content");
                                    newProduct.published_at = Product.getString("published_at");
                                    JSONArray image_detail = Product.getJSONArray("images");
                                    // Images and sizes are appended to the lists the new Product
                                    // already holds, so Product must create those lists itself.
                                    List<String> images = newProduct.images;
                                    for(int k=0; k<image_detail.length(); k++) {
                                        images.add(image_detail.getString(k));
                                    }
                                    JSONArray size_detail = Product.getJSONArray("sizes");
                                    List<Product.ProductParameters> sizes = newProduct.sizes;
                                    for(int l=0; l<size_detail.length(); l++) {
                                        JSONObject Sizes = size_detail.getJSONObject(l);
                                        Product.ProductParameters newProductSize = new Product.ProductParameters();
                                        newProductSize.id = Sizes.getInt("id");
                                        newProductSize.size = Sizes.getString("size");
                                        newProductSize.stock = Sizes.getInt("stock");
                                        sizes.add(newProductSize);
                                    }
                                    products.add(newProduct);
                                }
                                // only the first four specials are shown, one per section
                                if(i==0) {
                                    // clear then addAll changes the contents of the list the
                                    // section-1 adapter was built with instead of assigning a new
                                    // list; the other three slots follow the same pattern.
                                    classify1.products.clear();
                                    classify1.products.addAll(products);
                                    classify1.id    = newClassify.id;
                                    classify1.title = newClassify.title;
                                    classify1.img   = newClassify.img;
                                }
                                else if(i==1) {
                                    classify2.products.clear();
                                    classify2.products.addAll(products);
                                    classify2.id    = newClassify.id;
                                    classify2.title = newClassify.title;
                                    classify2.img   = newClassify.img;
                                }
                                else if(i==2) {
                                    classify3.products.clear();
                                    classify3.products.addAll(products);
                                    classify3.id    = newClassify.id;
                                    classify3.title = newClassify.title;
                                    classify3.img   = newClassify.img;
                                }
                                else if(i==3) {
                                    classify4.products.clear();
                                    classify4.products.addAll(products);
                                    classify4.id    = newClassify.id;
                                    classify4.title = newClassify.title;
                                    classify4.img   = newClassify.img;
                                }
                            }
                            // Sections this response does not reach are emptied, so they hide.
                            if(data_detail.length() < 4) classify4.products.clear();
                            // For example, a response with 2 specials fills slots 1 and 2 in the
                            // loop, then the length checks clear slots 4 and 3, so reloadItemData
                            // hides those two sections; an empty array clears all four.
                            if(data_detail.length() < 3) classify3.products.clear();
                            if(data_detail.length() < 2) classify2.products.clear();
                            if(data_detail.length() < 1) classify1.products.clear();

                            // Both promo images load images named by fixed Constants, independent
                            // of anything in the response.
                            Glide.with(getContext()).load(Constants.TestImage9).into(imgComing);
                            Glide.with(getContext()).load(Constants.TestImage8).into(imgDiscout);

                            // Sections are redrawn first, then the banner request is chained.
                            reloadItemData();
                            reloadBanner();
                        }catch (Exception ex){
                            Log.e(TAG, "reloadData error:", ex);
                            showMessage(R.string.json_error);
                        }
                    }
                }, null);
    }

    /**
     * Fetches the banner ad groups and, like reloadData, first drops search focus and the
     * keyboard. Each group becomes an Ads holding its Ad entries. mADData is replaced only after
     * the whole array parses, so a malformed response leaves the previous ads in place.
     */
    public void reloadBanner () {
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        Log.i(TAG, "**reloadBannar**");
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getInstance().get(Constants.HI_BANNAR, params, getContext(),
                new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onFailure(int errorNo, String errorMessage) {
                        showMessage(errorMessage);
                    }
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            List<Ads> newADData = new ArrayList<>();
                            JSONArray data_detail = data.getJSONArray("data");
                            for (int i = 0; i < data_detail.length(); i++) {
                                JSONObject Special = data_detail.getJSONObject(i);
                                Ads newAD    = new Ads();
                                newAD.id  = Special.getInt("id");
                                newAD.name = Special.getString("name");
                                JSONArray ad_detail = Special.getJSONArray("ads");
                                List<Ads.Ad> ads       = newAD.ads;
                                for(int j=0; j<ad_detail.length(); j++) {
                                    JSONObject Ads  = ad_detail.getJSONObject(j);
                                    Ads.Ad newADs   = new Ads.Ad();
                                    newADs.id = Ads.getInt("id");
                                    newADs.name = Ads.getString("name");
                                    newADs.description = Ads.getString("description");
                                    newADs.cover = Ads.getString("cover");
                                    newADs.url = Ads.getString("url");
                                    ads.add(newADs);
                                }
                                newADData.add(newAD);
                            }

                            mADData.clear();
                            mADData.addAll(newADData);
                            bindBanner();

                        }catch (Exception ex){
                            Log.e(TAG, "reloadBanner error:", ex);
                            showMessage(R.string.json_error);
                        }
                    }
                }, null);
    }

    private void bindBanner () {
        // Posts to the main looper because the Banner is a view and this runs from a network
        // callback.
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mADData != null) {
                    // the banner shows the ads of the group with id 2
                    List<Ads.Ad> newAD = new ArrayList<>();
                    // If several groups have id 2, the last one wins; with none, the banner gets
                    // an empty list. For example, groups with ids 1, 2 and 3 show only the ads of
                    // the second.
                    for(Ads ad : mADData) {
                        if(ad.id == 2)
                            newAD = ad.ads;
                    }
                    // A new ImageAdapter is set on every bind, and start comes after setImages so
                    // the banner begins with the list just given.
                    banner.setImageLoader(new ImageAdapter());
                    banner.setImages(newAD);
                    banner.start();
                }
            }
        });
    }

    /**
     * Builds each section's adapter and layout once; the null guards keep repeated calls from
     * stacking adapters or item decorations. Each adapter is given its slot's products list, and
     * each click listener reads that same list at tap time, so position indexes the current
     * contents.
     */
    private void initRecyclerView() {
        if (mItemAdapter1 == null) {
            mItemAdapter1 = new CoinAdapter.ProductAdapter(getContext(), classify1.products, 1,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle args = new Bundle();
                            args.putInt("id", classify1.products.get(position).id);
                            ProductFragment fragment = new ProductFragment();
                            fragment.setArguments(args);
                            startFragment(fragment);
                        }
                    }, null);

            // Sections 1 and 2 use a two-column grid with scrolling disabled.
            CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 2);
            gridLayoutManager.setScrollEnabled(false);
            mRecyclerView1.setLayoutManager(gridLayoutManager);
            mRecyclerView1.setAdapter(mItemAdapter1);
        }

        if (mItemAdapter2 == null) {
            mItemAdapter2 = new CoinAdapter.ProductAdapter(getContext(), classify2.products, 1,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle args = new Bundle();
                            args.putInt("id", classify2.products.get(position).id);
                            ProductFragment fragment = new ProductFragment();
                            fragment.setArguments(args);
                            startFragment(fragment);
                        }
                    }, null);

            CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 2);
            gridLayoutManager.setScrollEnabled(false);
            mRecyclerView2.setLayoutManager(gridLayoutManager);
            mRecyclerView2.setAdapter(mItemAdapter2);
        }

        if (mItemAdapter3 == null) {
            mItemAdapter3 = new CoinAdapter.ProductAdapter(getContext(), classify3.products, 0,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle args = new Bundle();
                            args.putInt("id", classify3.products.get(position).id);
                            ProductFragment fragment = new ProductFragment();
                            fragment.setArguments(args);
                            startFragment(fragment);
                        }
                    }, null);

            // Sections 3 and 4 scroll horizontally in one row, with a RightItemDecoration added
            // only this once under the null guard.
            LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext());
            myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView3.setLayoutManager(myLayoutManager);
            mRecyclerView3.addItemDecoration(new CustomItemDecoration.RightItemDecoration(getContext(), 4));
            mRecyclerView3.setAdapter(mItemAdapter3);
        }

        if (mItemAdapter4 == null) {
            mItemAdapter4 = new CoinAdapter.ProductAdapter(getContext(), classify4.products, 0,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle args = new Bundle();
                            args.putInt("id", classify4.products.get(position).id);
                            ProductFragment fragment = new ProductFragment();
                            fragment.setArguments(args);
                            startFragment(fragment);
                        }
                    }, null);

            LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext());
            myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView4.setLayoutManager(myLayoutManager);
            mRecyclerView4.addItemDecoration(new CustomItemDecoration.RightItemDecoration(getContext(), 4));
            mRecyclerView4.setAdapter(mItemAdapter4);
        }
    }

    /**
     * The home screen supplies no title.
     */
    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Every entry into this controller refetches the specials and then the banner; args is
     * ignored.
     */
    @Override
    public void onEnterControl(int args) {
        reloadData();
    }

    /**
     * Drops search focus and the keyboard so they do not carry over to the next screen.
     */
    @Override
    public void onLeaveControl() {
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
    }

    /**
     * Banner image loader: the objects passed in are the Ads.Ad elements given to setImages in
     * bindBanner, so the cast holds, and Glide loads each ad's cover into the banner's ImageView.
     */
    public class ImageAdapter extends ImageLoader {
        @Override
        public void displayImage(Context context, Object imgUrl, ImageView imageView) {
            Ads.Ad ads = (Ads.Ad)imgUrl;
            Glide.with(context).load(ads.cover).into(imageView);
        }
    }
}
