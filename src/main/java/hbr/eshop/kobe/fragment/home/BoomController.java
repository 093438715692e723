/*
 * Shows a swipe-card deck of products that have posters and reacts to swipes and taps on it.
 * Entering the control calls loadData, which requests page 1 with has_poster=1, parses each JSON
 * entry into a Product and keeps requesting the next page until meta.last_page is reached, adding
 * each page to mData. reloadItems attaches the adapter on the first load, starting after the last
 * poster id stored in UserState, and on later loads refreshes the deck at the index last reported
 * by onShow. A left swipe stores the card's product id; a right swipe stores it and opens the
 * product page with collect set; a tap opens the product page.
 */
package hbr.eshop.kobe.fragment.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import hbr.eshop.kobe.Adapter.BoomCardAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CostomSwipeCardsView;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoomController extends BaseController {

    private String TAG = getClass().toString();

    /**
     * These view fields are filled when ButterKnife.bind runs in the constructor, so nothing may
     * touch them before that call.
     */
    @BindView(R.id.rootLayout)
    ConstraintLayout rootLayout;
    @BindView(R.id.swipCardsView)
    CostomSwipeCardsView swipeCardsView;
    @BindView(R.id.imgLike)
    AppCompatImageView imgLike;
    @BindView(R.id.imgUnLike)
    AppCompatImageView imgUnLike;

    private BoomCardAdapter adapter;

    /**
     * Cleared only when page 1 arrives; later pages are appended. The same list object is handed
     * to BoomCardAdapter, and swipe and tap handlers index into it.
     */
    private List<Product> mData = new ArrayList<>();

    /**
     * Horizontal shift applied to the like and unlike icons; it is set back to 0 both when a card
     * vanishes and at the end of returnZero.
     */
    private int offsetX = 0;
    /**
     * Index last reported by onShow; reloadItems passes it to notifyDatasetChanged so the deck
     * keeps its place when more pages arrive.
     */
    private int currentIndex = 0;
    /**
     * Set to the requested page, then overwritten with the server's meta.current_page.
     */
    private int currentPage = 1;
    /**
     * Icon shift already applied during the returnZero animation, so each frame only moves the
     * icons by the difference.
     */
    private int currentOffset = 0;


    public BoomController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_boom, this);
        ButterKnife.bind(this);
        // Top padding equal to the status bar height keeps the cards below the status bar.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);

        // The slide listener is set up before any data exists; the deck only gets an adapter once
        // loadData succeeds.
        initCard();
    }

    private void initCard() {
        swipeCardsView.retainLastCard(false);
        swipeCardsView.setCardsSlideListener(new CostomSwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                Log.i(TAG, "test showing index = " + index);
                currentIndex = index;
            }

            @Override
            public void onCardVanish(int index, CostomSwipeCardsView.SlideType type) {
                switch (type) {
                    case LEFT: {
                        // The vanish index is wrapped into the list size, e.g. index 12 with 10
                        // products picks product 2.
                        Product product = mData.get(index % mData.size());
                        // Stores the id under UserInfoShowPoster; reloadItems reads a poster id
                        // through getPoster when it builds the adapter and starts after it.
                        UserState.getInstance(getContext()).setInt(UserState.UserInfoShowPoster, product.id);
                        break;
                    }
                    case RIGHT: {
                        Product product = mData.get(index % mData.size());

                        // A right swipe both stores the id and opens the product page with
                        // collect=true, unlike a tap, which sends only the id.
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", product.id);
                        bundle.putBoolean("collect", true);
                        UserState.getInstance(getContext()).setInt(UserState.UserInfoShowPoster, product.id);
                        ProductFragment fragment = new ProductFragment();
                        fragment.setArguments(bundle);

                        startFragment(fragment);

                        break;
                    }
                    default:
                        break;
                }

                // Shifts both icons by offsetX and then zeroes it, so the next card starts with no
                // pending shift.
                imgLike.offsetLeftAndRight(offsetX);
                imgUnLike.offsetLeftAndRight(offsetX);
                offsetX = 0;
            }

            @Override
            public void onItemClick(View view, int index) {
                Product product = mData.get(index % mData.size());

                Bundle bundle = new Bundle();
                bundle.putInt("id", product.id);

                ProductFragment fragment = new ProductFragment();
                fragment.setArguments(bundle);

                startFragment(fragment);
            }

            @Override
            public void onCardOffset(int i) {

            }
        });
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onEnterControl(int type) {
        // Every entry reloads from page 1, which replaces the list once that page's reply arrives.
        loadData();
    }

    @Override
    public void onLeaveControl() {

    }

    private void loadData() {
        loadData(1);
    }

    /**
     * The page parameter is sent only for pages above 1; page 1 relies on the server's default.
     */
    private void loadData(int page) {
        Log.i(TAG, "**reload**");
        currentPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("has_poster", "1");
        if (currentPage > 1)
            params.put("page", String.valueOf(currentPage));
        HttpHelper.getInstance().get(Constants.HI_PRODUCT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    List<Product> arraylist = new ArrayList<>();
                    // Any missing key or wrong type throws, which the catch below turns into an
                    // error message; a failing page adds nothing to mData and stops the chain of
                    // page requests.
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);

                        Product product = new Product();
                        product.id = obj.getInt("id");
                        product.title = obj.getString("title");
                        product.cover = obj.getString("cover");
                        product.price = (float) obj.getDouble("price");
                        product.original_price = (float) obj.getDouble("original_price");
                        product.content = obj.getString("content");
                        product.published_at = obj.getString("published_at");
                        product.poster = obj.getString("poster");

                        JSONArray images = obj.getJSONArray("images");
                        for (int j = 0; j < images.length(); j++) {
                            product.images.add(images.getString(j));
                        }

                        JSONArray banners = obj.getJSONArray("banners");
                        for (int j = 0; j < banners.length(); j++) {
                            product.banners.add(banners.getString(j));
                        }

                        JSONArray sizes = obj.getJSONArray("sizes");
                        for (int j = 0; j < sizes.length(); j++) {
                            JSONObject size = sizes.getJSONObject(j);
                            Product.ProductParameters child = new Product.ProductParameters();
                            child.id = size.getInt("id");
                            child.size = size.getString("size");
                            child.stock = size.getInt("stock");
                            product.sizes.add(child);
                        }

                        arraylist.add(product);
                    }

                    JSONObject meta = json.getJSONObject("meta");
                    // The server's page number replaces the requested one and drives both the
                    // clearing and the next request.
                    currentPage = meta.getInt("current_page");
                    int lastPage = meta.getInt("last_page");
                    int total = meta.getInt("total");

                    Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);

                    // Page 1 replaces the list, later pages append, e.g. pages 1, 2, 3 give the
                    // items of all three in order.
                    if (currentPage == 1) {
                        mData.clear();
                    }

                    mData.addAll(arraylist);
                    reloadItems();

                    // Chains requests until the last page: with last_page 3, page 1 requests page
                    // 2, which requests page 3, which stops; reloadItems runs after each page.
                    if (lastPage > currentPage) {
                        loadData(currentPage + 1);
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "loadData error:", ex);
                    showMessage(R.string.json_error);

                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure only a message is shown; pages already loaded stay in mData and no
                // further page is requested.
                showMessage(message);
            }
        }, null);
    }

    private void reloadItems() {
        // The adapter is created once; every later load only notifies the deck of the changed
        // data.
        if (adapter == null) {
            adapter = new BoomCardAdapter(mData, mainActivity);
            int poster = UserState.getInstance(getContext()).getPoster();
            if (poster > 0) {
                // start at the card following the last poster seen
                int index = 0;
                boolean find = false;
                // Picks the card after the one whose id equals the stored poster, e.g. ids [5, 9,
                // 7] with poster 9 give index 2; if the poster is the last card or is not found,
                // index stays 0.
                for (int i = 0; i < mData.size(); i++) {
                    Product product = mData.get(i);
                    if (find) {
                        index = i;
                        break;
                    }
                    if (product.id == poster) {
                        find = true;
                    }
                }
                swipeCardsView.setAdapter(adapter, index);
            } else
                swipeCardsView.setAdapter(adapter);
        } else {
            // Refreshes at the card onShow last reported, so newly appended pages do not send the
            // user back to the first card.
            swipeCardsView.notifyDatasetChanged(currentIndex);
        }
    }

    /**
     * Animates offsetX down to 0 over the given duration, moving the like and unlike icons a step
     * each frame, then calls the listener's OnEnd.
     */
    private void returnZero(int duration, NewBoomController.ValueAnimateLisenter lisenter) {

        Log.e(TAG, "isAnimate begin");

        ValueAnimator animator = ValueAnimator.ofFloat(offsetX, 0);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();

                // frac runs from 1 at the start to 0 at the end, since the animated value goes
                // from offsetX to 0.
                float frac = animatedValue / offsetX;

                Log.e(TAG, "isAnimate doing:" + offsetX + "->" + animatedValue);

                // With offsetX 40, a frame at value 20 gives frac 0.5 and offset -20; if
                // currentOffset was -40, the icons move by -20 and currentOffset becomes -20.
                int offset = (int) (-offsetX * frac);
                if (currentOffset != offset) {
                    int change = currentOffset - offset;
                    imgUnLike.offsetLeftAndRight(change);
                    imgLike.offsetLeftAndRight(change);

                    currentOffset = offset;
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // offsetX is cleared before the listener runs, so OnEnd sees the reset value.
                offsetX = 0;
                if (lisenter != null) {
                    lisenter.OnEnd();
                }
                Log.e(TAG, "isAnimate done");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

}
