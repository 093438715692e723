/*
 * Shows a deck of product posters on three stacked image views that the user swipes sideways,
 * cycling the products through the cards. loadData fetches the product list and showProduct lays
 * out the first three posters. onTouch then drags and tilts the front card, and on release
 * returnZero animates it either back into place or off the deck, after which the tag moves to the
 * next card and currentIndex advances. A view tag marks the front card, and the front, next and
 * back cards are all worked out from that tag rather than stored. isAnimate is set while a fade or
 * return animation runs, and onTouch ignores input until it ends.
 */
package hbr.eshop.kobe.fragment.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewBoomController extends BaseController implements View.OnTouchListener {
    private String TAG = getClass().toString();

    @BindView(R.id.card1)
    AppCompatImageView card1;

    @BindView(R.id.card2)
    AppCompatImageView card2;

    @BindView(R.id.card3)
    AppCompatImageView card3;

    @BindView(R.id.imgLike)
    AppCompatImageView imgLike;

    @BindView(R.id.imgUnLike)
    AppCompatImageView imgUnLike;

    @BindView(R.id.rootLayout)
    ConstraintLayout rootLayout;

    /**
     * Products in deck order, replaced as a whole by loadData; indexes into it wrap around in
     * returnZero and showDetail.
     */
    private List<Product> mData = new ArrayList<Product>();


    /**
     * Index in mData of the product on the front card; it stays -1 until showProduct first runs,
     * which is how loadData recognises the first load.
     */
    private int currentIndex = -1;

    private float xMove = 0.0f;
    /**
     * Position of the ACTION_DOWN event that every later move is measured from.
     */
    private float lastXMove = 0.0f;
    private float lastYMove = 0.0f;

    /**
     * Current horizontal drag distance in pixels, clamped to half the card width and positive when
     * the finger is left of its start point; it is kept after release so returnZero can finish the
     * motion from it.
     */
    private int offsetX = 0;
    private int likeOffset = 0;
    private int unlikeOffset = 0;
    /**
     * True while a fade or return animation runs; onTouch ignores all events then.
     */
    private boolean isAnimate = false;

    /**
     * Rotation and next-card scale captured when a return animation starts; each frame divides by
     * fromValue to get how far along it is.
     */
    private float fromValue = 0;
    private float fromScale = 0;

    /**
     * Offsets already applied to the overlays and the front card during the current return
     * animation; each frame moves views only by the difference, so integer truncation cannot build
     * up into drift.
     */
    private int currentOffset = 0;
    private int currentCardOffset = 0;

    // The front card is the one carrying a tag; card1 is the front card when neither card2 nor card3 is tagged.
    private AppCompatImageView currentCard() {
        if (mData.size() == 0) {
            return null;
        }
        if (card2.getTag() != null) {
            return card2;
        } else if (card3.getTag() != null) {
            return card3;
        } else {
            return card1;
        }
    }


    /**
     * Card behind the front one, in the cycle card1, card2, card3, card1; null with fewer than two
     * products, which onTouch and returnZero use to skip scaling and advancing.
     */
    private AppCompatImageView nextCard(){
        if (mData.size() < 2) {
            return null;
        }
        if (card2.getTag() != null) {
            return card3;
        } else if (card3.getTag() != null) {
            return card1;
        } else {
            return card2;
        }
    }

    /**
     * Card at the back, the one after nextCard in the same cycle; null with fewer than three
     * products.
     */
    private AppCompatImageView lastCard(){
        if (mData.size() < 3) {
            return null;
        }
        if (card2.getTag() != null) {
            return card1;
        } else if (card3.getTag() != null) {
            return card2;
        } else {
            return card3;
        }
    }



    public NewBoomController(Context context) {
        super(context);

        // The layout is inflated into this view before binding, so the bound fields exist before
        // anything uses them.
        LayoutInflater.from(context).inflate(R.layout.controller_newboom, this);
        ButterKnife.bind(this);
        // Top padding equal to the status bar height keeps the cards below it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);


        // Touches are taken on the root layout, so a drag anywhere in it moves the front card.
        rootLayout.setOnTouchListener(this);




    }

    /**
     * Requests the product list with no parameters and parses the "data" array into Product
     * objects. A missing or mistyped key in any entry throws, and the catch turns that into a log
     * entry and a JSON error message, while failures reported by the helper are shown as their own
     * message.
     */
    private void loadData(){

        Log.i(TAG,"**reload**");
        HashMap<String, String> params = new HashMap<String, String>();

        HttpHelper.getInstance().get(Constants.HI_PRODUCT, params, getContext(), new HttpHelper.HttpRequestListener(){

            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try{
                    List<Product> products = new ArrayList<Product>();
                    JSONArray jProducts = data.getJSONArray("data");

                    for (int i = 0; i < jProducts.length(); i++) {
                        JSONObject jProduct = jProducts.getJSONObject(i);
                        Product product = new Product();
                        product.id = jProduct.getInt("id");
                        product.title = jProduct.getString("title");
                        product.cover = jProduct.getString("cover");
                        product.price = (float) jProduct.getDouble("price");
                        product.original_price = (float) jProduct.getDouble("original_price");
                        product.content = jProduct.getString("content");
                        product.published_at = jProduct.getString("published_at");
                        product.poster = jProduct.getString("poster");

                        JSONArray jImages = jProduct.getJSONArray("images");
                        for (int j=0; j<jImages.length(); j++){
                            product.images.add(jImages.getString(j));
                        }

                        JSONArray jBanners = jProduct.getJSONArray("banners");
                        for (int j=0; j<jBanners.length(); j++){
                            product.banners.add(jBanners.getString(j));
                        }

                        JSONArray jSizes = jProduct.getJSONArray("sizes");
                        for (int j=0; j<jSizes.length(); j++){
                            JSONObject jSize = jSizes.getJSONObject(j);
                            Product.ProductParameters parameters = new Product.ProductParameters();
                            parameters.id = jSize.getInt("id");
                            parameters.size = jSize.getString("size");
                            parameters.stock = jSize.getInt("stock");
                            product.sizes.add(parameters);
                        }

                        products.add(product);
                    }

                    // The list is replaced only after every product has been parsed, so a
                    // malformed entry leaves the previous data in place. A changed list restarts
                    // the deck, so the cards and currentIndex match it.
                    boolean same = mData.size() == products.size();
                    // Lists count as the same only with equal length and equal ids at every
                    // position; ids [4,7] against [7,4] differ, so the deck restarts at the first
                    // product.
                    for (int i = 0; same && i < products.size(); i++) same = mData.get(i).id == products.get(i).id;
                    mData.clear();
                    mData.addAll(products);
                    if (currentIndex < 0 || !same) {
                        showProduct();
                    }
                }catch(Exception e){
                    Log.e(TAG,"loadData error:",e);
                    showMessage(R.string.json_error);
                }

            }

        }, null);
    }

    private void showProduct(){
        if (mData.size() == 0) {
            return;
        }
        // Restarts the deck at the first product: card1 gets it, and card2 and card3 get the next
        // two at 80% scale.
        currentIndex = 0;

        Product product = mData.get(currentIndex);
        mainActivity.showImage(product.poster, card1, R.mipmap.default_poster,985,1860);

        if (mData.size() > 1) {
            Product product2 = mData.get(currentIndex+1);
            mainActivity.showImage(product2.poster, card2, R.mipmap.default_poster,985,1860);
            card2.setScaleX(0.8f);
            card2.setScaleY(0.8f);
        }

        if (mData.size() > 2){
            Product product3 = mData.get(currentIndex+2);
            mainActivity.showImage(product3.poster, card3, R.mipmap.default_poster,985,1860);
            card3.setScaleX(0.8f);
            card3.setScaleY(0.8f);
        }


        // The front card is reset upright and full size, and tagged so currentCard finds it.
        card1.setRotation(0);
        card1.setScaleX(1.0f);
        card1.setScaleY(1.0f);
        card1.setTag(1);
        // Stacks card1 over card2 over card3, with the like and unlike images above all cards.
        card2.bringToFront();
        card1.bringToFront();
        imgLike.bringToFront();
        imgUnLike.bringToFront();
        // card1 fades in over 200 ms with isAnimate set, and the other two cards are made visible
        // only when the fade ends.
        QMUIViewHelper.fadeIn(card1, 200, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimate = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimate = false;
                if (card2!=null) {
                    card2.setVisibility(View.VISIBLE);
                }
                if (card3!=null) {
                    card3.setVisibility(View.VISIBLE);
                }
            }
        }, true);
    }

    /**
     * Opens the product page for the card just thrown, which is the product before currentIndex
     * because the deck has already advanced when this runs. At index 0 it wraps to the last
     * product, e.g. mData.get(4) with five products. index holds the product id, not a list
     * position, and is sent with the collect flag.
     */
    private void showDetail(boolean show_collection){

        if(mData.size() == 0) {
            return;
        }

        int index;

        if (currentIndex == 0) {
            index = mData.get(mData.size() - 1).id;
        }else{
            index = mData.get(currentIndex-1).id;
        }

        Bundle data = new Bundle();
        data.putInt("id", index);
        data.putBoolean("collect", show_collection);
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(data);
        startFragment(fragment);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-touch, a running animation and an empty deck all return false, so the event is not
        // consumed.
        if (event.getPointerCount() > 1) {
            return false;
        }
        if (isAnimate) {
            return false;
        }

        if ( mData.size() == 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                Log.e(TAG,"downPoint:("+lastXMove+","+lastYMove+") vSize:("+v.getWidth()+","+v.getHeight()+")");
                // Stops any view animation still running on the touched layout, then records where
                // the drag starts.
                v.clearAnimation();
                lastXMove = event.getX();
                lastYMove = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                xMove = event.getX();
                // Distance is measured from the down point, positive when the finger moves left,
                // and clamped to half the card width so rotation stays within 15 degrees either
                // way: with a 600 px card, a 150 px drag to the right gives newOffset -150 and
                // rotation +7.5.
                float newOffset = lastXMove - xMove;
                float maxMove = currentCard().getWidth() / 2;

                if(newOffset > maxMove ) {
                    newOffset = maxMove;
                }
                else if(newOffset < -maxMove){
                    newOffset = -maxMove;
                }

                float newRotation = -15.0f * newOffset / maxMove;

                // Views shift only by the change since the last move: the card by offsetX minus
                // newOffset so it follows the finger, the like and unlike images the other way.
                if (offsetX != newOffset) {
                    imgUnLike.offsetLeftAndRight((int) newOffset-offsetX);
                    unlikeOffset = unlikeOffset + ((int) newOffset-offsetX);

                    imgLike.offsetLeftAndRight((int) newOffset-offsetX);
                    likeOffset = likeOffset + ((int) newOffset-offsetX);

                    currentCard().offsetLeftAndRight(offsetX-(int) newOffset);
                    offsetX = (int) newOffset;
                }
                if (nextCard() != null) {
                    // The next card grows from 80% toward full size with the drag; with the 150 px
                    // example it reaches 0.8 + 150·0.2/300 = 0.9.
                    float newScale = Math.abs(newOffset)*0.2f / maxMove;
                    nextCard().setScaleX( 0.8f + newScale);
                    nextCard().setScaleY( 0.8f + newScale);
                }

                currentCard().setRotation(newRotation);
                break;
            }
            case MotionEvent.ACTION_UP:{
                // A rotation past 8 degrees either way throws the card and advances the deck, and
                // a positive rotation also opens the detail page afterwards. Anything smaller
                // springs back, as does a single product, which has no card to turn to.
                if (currentCard().getRotation() < -8) {
                    // With a 300 px half-width, rotation passes -8 after a drag of 8/15·300 = 160
                    // px to the left.
                    returnZero(200, nextCard() != null, null);
                }else if (currentCard().getRotation() > 8) {
                    // The right throw runs in 100 ms and passes a callback that opens the detail
                    // page with collect set once the deck has moved on.
                    returnZero(100, nextCard() != null, new ValueAnimateLisenter() {
                        @Override
                        public void OnEnd() {
                            showDetail(true);
                        }
                    });

                }else{
                    // Passing false makes returnZero restore the card's place and rotation and
                    // shrink the next card back to 80%.
                    returnZero(200, false, null);
                }
            }
        }

        return true;
    }





    @Override
    public void onEnterControl(int controlId) {
        // Reloads on each entry; loadData keeps the deck position when the ids come back
        // unchanged.
        loadData();
    }

    @Override
    public void onLeaveControl() {

    }


    /**
     * Animates the front card's rotation from where the drag left it to zero over duration ms,
     * driving every other change from ratio = value / fromValue, which falls from 1 to 0. At zero
     * rotation it returns at once without setting isAnimate or calling the listener, so a tap with
     * no drag does nothing.
     */
    private void returnZero(int duration, boolean next_card, ValueAnimateLisenter lisenter) {
        if(currentCard().getRotation() == 0) {
            return;
        }

        isAnimate = true;
        Log.e(TAG,"isAnimate begin");

        ValueAnimator animator = ValueAnimator.ofFloat(currentCard().getRotation(), 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float ratio = value / fromValue;
                Log.e(TAG,"isAnimate doing:"+fromValue+"->"+value);

                {
                    // The like and unlike images move from -offsetX back to 0, undoing exactly
                    // what the drag applied to them.
                    int newOffset = (int) (-offsetX*ratio);
                    if (currentOffset != newOffset){
                        int deltaX = currentOffset - newOffset;
                        imgUnLike.offsetLeftAndRight(deltaX);
                        imgLike.offsetLeftAndRight(deltaX);
                        currentOffset = newOffset;
                    }
                }

                if (next_card) {
                    // On a throw the card keeps its tilt and travels on the same way until its
                    // displacement doubles: with offsetX -200, a 200 px drag to the right, it goes
                    // from +200 to +400 px.
                    int newOffset = (int) (offsetX + (1-ratio)*offsetX);
                    int deltaX = currentCardOffset - newOffset;
                    currentCard().offsetLeftAndRight(deltaX);
                    currentCardOffset = newOffset;

                }else{
                    // Otherwise rotation follows the animated value and the card slides back to
                    // where it started.
                    currentCard().setRotation(value);

                    int newOffset = (int) (offsetX*ratio);
                    int deltaX = currentCardOffset - newOffset;
                    currentCard().offsetLeftAndRight(deltaX);
                    currentCardOffset = newOffset;
                }

                if (next_card) {
                    // During a throw the front card fades and shrinks to 80% while the next card
                    // grows from its dragged scale to full size.
                    currentCard().setAlpha(ratio);
                    float newScale = 1.0f - (1.0f - fromScale) * ratio;
                    nextCard().setScaleX(newScale);
                    nextCard().setScaleY(newScale);

                    newScale = 0.8f + 0.2f*ratio;
                    currentCard().setScaleX(newScale);
                    currentCard().setScaleY(newScale);

                }else if (nextCard() != null) {
                    // Without a throw the next card shrinks from its dragged scale back to 80%.
                    float newScale = 0.8f + (fromScale - 0.8f) * ratio;
                    nextCard().setScaleX(newScale);
                    nextCard().setScaleY(newScale);
                }

            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Snapshot of what the drag left: overlays at -offsetX, card at offsetX, plus the
                // rotation and scale the frames divide by and interpolate from.
                currentOffset = -offsetX;
                currentCardOffset = offsetX;
                fromValue = currentCard().getRotation();
                if (nextCard() != null) {
                    fromScale = nextCard().getScaleX();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so the next drag starts from zero.
                offsetX = 0;

                if (next_card) {
                    // Restacks so the back card sits above the thrown card and the next card above
                    // both; the thrown card ends at the bottom, where it becomes the back card
                    // once the tag moves.
                    if (lastCard() != null) {
                        lastCard().bringToFront();
                    }

                    if (nextCard() != null) {
                        nextCard().bringToFront();
                    }

                    imgLike.bringToFront();
                    imgUnLike.bringToFront();

                    // Alpha and rotation are reset now that the thrown card sits under the others.
                    currentCard().setAlpha(1.0f);
                    currentCard().setRotation(0);

                    // nextCard is read before the tags change, because afterwards it would name a
                    // different card.
                    AppCompatImageView previous = nextCard();
                    currentCard().setTag(null);
                    previous.setTag(1);

                    //切换model
                    currentIndex++;
                    // Wraps to the first product after the last.
                    if (currentIndex == mData.size()) {
                        currentIndex = 0;
                    }

                    //重新载入卡牌背后的图片
                    if (mData.size() > 3) {
                        // The thrown card, now at the back, takes the product two ahead, wrapped:
                        // with five products and currentIndex 4, index 6 becomes 1. With exactly
                        // three products it already holds that poster, so nothing is loaded.
                        int index =  currentIndex+2;
                        if(index>mData.size()-1){
                            index -= mData.size();
                        }
                        Product product3 = mData.get(index);
                        mainActivity.showImage(product3.poster, lastCard(), R.mipmap.default_poster,985,1860);
                    }
                    // Two products cycle through three cards, so the card behind gets the other one.
                    if (mData.size() == 2) {
                        mainActivity.showImage(mData.get(1 - currentIndex).poster, nextCard(), R.mipmap.default_poster,985,1860);
                    }
                }

                // The callback runs after the deck has advanced, which showDetail relies on, and
                // before isAnimate is cleared.
                if (lisenter != null) {

                    lisenter.OnEnd();
                }


                isAnimate = false;
                Log.e(TAG,"isAnimate done");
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

    /**
     * Callback that returnZero runs once its animation has ended.
     */
    public interface ValueAnimateLisenter{
        void OnEnd();
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
