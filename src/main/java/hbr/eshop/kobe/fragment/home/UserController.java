/*
 * Builds the account page of the home screen. It has a header with avatar, nickname, verification
 * status, level and balance, and a grouped menu list whose entries open fragments or web pages.
 * The constructor inflates the layout, binds views, sizes the header, then calls initUI, which
 * fills the header, wires click handlers and rebuilds the menu section. Between onEnterControl and
 * onLeaveControl, a local broadcast receiver listens for two actions. A head-change action
 * refreshes header fields in place, and a user-reload action reruns initUI. Profile values are
 * read from the UserState instance for the context.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.fragment.InviteFragment;
import hbr.eshop.kobe.fragment.income.WalletFragment;
import hbr.eshop.kobe.fragment.income.WithdrawFragment;
import hbr.eshop.kobe.fragment.order.OrderListFragment;
import hbr.eshop.kobe.fragment.product.CollectFragment;
import hbr.eshop.kobe.fragment.product.FrameFragment;
import hbr.eshop.kobe.fragment.user.AddressFragment;
import hbr.eshop.kobe.fragment.user.IDFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.text.DecimalFormat;

public class UserController extends BaseController {
    private static String TAG = UserController.class.getSimpleName();

    /**
     * Container that receives section1; its contents are replaced on each initUI run.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    @BindView(R.id.imgHead)
    QMUIRadiusImageView imgHead;
    @BindView(R.id.imgHeadBorder)
    AppCompatImageView imgHeadBorder;
    @BindView(R.id.txtUser)
    AppCompatTextView txtUser;
    @BindView(R.id.txtState)
    AppCompatTextView txtState;
    @BindView(R.id.btnLogout)
    AppCompatImageButton btnLogout;
    @BindView(R.id.txtBalance)
    AppCompatTextView txtBalance;
    @BindView(R.id.btnDetail)
    AppCompatTextView btnDetail;
    @BindView(R.id.btnWithdraw)
    AppCompatTextView btnWithdraw;
    @BindView(R.id.txtVip)
    AppCompatTextView txtVip;

    @BindView(R.id.layoutBox)
    ConstraintLayout layoutBox;

    /**
     * The menu section currently attached to mGroupListView, kept so initUI can detach it before
     * adding a new one; without this, every reload would stack another copy of the menu.
     */
    private QMUIGroupListView.Section section1;

    public UserController(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.controller_user, this);

        // Binding must follow the inflate call, because the lookups search the inflated children;
        // every bound field is null until this line runs.
        ButterKnife.bind(this);

        // Header height is 235dp plus the status bar height. For example, at 3x density with a
        // 72px status bar this gives 705 + 72 = 777px, so the header content still gets its full
        // 235dp below the status bar.
        int sbh = QMUIStatusBarHelper.getStatusbarHeight(getContext());
        int layoutHeight = QMUIDisplayHelper.dp2px(getContext(), 235);
        layoutHeight += sbh;
        layoutBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));

        // Called only after binding, since initUI writes to nearly every bound view.
        initUI();
    }

    /**
     * Active only while registered in onEnterControl; it updates the same views initUI fills.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hbr.eshop.kobe.HeadChange")) {
                UserState userState = UserState.getInstance(getContext());
                txtUser.setText(userState.getNick());
                // Maps the approval code to a label; a value matching none of the four constants
                // leaves the previous text untouched.
                if(userState.getApprove() == UserState.Approve_Unkonw)
                    txtState.setText("未认证");
                else if(userState.getApprove() == UserState.Approve_Waiting)
                    txtState.setText("等待认证");
                else if(userState.getApprove() == UserState.Approve_Pass)
                    txtState.setText("已认证");
                else if(userState.getApprove() == UserState.Approve_Fail)
                    txtState.setText("认证未通过");

                txtVip.setText(userState.getVIPName());
                // The balance here is written with plain string conversion, not the 0.00 pattern
                // that initUI applies.
                txtBalance.setText(UserState.getInstance(getContext()).getBalance() + "");
                Glide.with(getContext()).load(userState.getHead()).error(R.mipmap.default_cover).into(imgHead);
                mainActivity.updateNimUserInfo(); // 更新云信昵称和头像
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_USER_RELOAD")) {
                // A reload reruns the whole setup, including replacing the menu section and
                // re-creating every click listener.
                initUI();
            }
        }
    };

    /**
     * Fills the header from UserState, attaches header and button handlers, and rebuilds the menu
     * section; safe to call repeatedly because the old section is removed first.
     */
    private void initUI() {
        // Final so the status click handler can capture it; that handler reads the approval code
        // at click time, not the value seen here.
        final UserState userState = UserState.getInstance(getContext());
        txtUser.setText(userState.getNick());
        if(userState.getApprove() == UserState.Approve_Unkonw)
                txtState.setText("未认证");
        else if(userState.getApprove() == UserState.Approve_Waiting)
            txtState.setText("等待认证");
        else if(userState.getApprove() == UserState.Approve_Pass)
            txtState.setText("已认证");
        else if(userState.getApprove() == UserState.Approve_Fail)
            txtState.setText("认证未通过");

        txtVip.setText(userState.getVIPName());
        // Tapping the level label opens the level rules page in the in-app browser.
        txtVip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.goUrl("https://www.shop.example/m#/gradeRule", "等级规则");
            }
        });

        txtState.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Unknown, failed and waiting statuses all open the ID screen; a passed status
                // makes the tap do nothing.
                if(userState.getApprove() == UserState.Approve_Unkonw || userState.getApprove() == UserState.Approve_Fail){
                    IDFragment fragment = new IDFragment();
                    startFragment(fragment);
                }else if(userState.getApprove() == UserState.Approve_Waiting){
                    IDFragment fragment = new IDFragment();
                    startFragment(fragment);
                }
            }
        });

        // 列表功能项点击事件
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing compares the item's displayed text with the same strings used when the
                // items are created below, so a label changed in one place but not the other
                // leaves that item with no action.
                if (v instanceof QMUICommonListItemView) {

                    QMUICommonListItemView item = (QMUICommonListItemView)v;
                    CharSequence text = item.getText();

                    if(text.equals(getResources().getString(R.string.user_invite))){
                        InviteFragment fragment = new InviteFragment();
                        startFragment(fragment);
                    } else if (text.equals(getResources().getString(R.string.user_order))) {
                        OrderListFragment fragment = new OrderListFragment();
                        startFragment(fragment);
                    } else if (text.equals(getResources().getString(R.string.user_about))) {
                        mainActivity.goUrl("https://www.shop.example/m#/about", "关于我们");
                    } else if (text.equals(getResources().getString(R.string.user_collect))){
                        CollectFragment fragment = new CollectFragment();
                        startFragment(fragment);
                    } else if (text.equals("收货地址")) {
                        AddressFragment fragment = new AddressFragment();
                        startFragment(fragment);
                    } else if (text.equals("发展规划")) {
                        mainActivity.goUrl("https://www.shop.example/m#/articles/plan", "发展规划");
                    } else if (text.equals("GO范GFC")) {
                        mainActivity.goUrl("https://www.shop.example/m#/articles/gfc", "GO范GFC");
                    }

                }
            }
        };

        // Seven items are created here; the order they appear in is set separately when the
        // section is built.
        QMUICommonListItemView imgItem1 = null;
        QMUICommonListItemView imgItem2 = null;
        QMUICommonListItemView imgItem3 = null;
        QMUICommonListItemView imgItem4 = null;
        QMUICommonListItemView imgItem5 = null;
        QMUICommonListItemView imgItem6 = null;
        QMUICommonListItemView imgItem7 = null;

        imgItem1 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_order),
                getResources().getString(R.string.user_order), null, 1,
                1);
        imgItem2 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_setting),
                getResources().getString(R.string.user_about), null, 1,
                1);
        imgItem3 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_collect),
                getResources().getString(R.string.user_invite), null, 1,
                1);
        imgItem4 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_about),
                getResources().getString(R.string.user_collect), null, 1,
                1);
        imgItem5 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_invite),
                "收货地址", null, 1,
                1);
        imgItem6 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_planning),
                "发展规划", null, 1,
                1);
        imgItem7 = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.ic_user_gfc),
                "GO范GFC", null, 1,
                1);

        // Logs out through the host activity, then returns to the home tab.
        btnLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.logout();
                goHome();
            }
        });

        btnWithdraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                UserState userState = UserState.getInstance(getContext());
                // Withdrawal opens only once approval has passed; the state is read fresh on each
                // click. Any other status shows a tip instead.
                if(userState.getApprove() == UserState.Approve_Pass) {
                    WithdrawFragment fragment = new WithdrawFragment();
                    startFragment(fragment);
                }else{
                    mainActivity.showTip("实名认证尚未通过，请稍后再试……");
                }
            }
        });
        btnDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletFragment fragment = new WalletFragment();
                startFragment(fragment);
            }
        });

        // Two fixed decimals, so 12.5 shows as "12.50" and 3 as "3.00".
        DecimalFormat dft = new DecimalFormat("0.00");
        txtBalance.setText(dft.format(UserState.getInstance(getContext()).getBalance()));

        // Null only on the first run; afterwards the earlier section is detached so the list never
        // holds two copies.
        if(section1 != null){
            section1.removeFrom(mGroupListView);
        }
        // Display order is orders, collect, address, invite, about, plan, GFC. All items share one
        // listener that routes by text.
        section1 = QMUIGroupListView.newSection(getContext())
                .addItemView(imgItem1, onItemClickListener)
                .addItemView(imgItem4, onItemClickListener)
                .addItemView(imgItem5, onItemClickListener)
                .addItemView(imgItem3, onItemClickListener)
                .addItemView(imgItem2, onItemClickListener)
                .addItemView(imgItem6, onItemClickListener)
                .addItemView(imgItem7, onItemClickListener)
        ;

        // Attaching it adds the items to mGroupListView.
        section1.addTo(mGroupListView);

        // Falls back to the default cover image if the head image fails to load.
        Glide.with(getContext()).load(userState.getHead()).error(R.mipmap.default_cover).into(imgHead);
        mainActivity.showBorder(userState.getHeadBorder(), imgHeadBorder);

        imgHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                UserState userState = UserState.getInstance(getContext());
                // When isWeixinBind is false, tapping the avatar starts the wxUtils login;
                // otherwise it opens the frame picker fragment.
                if(!userState.isWeixinBind()){
                    wxUtils.startLogin();
                }else {
                    FrameFragment fragment = new FrameFragment();
                    startFragment(fragment);
                }
            }
        });
    }

    @Override
    protected String getTitle() {
        // No title text for this page.
        return null;
    }

    @Override
    public void onEnterControl(int nBackCall) {
        // Refreshes user data each time the page is shown; updates arrive later through the
        // receiver registered below.
        mainActivity.reloadUser();
        QMUIStatusBarHelper.setStatusBarDarkMode(getBaseFragmentActivity());
        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.HeadChange");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_USER_RELOAD");
        // Must be matched by the unregister in onLeaveControl; entering twice without leaving
        // would register the same receiver again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onLeaveControl() {
        // Reverses onEnterControl: restores the light status bar and stops listening for user
        // broadcasts.
        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }
}
