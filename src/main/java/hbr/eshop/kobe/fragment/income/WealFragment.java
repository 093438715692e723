/*
 * Runs a rewards screen that fetches account figures from the server on every resume and on a pull
 * from the top, writes them into text views, animates a counter toward the balance and fills up to
 * five floating coin slots from the returned income list. Tapping a visible coin posts a collect
 * request and sends that slot's coin, then the other four slots' coins with staggered delays,
 * through getCoin. getCoin runs a move-and-fade animation for the slot; once the move ends the
 * slot is cleared and bindCoin refills it from the queue. The callbacks share the queue arrCoin,
 * the slot array arrShowCoin (null marks an empty slot), the per-slot offset lists and the map of
 * running float loops.
 */
package hbr.eshop.kobe.fragment.income;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.premnirmal.textcounter.CounterView;
import com.github.premnirmal.textcounter.Formatter;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.fragment.InviteFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.CoinAdd;
import hbr.eshop.kobe.myhttp.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose five coin slots are kept in parallel lists: arrImageCoin, arrTextCoin,
 * arrImageID, arrTextID, arrShowCoin and the offset lists all use the same slot index, which is
 * also the image view's tag.
 */
public class WealFragment extends BaseFragment {
    private static final String TAG = WealFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.imgbox)
    AppCompatImageView imgbox;
    @BindView(R.id.txtCoin)
    CounterView txtCoin;
    @BindView(R.id.btnDetail)
    AppCompatTextView btnDetail;
    @BindView(R.id.btnDetail2)
    AppCompatTextView btnDetail2;
    @BindView(R.id.btnDetail3)
    AppCompatTextView btnDetail3;
    @BindView(R.id.btnInvite)
    AppCompatTextView btnInvite;
    @BindView(R.id.btnRule)
    AppCompatTextView btnRule;
    @BindView(R.id.layoutBox5)
    ConstraintLayout layoutBox5;
    @BindView(R.id.imgFloat1)
    AppCompatImageView imgFloat1;
    @BindView(R.id.imgFloat2)
    AppCompatImageView imgFloat2;
    @BindView(R.id.imgFloat3)
    AppCompatImageView imgFloat3;
    @BindView(R.id.imgFloat4)
    AppCompatImageView imgFloat4;
    @BindView(R.id.imgFloat5)
    AppCompatImageView imgFloat5;
    @BindView(R.id.txtFloat1)
    AppCompatTextView txtFloat1;
    @BindView(R.id.txtFloat2)
    AppCompatTextView txtFloat2;
    @BindView(R.id.txtFloat3)
    AppCompatTextView txtFloat3;
    @BindView(R.id.txtFloat4)
    AppCompatTextView txtFloat4;
    @BindView(R.id.txtFloat5)
    AppCompatTextView txtFloat5;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    private ConstraintSet coinBox;
    @BindView(R.id.txtMyGFC)
    AppCompatTextView txtMyGFC;
    @BindView(R.id.txtMyBalance)
    AppCompatTextView txtMyBalance;
    @BindView(R.id.txtGFC)
    AppCompatTextView txtGFC;
    @BindView(R.id.txtBalance)
    AppCompatTextView txtBalance;
    @BindView(R.id.txtGGFC)
    AppCompatTextView txtGGFC;
    @BindView(R.id.txtGGFCAdd)
    AppCompatTextView txtGGFCAdd;
    @BindView(R.id.txtChao)
    AppCompatTextView txtChao;
    @BindView(R.id.txtChaoAdd)
    AppCompatTextView txtChaoAdd;
    /**
     * Queue of income entries waiting for a free slot; loadData rebuilds it and bindCoin takes
     * entries from its front.
     */
    private List<CoinAdd> arrCoin = new ArrayList<>();
    /**
     * Ids of 25 coin images inside layoutBox5; changeBoxCoin toggles those from index 2 onward
     * according to the balance.
     */
    private int arrImgCoin[] = new int[]{R.id.imgCoin1, R.id.imgCoin2, R.id.imgCoin3, R.id.imgCoin4, R.id.imgCoin5,
            R.id.imgCoin6, R.id.imgCoin7, R.id.imgCoin8, R.id.imgCoin9, R.id.imgCoin10,
            R.id.imgCoin11, R.id.imgCoin12, R.id.imgCoin13, R.id.imgCoin14, R.id.imgCoin15,
            R.id.imgCoin16, R.id.imgCoin17, R.id.imgCoin18, R.id.imgCoin19, R.id.imgCoin20,
            R.id.imgCoin21, R.id.imgCoin22, R.id.imgCoin23, R.id.imgCoin24, R.id.imgCoin25};
    /**
     * Balance the counter last animated to, in the same units as the server's money field; it
     * starts at 0.
     */
    private float currentCoin;
    /**
     * Coin shown in each of the five slots, or null for an empty slot; bindCoin fills nulls and
     * moveView sets them back to null.
     */
    private List<CoinAdd> arrShowCoin = new ArrayList<>();
    /** The float loop of each coin view, ended with the screen. */
    private Map<View, Animator> floating = new HashMap<>();
    private List<AppCompatImageView> arrImageCoin = new ArrayList<>();
    private List<AppCompatTextView> arrTextCoin = new ArrayList<>();
    /**
     * Resource ids of the slot views, kept so ConstraintSet calls can address each slot by index.
     */
    private List<Integer> arrImageID = new ArrayList<>();
    private List<Integer> arrTextID = new ArrayList<>();
    /**
     * Horizontal and vertical offset already applied to each slot during a move, so each animation
     * frame shifts the view only by the change since the last frame.
     */
    private List<Integer> arrCurrentX = new ArrayList<>();
    private List<Integer> arrCurrentY = new ArrayList<>();
    private int currentIndex = 0;

    @Override
    protected View onCreateView() {
        // Inflated with a null root, so the layout's own root attributes decide its size;
        // ButterKnife then fills every @BindView field from this tree.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_weal, null);
        ButterKnife.bind(this, layout);
        initTopbar();
        coinBox = new ConstraintSet();
        // coinBox keeps a snapshot of layoutBox5's constraints as they are right after inflation.
        coinBox.clone(layoutBox5);

        arrImageCoin.add(imgFloat1);
        arrImageCoin.add(imgFloat2);
        arrImageCoin.add(imgFloat3);
        arrImageCoin.add(imgFloat4);
        arrImageCoin.add(imgFloat5);
        arrTextCoin.add(txtFloat1);
        arrTextCoin.add(txtFloat2);
        arrTextCoin.add(txtFloat3);
        arrTextCoin.add(txtFloat4);
        arrTextCoin.add(txtFloat5);

        arrImageID.add(R.id.imgFloat1);
        arrImageID.add(R.id.imgFloat2);
        arrImageID.add(R.id.imgFloat3);
        arrImageID.add(R.id.imgFloat4);
        arrImageID.add(R.id.imgFloat5);
        arrTextID.add(R.id.txtFloat1);
        arrTextID.add(R.id.txtFloat2);
        arrTextID.add(R.id.txtFloat3);
        arrTextID.add(R.id.txtFloat4);
        arrTextID.add(R.id.txtFloat5);

        // One listener serves all five coin images; the view's tag, set in the loop below, gives
        // the slot index.
        View.OnClickListener getCoin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!canDo()) return;
                    Log.w(TAG, "begin get coin");
                    // The collect request runs in parallel with the animations; when it succeeds
                    // it calls loadData, which refreshes the balance and requeues income not yet
                    // on screen.
                    getIncome();
                    int index = (int)v.getTag();
                    CoinAdd coinAdd = arrShowCoin.get(index);
                    getCoin(coinAdd);
                    // Collects the remaining four slots in ring order after the tapped one, 150 ms
                    // apart. For a tap on slot 3 the order is 4, 0, 1, 2 at 150, 300, 450 and 600
                    // ms. The coin is read when the runnable is scheduled, and getCoin returns at
                    // once for an empty slot's null.
                    for (int i = 1; i < 5; i++){
                        int tmp = index + i;
                        if (tmp >= 5) tmp -= 5;
                        CoinAdd showCoin = arrShowCoin.get(tmp);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCoin(showCoin);
                            }
                        }, 150 * i);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "get coin1 error:", e);
                }
            }
        };

        // Sizes the offset lists and arrShowCoin to five entries and seeds the slots with null so
        // the first bindCoin treats every slot as empty. The views are VISIBLE but fully
        // transparent, so they keep their layout place, and disabled, so taps are ignored until
        // showView finishes fading them in.
        Integer zero = 0;
        for (int i = 0; i < arrImageCoin.size(); i++) {
            arrCurrentX.add(zero);
            arrCurrentY.add(zero);
            arrShowCoin.add(null);
            arrTextCoin.get(i).setAlpha(0.0f);
            arrTextCoin.get(i).setVisibility(View.VISIBLE);
            arrImageCoin.get(i).setAlpha(0.0f);
            arrImageCoin.get(i).setVisibility(View.VISIBLE);
            arrImageCoin.get(i).setEnabled(false);
            arrImageCoin.get(i).setTag(i);
            arrImageCoin.get(i).setOnClickListener(getCoin);
        }

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TidesFragment fragment = new TidesFragment();
                startFragment(fragment);
            }
        });

        btnRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goUrl("https://www.shop.example/m#/playRule","玩法规则");
            }
        });

        btnDetail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletFragment fragment = new WalletFragment();
                startFragment(fragment);
            }
        });

        btnDetail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinFragment fragment = new CoinFragment();
                startFragment(fragment);
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFragment fragment = new InviteFragment();
                startFragment(fragment);
            }
        });

        imgbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose approval state equals UserState.Approve_Pass can open the
                // withdraw screen; everyone else gets a tip.
                if (UserState.getInstance(getContext()).getApprove() == UserState.Approve_Pass) {
                    WithdrawFragment fragment = new WithdrawFragment();
                    startFragment(fragment);
                }else{
                    showTip("实名认证尚未通过，请稍后再试……");
                }
            }
        });

        // The counter always shows two decimals, so a running value of 12.5 displays as "12.50"
        // between any prefix and postfix.
        DecimalFormat df2=new DecimalFormat("0.00");
        txtCoin.setFormatter(new Formatter() {
            @Override
            public String format(String prefix, String postfix, float value) {
                return prefix + df2.format(value) + postfix;
            }
        });

        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(final QMUIPullLayout.PullAction pullAction) {
                // Only a pull from the top edge reloads. The pull is ended right away here, and
                // loadData also ends it when its response arrives.
                if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    mPullLayout.finishActionRun(pullAction);
                    loadData(pullAction);
                }
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which includes the first display after onCreateView, so the
        // coin slots get their first fill from this call.
        loadData(null);
    }

    private void getIncome()
    {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map; on failure the server's message is shown, and on success
        // the screen is reloaded rather than reading the response body.
        HttpHelper.getInstance().post(Constants.HI_GET_INCOME2, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int errno, String strMsg) {
                showMessage(strMsg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    loadData(null);
                } catch (Exception e) {
                    Log.e(TAG,"getIncome error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    private void loadData(final QMUIPullLayout.PullAction pullAction){
        HashMap<String, String> params = new HashMap<>();
        // pullAction is null when the call does not come from a pull, and then no pull is ended.
        HttpHelper.getInstance().get(Constants.HI_WEAL, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int errno, String strMsg) {
                showMessage(strMsg);
                if(pullAction != null) mPullLayout.finishActionRun(pullAction);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    IncomeData data = new IncomeData();
                    // getDouble throws when a key is missing or is not a number. The catch below
                    // then shows json_error, and no text view, counter or slot is updated for this
                    // response.
                    data.today_add_coin = (float)obj.getDouble("today_add_coin");
                    data.coin_tide = (float)obj.getDouble("coin_tide");
                    data.all_tide = (float)obj.getDouble("all_tide");
                    data.today_add_tide = (float)obj.getDouble("today_add_tide");
                    data.all_coin = (float)obj.getDouble("all_coin");
                    data.money_tide = (float)obj.getDouble("money_tide");
                    data.money = (float)obj.getDouble("money");
                    data.coin = (float)obj.getDouble("coin");
                    // arrCoin is rebuilt on every load and then drained by bindCoin into empty
                    // slots. Coins already on screen stay in arrShowCoin and are not queued again.
                    arrCoin.clear();
                    if (obj.has("income")) {
                        JSONArray income = obj.getJSONArray("income");
                        if (income.length() > 0) {
                            for (int i = 0; i < income.length(); i++) {
                                JSONObject item = income.getJSONObject(i);
                                // Folds any number of income entries into at most five coins. With
                                // seven entries, entries 0 to 4 become coins and entries 5 and 6
                                // add their money to coins 0 and 1. An empty or missing income
                                // list leaves the queue empty.
                                if (i < 5) {
                                    CoinAdd coin = new CoinAdd();
                                    coin.id = item.getString("id");
                                    coin.price = (float)item.getDouble("money");
                                    arrCoin.add(coin);
                                } else {
                                    // only five coins are shown, the rest are added to them in turn
                                    int index = i % 5;
                                    arrCoin.get(index).price += (float)item.getDouble("money");
                                }
                            }
                            // Drops queued entries whose id matches a coin already in a slot, so a
                            // coin is not shown twice. The loop runs backwards so that remove(i)
                            // never skips the next element.
                            for (CoinAdd shown : arrShowCoin) {
                                for (int i = arrCoin.size() - 1; i >= 0; i--) {
                                    if (shown != null && shown.id.equals(arrCoin.get(i).id)) arrCoin.remove(i);
                                }
                            }
                        }
                    }

                    DecimalFormat df2=new DecimalFormat("0.00");
                    txtMyBalance.setText(df2.format(data.money));
                    txtMyGFC.setText(df2.format(data.coin));
                    txtChao.setText(df2.format(data.all_tide));
                    txtChaoAdd.setText(df2.format(data.today_add_tide));
                    txtGGFC.setText(df2.format(data.all_coin));
                    txtGGFCAdd.setText(df2.format(data.today_add_coin));
                    txtGFC.setText(df2.format(data.coin_tide));
                    txtBalance.setText(df2.format(data.money_tide));
                    // Stores the balance in UserState under UserInfoMoney for use outside this
                    // screen.
                    UserState.getInstance(getContext()).setFloat(UserState.UserInfoMoney, data.money);

                    // currentCoin starts at 0, so the first load animates the counter from 0 up to
                    // money. A smaller balance later counts it down.
                    if (currentCoin != data.money) {
                        float coinAdd = data.money - currentCoin;
                        if (coinAdd != 0) {
                            changeBoxCoin(coinAdd);
                        }
                    }
                    // Runs on every successful load; it does nothing when the queue is empty, for
                    // example when every returned coin is already on screen.
                    bindCoin();
                } catch (Exception e) {
                    Log.e(TAG,"loadData error:", e);
                    showMessage(R.string.json_error);
                }

                if(pullAction != null) mPullLayout.finishActionRun(pullAction);
            }
        }, null);
    }

    /**
     * Builds a random IncomeData in the same shape loadData reads and serializes it with Gson.
     * Every amount is a getRandom result times 0.2, and the income list has getRandom(1, 10)
     * entries.
     */
    private String getTestIncome()
    {
        Gson gson = new Gson();
        IncomeData data = new IncomeData();
        data.today_add_coin = Constants.getRandom(1, 10000)*0.2f;
        data.coin_tide = Constants.getRandom(1, 10000)*0.2f;
        data.all_tide = Constants.getRandom(1, 10000)*0.2f;
        data.today_add_tide = Constants.getRandom(1, 10000)*0.2f;
        data.all_coin = Constants.getRandom(1, 10000)*0.2f;
        data.money_tide = Constants.getRandom(1, 10000)*0.2f;
        data.money = Constants.getRandom(1, 10000)*0.2f;
        data.coin = Constants.getRandom(1, 10000)*0.2f;
        int count = Constants.getRandom(1, 10);
        for(int i = 0; i < count; i++){
            CoinData coinData = new CoinData();
            coinData.id = i;
            coinData.money = Constants.getRandom(1, 100)*0.2f;
            data.income.add(coinData);
        }
        return gson.toJson(data);
    }

    /**
     * 数字跳动
     */
    private void changeBoxCoin(float coinAdd)
    {
        // The counter runs from the old total to the new one. The step is a hundredth of the
        // change, but never below 5: a change of 1000 steps by 10, while a change of 200 would
        // step by 2 and so uses 5. A negative change also ends up with a step of 5.
        txtCoin.setStartValue(currentCoin);
        currentCoin += coinAdd;
        txtCoin.setEndValue(currentCoin);
        float inc = coinAdd/100.0f;
        if (inc > 5.0f) {
            txtCoin.setIncrement(inc);
        } else {
            txtCoin.setIncrement(5.0f);
        }
        txtCoin.start();

        DecimalFormat df2=new DecimalFormat("0.00");
        // This overwrites the money text set in loadData with the running total.
        txtMyBalance.setText(df2.format(currentCoin));

        AppCompatImageView imgCoin;
        // Images at index 2 and up are visible only while index times 200 is below the total. With
        // a total of 650, indexes 2 (400) and 3 (600) show and index 4 (800) onward hide. Indexes
        // 0 and 1 are never changed here.
        for (int i = 2; i < arrImgCoin.length; i++) {
            imgCoin = layoutBox5.findViewById(arrImgCoin[i]);
            if (i*200 < currentCoin) {
                imgCoin.setVisibility(AppCompatImageView.VISIBLE);
            } else {
                imgCoin.setVisibility(AppCompatImageView.INVISIBLE);
            }
        }
    }

    /*
     * 把数据绑定到界面
     */
    private void bindCoin()
    {
        try {
            // Fills empty slots in index order from the front of the queue. With slots [A, null,
            // B, null, null] and queue [C, D], slot 1 gets C, slot 3 gets D and slot 4 stays
            // empty. Each filled slot gets its "+price" label and a fade-in.
            if (arrCoin.size() > 0) {
                ConstraintSet conn = new ConstraintSet();
                conn.clone(layoutBox5);
                DecimalFormat df2 = new DecimalFormat("0.00");
                Log.w(TAG, "bind coin have" + arrCoin.size());
                for (int i = 0; i < arrShowCoin.size(); i++) {
                    if (arrShowCoin.get(i) == null && arrCoin.size() > 0) {
                        arrShowCoin.set(i, arrCoin.get(0));
                        arrCoin.remove(0);
                        arrTextCoin.get(i).setText("+" + df2.format(arrShowCoin.get(i).price));
                        Log.w(TAG, "bind coin:" + i);
                        showView(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "bindCoin error:", e);
        }
    }

    /**
     * Bobs the view on translationY from -3 to 3 and back to -3 pixels in a 2 second cycle that
     * repeats forever. The set is recorded in floating so onDestroy can cancel it.
     */
    private void floatAnim(final View view, int delay)
    {
        // A view that already floats keeps its one loop instead of stacking another.
        if (floating.containsKey(view)) return;
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator floatAct = ObjectAnimator.ofFloat(view, "translationY", -3f, 3f, -3f);
        floatAct.setDuration(2000);
        floatAct.setRepeatCount(ValueAnimator.INFINITE);
        floatAct.setRepeatMode(ValueAnimator.RESTART);
        floatAct.start();
        animatorList.add(floatAct);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setStartDelay(delay);
        set.start();
        floating.put(view, set);
    }

    /**
     * Fades the slot's image and label from transparent to opaque over 350 ms. Only when the fade
     * ends is the image enabled for taps and set floating; on a later refill floatAnim keeps the
     * loop that is already running.
     */
    private void showView(final int index)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0F).setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cp= (float)animation.getAnimatedValue();
                arrImageCoin.get(index).setAlpha(cp);
                arrTextCoin.get(index).setAlpha(cp);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                arrImageCoin.get(index).setEnabled(true);
                floatAnim(arrImageCoin.get(index), 0);
                floatAnim(arrTextCoin.get(index), 0);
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
     * Drives a value from 0 to the vertical distance over 350 ms and uses its fraction to move the
     * view by raw pixels with offsetLeftAndRight and offsetTopAndBottom, not through layout. The
     * horizontal move is applied with its sign flipped. For slot 0, getCoin passes x -232 and
     * margin -88, so finalOffsetX is -144 and the view ends 144 pixels to the right; for slot 1
     * both are 0 and the view moves only down by 195 - 20 = 175.
     */
    private void moveView(int x, int y, int marginX, int marginY, final View view)
    {
        final int finalOffsetX = x - marginX;
        final int finalOffsetY = y - marginY;
        final int index = (int)view.getTag();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, finalOffsetY).setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every slot passes a vertical distance of at least 114 (134 - 20), so the divisor
                // is never zero and cp runs from 0 to 1.
                float cp= (float)animation.getAnimatedValue() / (float)finalOffsetY;
                // fade out during the second half of the move
                float alpha = 1.0f;
                if (cp >= 0.5f) {
                    alpha = 2.0f - (cp * 2);
                }
                if (alpha < 0) alpha = 0;
                arrImageCoin.get(index).setAlpha(alpha);
                int xValue = (int)(cp * finalOffsetX);
                int old = arrCurrentX.get(index);
                if (old != xValue) {
                    // Only the change since the last frame is applied, because offsetLeftAndRight
                    // adds to the view's current position rather than setting it.
                    view.offsetLeftAndRight(-(xValue - old));
                    arrCurrentX.set(index, xValue);
                }
                int yValue = (int)(cp * finalOffsetY);
                old = arrCurrentY.get(index);
                if (old != yValue) {
                    view.offsetTopAndBottom(yValue - old);
                    arrCurrentY.set(index, yValue);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the label and disables the image so a second tap cannot start another
                // move, then zeroes the applied offsets so the first frame measures from the
                // start.
                arrTextCoin.get(index).setAlpha(0f);
                view.setEnabled(false);
                arrCurrentY.set(index, 0);
                arrCurrentX.set(index, 0);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Undoes the whole move so the view is back at its layout position while still
                // transparent from the fade. After 500 ms the slot is emptied and bindCoin may
                // refill it, and the refill's showView fades it back in.
                view.offsetLeftAndRight(finalOffsetX);
                view.offsetTopAndBottom(-finalOffsetY);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        arrShowCoin.set(index, null);
                        bindCoin();
                    }
                }, 500);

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

    /*
     * 获取礼金
     */
    private void getCoin(final CoinAdd coin)
    {
        // Empty slots pass null here from the click handler.
        if(coin == null) return;
        try {
            Log.w(TAG, "getCoin:" + coin.id);
            ConstraintSet conn = new ConstraintSet();
            conn.clone(layoutBox5);
            boolean foundCoin = false;
            // Only the first slot whose coin has the same id is moved; the break stops the search.
            for (int i = 0; i < arrShowCoin.size(); i++) {
                if (arrShowCoin.get(i) != null && coin.id.equals(arrShowCoin.get(i).id)) {
                    int offsetY = 0, offsetX = 0, marginSide = 0, marginX = 88;

                    // Slots 0 and 3 use the END margin and slots 2 and 4 the START margin. Slot 1
                    // gets neither and keeps only the BOTTOM margin below.
                    switch (i) {
                        case 0:
                        case 3:
                            marginSide = ConstraintSet.END;
                            break;
                        case 2:
                        case 4:
                            marginSide = ConstraintSet.START;
                            break;
                    }
                    // START and END are positive ConstraintSet constants, so 0 stands for no side
                    // margin. The margins are set on the cloned set conn for the slot's image.
                    if (marginSide > 0) {
                        conn.setMargin(arrImageID.get(i), marginSide, QMUIDisplayHelper.dp2px(getContext(), 88));
                    }
                    conn.setMargin(arrImageID.get(i), ConstraintSet.BOTTOM, QMUIDisplayHelper.dp2px(getContext(), 20));
                    // Slot indexes run from 0 to 4, so the default branch is reached only for slot
                    // 1, which gets a vertical distance of 195 and no horizontal move.
                    switch (i) {
                        case 0:
                        case 2:
                            offsetX = 232;
                            offsetY = 134;
                            break;
                        case 3:
                        case 4:
                            offsetX = 170;
                            offsetY = 148;
                            break;
                        default:
                            offsetY = i == 1 ? 195 : 0;
                            marginX = 0;
                            break;
                    }
                    // Slots 0 and 3 mirror their horizontal values to negative. Because moveView
                    // flips the sign when it applies them, these two slots move right and slots 2
                    // and 4 move left.
                    if (i == 0 || i == 3) {
                        offsetX = offsetX * -1;
                        marginX = marginX * -1;
                    }
                    // The vertical margin is always 20, so every vertical distance is the slot's
                    // offset minus 20.
                    moveView(offsetX, offsetY, marginX, 20, arrImageCoin.get(i));
                    foundCoin = true;
                    break;
                }
            }
            // The sound plays only when a slot still held the coin. A coin whose slot was already
            // cleared by an earlier move makes no sound.
            if(foundCoin) playSound();
        } catch (Exception e) {
            Log.e(TAG, "getCoin error:", e);
        }
    }

    /**
     * Hides the slot holding the coin and rewrites its margins on a clone of layoutBox5, applies
     * the clone and clears the slot. It then refills slots after 50 ms. When no slot matches, the
     * unchanged clone is still applied and the refill still runs.
     */
    private void resetCoin(final CoinAdd coin)
    {
        try {
            ConstraintSet conn = new ConstraintSet();
            conn.clone(layoutBox5);
            for (int i = 0; i < arrShowCoin.size(); i++) {
                if (arrShowCoin.get(i) != null && coin.id.equals(arrShowCoin.get(i).id)) {
                    int offsetY = 0, offsetX = 0;
                    conn.setVisibility(arrImageID.get(i), View.INVISIBLE);
                    conn.setVisibility(arrTextID.get(i), View.INVISIBLE);
                    switch (i) {
                        case 0:
                        case 2:
                            offsetX = 232;
                            offsetY = 134;
                            break;
                        case 3:
                        case 4:
                            offsetX = 170;
                            offsetY = 148;
                            break;
                        case 1:
                            offsetY = 195;
                            break;
                    }
                    int marginSide = ConstraintSet.START;
                    if (i == 0 || i == 3){
                        marginSide = ConstraintSet.END;
                    }
                    Log.w(TAG, "reset coin:" + i + " to (" + offsetX + "," + offsetY + ") with:" + marginSide);
                    if (offsetX != 0) {
                        conn.setMargin(arrImageID.get(i), marginSide, QMUIDisplayHelper.dp2px(getContext(), offsetX));
                    }
                    conn.setMargin(arrImageID.get(i), marginSide, QMUIDisplayHelper.dp2px(getContext(), offsetY));
                    arrShowCoin.set(i, null);
                    break;
                }
            }
            conn.applyTo(layoutBox5);
            layoutBox5.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindCoin();
                }
            }, 50);
        } catch (Exception e) {
            Log.e(TAG, "resetCoin error:", e);
        }
    }

    /**
     * 播放音效
     */
    public void playSound() {
        // Each call builds a new single-stream SoundPool, loads the coin sound into it and plays
        // the sound once, at full volume on both channels and normal rate, when loading completes.
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder=new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder=new AudioAttributes.Builder();
            //设置音频流的合适属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool=builder.build();
        } else {
            // Before API 21 the legacy constructor takes the stream count, the stream type and a
            // quality value.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        soundPool.load(getContext(), R.raw.coin, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
                //                            第一个参数soundID
                //                            第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
                //                            第三个参数rightVolume为右侧音量值（范围= 0.0到1.0）
                //                            第四个参数priority流的优先级，值越大优先级高，不能负数
                //                            第五个参数loop循环的次数，0无不循环，-1循环使用的音频文件，整数代表着重复的次数
                //                            第六个参数rate文件重放的速率，范围0.5到2.0 0.5代表慢两倍 2.0代表快两倍
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
        });
    }

    private void initTopbar() {
        // The back button pops this fragment off the back stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("福利社");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every float loop recorded by floatAnim, since those loops repeat forever and
        // would otherwise keep running.
        for (Animator animator : floating.values()) animator.cancel();
    }

    @Override
    protected boolean canDragBack() {
        // Allows the swipe-back gesture to close this screen.
        return true;
    }

    /**
     * Holds the fields loadData reads from the response under the same names. The income list is
     * filled only by getTestIncome and serialized by Gson as the "income" array.
     */
    private class IncomeData{
        float today_add_coin;
        float coin_tide;
        float all_tide;
        float today_add_tide;
        float all_coin;
        float money_tide;
        float money;
        float coin;
        List<CoinData> income = new ArrayList<>();
    }

    /**
     * One income entry for getTestIncome's JSON, serialized as "id" and "money", the two keys
     * loadData reads from each income item.
     */
    public class CoinData{
        int id;
        float money;
    }
}
