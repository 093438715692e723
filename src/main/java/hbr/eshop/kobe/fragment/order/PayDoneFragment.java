/*
 * Shows the result of a payment, where the arguments say whether it succeeded plus the order id,
 * item name and amount paid. onCreateView reads those arguments, binds the views and sets the top
 * bar title. Each onResume calls reloadData, which fetches the user's order and star counts over
 * HTTP; only when that succeeds does initUI fill the texts, image and button labels. Until then
 * the views keep their layout defaults. Both buttons check payOK when clicked: on success they
 * open the order detail or go back, and on failure they go back to pay again or show contact
 * options.
 */
package hbr.eshop.kobe.fragment.order;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class PayDoneFragment extends BaseFragment {
    private static final String TAG = PayDoneFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.imgInfo)
    AppCompatImageView imgInfo;
    @BindView(R.id.titleInfo)
    AppCompatTextView titleInfo;
    @BindView(R.id.titleSubInfo)
    AppCompatTextView titleSubInfo;
    @BindView(R.id.titleDetail)
    AppCompatTextView titleDetail;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.btnTop)
    AppCompatButton btnTop;
    @BindView(R.id.btnBottom)
    AppCompatButton btnBottom;

    private boolean payOK;
    private String orderID;
    private String strName;
    private float payPrice;
    /**
     * Both start at 0 and are written only by reloadData's success callback, just before initUI
     * reads them.
     */
    int order_count= 0;
    int star_count = 0;

    @Override
    protected View onCreateView() {
        // The cast requires the root of fragment_done to be a LinearLayout.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_done, null);
        ButterKnife.bind(this, rootView);

        // Needs non-null arguments from the caller; a missing key gives false, 0 or null rather
        // than an error.
        payOK = getArguments().getBoolean("payOK"); //支付的结果
        // The price arrives as a double and is narrowed to float, so its text form is
        // Float.toString output.
        payPrice = (float)getArguments().getDouble("payPrice");
        orderID = getArguments().getString("id"); //订单的id
        strName = getArguments().getString("name"); //商品名称

        initTopbar();

        btnTop .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payOK) {
                    //查看订单详情
                    OrderFragment orderFragment = new OrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", orderID);
                    orderFragment.setArguments(bundle);
                    // Passes on only the order id under the same "id" key this fragment was given
                    // it.
                    startFragmentAndDestroyCurrent(orderFragment);
                } else {
                    //重新支付
                    popBackStack();
                }
            }
        });

        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payOK) {
                    //继续逛逛
                    popBackStack();
                } else {
                    //联系客服
                    ((MainActivity)getActivity()).showContact();
                }

            }
        });

        return rootView;
    }

    //初始化topbar
    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Set once at creation; payOK does not change afterwards.
        mTopBar.setTitle(payOK ? "支付成功" : "支付失败");
    }

    private void initUI() {
        if (payOK) {
            String strStar =  String.valueOf(star_count);
            // Float concatenation always shows a decimal, so 99.5 gives "￥99.5" and 100 gives
            // "￥100.0".
            String strPrice = "￥" + payPrice;
            String strInfo = "GO范" + UserState.getInstance(getContext()).getNick() + "童鞋，您已成功购买" + strName + "(" + strPrice + ")，这是您在GO范购买的第"+ order_count +"件潮品，潮流指数已达"+strStar+"颗星，下一个潮流达人就是你！\n\n选择GO范姿态，让自己活得无可替代";
            SpannableString spannableString = new SpannableString(strInfo);
            // lastIndexOf skips earlier matches of the same digits: with star_count 3 and price
            // "￥30.0", the "3" inside the price is passed over and the one before "颗星" is
            // coloured.
            int spanStart = strInfo.lastIndexOf(strStar);
            if (spanStart > -1)
            {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.gold)),
                        spanStart, spanStart+strStar.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            String strTemp="潮流指数已达到"+strStar+"颗星";
            SpannableString spannableStringTemp = new SpannableString(strTemp);
            spanStart=strTemp.lastIndexOf(strStar);
            if (spanStart > -1)
            {
                spannableStringTemp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.gold)),
                        spanStart, spanStart+strStar.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The short star line goes to the main title and the full message to the subtitle.
            titleInfo.setText(spannableStringTemp);
            titleSubInfo.setText(spannableString);

            titleDetail.setText("亲爱的" + UserState.getInstance(getContext()).getNick() + ", 您购买的宝贝正在火速安排发货，请保持您的手机畅通，以便快递小哥第一时间联系您");
            // On failure the detail view is never made visible here, so it keeps the layout's
            // visibility.
            titleDetail.setVisibility(View.VISIBLE);
            btnTop.setText("查看订单");
            btnBottom.setText("继续逛逛");
            imgInfo.setImageResource(R.mipmap.ic_pay_success);
        } else {
            titleInfo.setText("非常抱歉，支付未成功");
            titleSubInfo.setText("如需帮助，请联系客服");
            btnTop.setText("重新支付");
            btnBottom.setText("联系客服");
            imgInfo.setImageResource(R.drawable.ic_info);
        }

    }

    //姓名掩盖关键字符
    private String getName(String name){
        // Empty or null input gives an empty string.
        if (TextUtils.isEmpty(name))
            return "";
        StringBuilder sb = new StringBuilder();
        // Keeps the first character and masks the rest, so "Tom" becomes "T**" and a one-character
        // name is unchanged.
        sb.append(name.substring(0, 1));
        for (int i = 1; i< name.length(); i++)
        {
            sb.append("*");
        }
        return sb.toString();
    }

    //身份证掩盖部分字符
    private String getID(String id){
        if (TextUtils.isEmpty(id))
            return "";
        // Keeps the first 4 and last 5 characters with ten asterisks between, so an 18-character
        // id comes out 19 characters long; input shorter than 5 characters makes substring throw.
        return id.substring(0,4) + "**********" + id.substring(id.length()-5);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }


    public void reloadData() {
        Log.i(TAG, "**reloadData**");

        // The request sends no parameters.
        HashMap<String, String> map = new HashMap<>();
        HttpHelper.getInstance().get(Constants.HI_ORDER_COUNT, map, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int status, String message) {
                // On failure the counts and the views are left as they were.
                showMessage(message);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // If order_count parses but star_count is missing, order_count is already
                    // updated while initUI is skipped.
                    order_count= response.getInt("order_count");
                    star_count =response.getInt("star_count");
                    initUI();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
            }

        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches the counts again and
        // rebuilds the texts.
        reloadData();
    }

}
