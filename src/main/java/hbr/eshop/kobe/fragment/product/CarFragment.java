/*
 * Shows the shopping cart as one nested scroll area: the cart rows in a vertical list on top and a
 * two-column product grid below, with a select-all button, a running total of checked rows and a
 * buy button. onCreateView binds the views, builds both lists and their adapters, then wires the
 * buttons. onResume fetches cart page 1; each page's callback appends rows to mCarData and
 * requests the next page until last_page, and page 1 also triggers a product fetch into mData.
 * Both lists are changed in place and the adapters are told with notifyDataSetChanged. reloadUI
 * recomputes the select-all icon and the total from mCarData after any change to checks, amounts
 * or rows.
 */
package hbr.eshop.kobe.fragment.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.Adapter.CarAdapter;
import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.model.ProductInCar;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarFragment extends BaseFragment {
    private static final String TAG = CarFragment.class.getSimpleName();
    @BindView(R.id.coordinator)
    QMUIContinuousNestedScrollLayout mCoordinatorLayout;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.titlePay)
    AppCompatTextView titlePay;
    @BindView(R.id.titlePrice)
    AppCompatTextView titlePrice;
    @BindView(R.id.titleFreight)
    AppCompatTextView titleFreight;
    @BindView(R.id.titleTime)
    AppCompatTextView titleTime;
    @BindView(R.id.btnBuy)

    AppCompatButton btnBuy;
    @BindView(R.id.btnCheck)
    AppCompatButton btnCheck;
    private QMUIContinuousNestedTopRecyclerView mTopRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Cart adapter built over mCarData. The swipe callback compares against its mDeleteAction, and
     * removeCar deletes rows through its remove.
     */
    private CarAdapter mItemAdapter1;
    private CoinAdapter.ProductAdapter mItemAdapter2;
    /**
     * Products for the lower grid; reloadData replaces its contents only after a whole response
     * has parsed.
     */
    private List<Product> mData = new ArrayList<>();
    /**
     * Cart rows in server order across all fetched pages. Their isCheck flags drive the total, the
     * select-all icon and what the buy button hands on.
     */
    private List<ProductInCar> mCarData = new ArrayList<>();
    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).
                inflate(R.layout.fragment_car, null);
        // Binding must come before initTopbar and the listeners below, since those use the bound
        // fields.
        ButterKnife.bind(this,root);
        initTopbar();
        initCoordinatorLayout();
        // arrBuy on this shared instance is how the checked rows reach BuyFragment.
        final UserState userState=UserState.getInstance(getContext());
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so rows from an earlier tap do not stay. Each checked row is
                // copied with its id, amount, size_id and product reference, so later check
                // changes in the cart do not alter the copies.
                userState.arrBuy.clear();
                for(ProductInCar p:mCarData){
                    if(p.isCheck){
                        ProductInCar item=new ProductInCar();
                        item.id=p.id;
                        item.amount=p.amount;
                        item.size_id=p.size_id;
                        item.product=p.product;
                        userState.arrBuy.add(item);
                    }
                }
                // For example, three rows with one checked give arrBuy a size of 1 and open
                // BuyFragment; with none checked, an info tip is shown and the screen stays.
                if (userState.arrBuy.size() > 0) {
                    BuyFragment fragment = new BuyFragment();
                    startFragment(fragment);
                } else {
                    showTip("请选选择要购买的宝贝", QMUITipDialog.Builder.ICON_TYPE_INFO);
                }
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener only sets the flags to true; nothing in it clears them, so a
                // second tap leaves every row checked.
                for(ProductInCar p:mCarData){
                    p.isCheck=true;
                }
                // Redraws the rows' check marks; reloadUI then updates the icon and the total.
                if(mItemAdapter1!=null)
                    mItemAdapter1.notifyDataSetChanged();
                reloadUI();
            }
        });
        // When mCarData is empty, the loop in reloadUI never clears check_all, so the checked icon
        // and a total of 0 show until data arrives.
        reloadUI();
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
       // Every resume restarts at page 1, and the page-1 callback clears mCarData, so coming back
       // from BuyFragment or ProductFragment refetches the whole cart.
       reloadCarData(1);
    }

    /**
     * Recomputes the select-all icon and the price label from the current isCheck flags; an empty
     * cart counts as all checked.
     */
    private void reloadUI(){
        boolean check_all=true;
        for (ProductInCar p:mCarData){
            if(!p.isCheck){
                check_all=false;
                break;
            }
        }
        if(check_all){
            btnCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car_checked,0,0,0);
        }
        else
        {
            btnCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car_uncheck,0,0,0);
        }
        // The float is appended as is: one checked row at price 19.5 with amount 2 shows "￥39.0".
        titlePrice.setText("￥" + getSumPrice());
    }
    private void initTopbar(){
        // The back button pops this fragment off the stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("购物车");
    }

    /**
     * Adapter refreshes are posted to the main looper, so this can be called from a network
     * callback thread, also after the fragment is detached.
     */
    public void reloadItemData() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if(mItemAdapter1!=null)
                    mItemAdapter1.notifyDataSetChanged();
                if(mItemAdapter2!=null)
                    mItemAdapter2.notifyDataSetChanged();
            }
        });
    }
    private int total = 1;
    private int currentPage = 1;
    /**
     * Page 1 is requested without a page parameter; later pages send it as a decimal string.
     */
    public void reloadCarData(int page){
        Log.i(TAG,"**reloadCarData**");
        this.currentPage=page;
        Map<String,String> extras=new HashMap<>();
        if(this.currentPage!=1)
            extras.put("page",String.valueOf(this.currentPage));
        HttpHelper.getInstance().get(Constants.HI_CARS, extras, getContext(), new HttpHelper.HttpRequestListener(){
            @Override
            public void onFailure(int statusCode, String content) {
                showMessage(content);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Rows are collected in a local list and merged only after the whole page parses.
                // A missing key throws into the catch below, leaving mCarData unchanged for that
                // page.
                try {
                    List<ProductInCar> list=new ArrayList<>();
                    JSONArray jsonText = result.getJSONArray("data");
                    for (int i = 0; i < jsonText.length(); i++) {
                        JSONObject jsonObject = jsonText.getJSONObject(i);
                        ProductInCar productInCar=new ProductInCar();
                        productInCar.id=jsonObject.getInt("id");
                        productInCar.size_id=jsonObject.getInt("size_id");
                        productInCar.amount=jsonObject.getInt("amount");
                        JSONObject jsonObj=jsonObject.getJSONObject("product");
                        Product product=new Product();
                        product.id=jsonObj.getInt("id");
                        product.title=jsonObj.getString("title");
                        product.cover=jsonObj.getString("cover");
                        product.price=(float)jsonObj.getDouble("price");
                        product.original_price=(float)jsonObj.getDouble("original_price");
                        product.content=jsonObj.getString("content");
                        product.published_at= jsonObj.getString("published_at");
                        JSONArray jsonPics = jsonObj.getJSONArray("images");
                        for (int j = 0; j < jsonPics.length(); j++) {
                            product.images.add(jsonPics.getString(j));
                        }
                        JSONArray jsonSize = jsonObj.getJSONArray("sizes");
                        for (int j = 0; j < jsonSize.length(); j++) {
                            JSONObject jsonSizeObj = jsonSize.getJSONObject(j);
                            Product.ProductParameters size=new Product.ProductParameters();
                            size.id=jsonSizeObj.getInt("id");
                            size.size=jsonSizeObj.getString("size");
                            size.stock=jsonSizeObj.getInt("stock");
                            product.sizes.add(size);
                        }
                        productInCar.product=product;
                        list.add(productInCar);
                    }
                    JSONObject jsonMeta = result.getJSONObject("meta");
                    // The page number the server reports replaces the requested one, and the rest
                    // of this method branches on it. total stores meta "total", not the page
                    // count; the page count is last_page.
                    currentPage=jsonMeta.getInt("current_page");
                    total=jsonMeta.getInt("total");
                    int lastPage=jsonMeta.getInt("last_page");
                    // Page 1 replaces the cart and any later page appends. For example, with
                    // last_page 3 the callbacks chain through pages 1, 2 and 3: page 1 clears and
                    // calls reloadData, pages 2 and 3 append and call reloadItemData, and at page
                    // 3 lastPage equals currentPage, so the chain stops.
                    if(currentPage==1){
                        mCarData.clear();

                    }
                    mCarData.addAll(list);
                    // The rebuilt rows are unchecked, so the icon and total follow them.
                    reloadUI();
                    if(currentPage==1){
                        reloadData();
                    }else
                        reloadItemData();
                    // Each page requests the next one from inside its own callback, so the pages
                    // load one after another, never in parallel.
                    if(lastPage>currentPage){
                        reloadCarData(currentPage+1);
                    }
                } catch (Exception e) {
                    Log.e(TAG,"reloadCarData error:",e);
                    showMessage(R.string.json_error);
                }
            }}
        ,null);
    }
    /**
     * position must be a valid index into mCarData, because the row id is read before the request
     * is sent. The same captured position is removed once the delete succeeds.
     */
    public void removeCar(final int position){
        Log.i(TAG,"**removeCar**");
        Map<String,String> extras=new HashMap<>();
        HttpHelper.getInstance().delete(Constants.HI_CARS+"/"+mCarData.get(position).id, extras, getContext(), new HttpHelper.HttpRequestListener(){
            @Override
            public void onFailure(int statusCode, String content) {
                showMessage(content);
            }
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The adapter does the row removal; reloadUI then recomputes the icon and
                    // total from mCarData.
                    mItemAdapter1.remove(position);
                    reloadUI();
                } catch (Exception e) {
                    Log.e(TAG,"removeCar error:",e);
                    showMessage(R.string.json_error);
                }
            }}
                ,null);
    }
    /**
     * Fetches the product list with no parameters and, once every item has parsed, swaps it into
     * mData and refreshes the grid.
     */
    public void reloadData(){
        Log.i(TAG,"**reload**");

        final Map<String,String> extras=new HashMap<>();
        HttpHelper.getInstance().get(Constants.HI_PRODUCT, extras, getContext(), new HttpHelper.HttpRequestListener(){
            @Override
            public void onFailure(int statusCode, String content) {
                showMessage(content);
            }
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    List<Product> list=new ArrayList<>();
                    JSONArray jsonText = result.getJSONArray("data");
                    for (int i = 0; i < jsonText.length(); i++) {
                        JSONObject jsonObject = jsonText.getJSONObject(i);
                        Product product=new Product();
                        product.id=jsonObject.getInt("id");
                        product.title=jsonObject.getString("title");
                        product.cover=jsonObject.getString("cover");
                        product.price=(float)jsonObject.getDouble("price");
                        product.original_price=(float)jsonObject.getDouble("original_price");
                        product.content=jsonObject.getString("content");
                        product.published_at= jsonObject.getString("published_at");
                        JSONArray jsonPics = jsonObject.getJSONArray("images");
                        for (int j = 0; j < jsonPics.length(); j++) {
                            product.images.add(jsonPics.getString(j));
                        }
                        JSONArray jsonSize = jsonObject.getJSONArray("sizes");
                        for (int j = 0; j < jsonSize.length(); j++) {
                            JSONObject jsonSizeObj = jsonSize.getJSONObject(j);
                            Product.ProductParameters size=new Product.ProductParameters();
                            size.id=jsonSizeObj.getInt("id");
                            size.size=jsonSizeObj.getString("size");
                            size.stock=jsonSizeObj.getInt("stock");
                            product.sizes.add(size);
                        }
                        list.add(product);
                    }
                    // Clearing happens only after the loop, so a parse failure keeps the previous
                    // grid contents.
                    mData.clear();
                    mData.addAll(list);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG,"reloadData error:",e);
                    showMessage(R.string.json_error);
                }
            }}
                ,null);
    }
    /**
     * Puts the cart list in the layout's top area and the product grid in its bottom area, each
     * with its matching nested-scroll behavior. It then creates both adapters and attaches the
     * swipe-to-delete handler to the cart list.
     */
    protected void initCoordinatorLayout() {
        mTopRecyclerView = new QMUIContinuousNestedTopRecyclerView(getContext());
        CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        p.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        mCoordinatorLayout.setTopAreaView(mTopRecyclerView, p);

        mRecyclerView = new QMUIContinuousNestedBottomRecyclerView(getContext());

        p = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        p.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());
        mCoordinatorLayout.setBottomAreaView(mRecyclerView, p);

        mTopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // A left swipe on a cart row deletes it through removeCar. The delete action does the same
        // when tapped, and any other action only closes the swipe.
        new QMUIRVItemSwipeAction(false, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                removeCar(viewHolder.getAdapterPosition());
            }

            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder selected, QMUISwipeAction action) {
                super.onClickAction(swipeAction, selected, action);
                // mItemAdapter1 is assigned further down this method, but this callback only runs
                // on user interaction, after setup is done.
                if(action==mItemAdapter1.mDeleteAction){
                    removeCar(selected.getAdapterPosition());
                }else {
                    swipeAction.clear();
                }
            }
        }).attachToRecyclerView(mTopRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // The adapter reports amount or check changes through onPriceChange, so the total and icon
        // follow each edit.
        mItemAdapter1=new CarAdapter(getContext(), mCarData,new CarAdapter.OnCarChange(){
            @Override
            public void onPriceChange() {
                reloadUI();
            }
        });
        // Tapping a grid item opens ProductFragment with that product's id under the key "id".
        mItemAdapter2=new CoinAdapter.ProductAdapter(getContext(), mData, 2, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                bundle.putInt("id", mData.get(position).id);
                ProductFragment productFragment = new ProductFragment();
                productFragment.setArguments(bundle);
                startFragment(productFragment);
            }
        }, null);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        // Two-column grid for the product list below the cart.
        CustomGridLayoutManager layout2 =new CustomGridLayoutManager(getContext(),2);
        mTopRecyclerView.setLayoutManager(layout);
        mTopRecyclerView.setAdapter(mItemAdapter1);
        mRecyclerView.setLayoutManager(layout2);

        mRecyclerView.setAdapter(mItemAdapter2);
    }

    /**
     * Sums price times amount over checked rows only. For example, a checked row at 10 with amount
     * 3 plus an unchecked row at 5 gives 30.0. Checked rows need a product, which the parser
     * always sets.
     */
    private float getSumPrice() {
        float sum = 0;
        for (ProductInCar p : mCarData) {
            if(p.isCheck)
                sum += p.product.price * p.amount;
        }
        return sum;
    }
    @Override
    protected boolean canDragBack() {
        return true;
    }
}
