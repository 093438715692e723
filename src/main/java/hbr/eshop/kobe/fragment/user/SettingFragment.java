/*
 * Builds a settings screen that shows the current user's avatar, nickname and account id from
 * UserState, lists navigation rows in two grouped sections, and offers a logout button.
 * onCreateView inflates the layout, binds the annotated view fields through ButterKnife, then sets
 * up the top bar and calls initUI. onResume calls initUI again so the header and lists reflect any
 * change made on a pushed screen. Every row tap goes to one shared listener that picks the next
 * fragment by comparing the tapped row's title text, so a row title created in initUI must match a
 * branch there exactly.
 */
package hbr.eshop.kobe.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.fragment.InviteFragment;
import hbr.eshop.kobe.helper.UserState;

public class SettingFragment extends BaseFragment {

    private static final String TAG = SettingFragment.class.getSimpleName();
    @BindView(R.id.imgHead)
    QMUIRadiusImageView imgHead;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.titleName)
    AppCompatTextView titleName;
    @BindView(R.id.titleID)
    AppCompatTextView titleID;
    @BindView(R.id.btnHead)
    ConstraintLayout btnHead;
    @BindView(R.id.btnLogout)
    AppCompatButton btnLogout;

    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting, null);
        // Fills the @BindView fields from root; it must run before initTopbar and initUI, because
        // both read those fields.
        ButterKnife.bind(this,root);

        initTopbar();
        initUI();

        return  root;
    }

    private void initTopbar() {

        // The back arrow pops this fragment off the stack, the same result as the swipe-back
        // gesture that canDragBack enables.
        QMUIAlphaImageButton btnBack = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("设置");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs initUI a second time after onCreateView; initUI removes its earlier sections first,
        // so the list is rebuilt rather than duplicated.
        initUI();
    }

    /**
     * Kept as fields so the next initUI call can detach the exact sections it added last time.
     */
    private QMUIGroupListView.Section section1;
    private QMUIGroupListView.Section section2;

    private void initUI() {

        // Header values are read fresh on each call; if the avatar fails to load, Glide shows the
        // default cover image instead.
        UserState userState = UserState.getInstance(getContext());

        //imgHead
        Glide.with(getContext())
                .load(userState.getHead())
                .error(R.mipmap.default_cover)
                .into(imgHead);
        titleName.setText(userState.getNick());
        // The account is shown after an id: prefix, so an account of 1001 reads as id:1001.
        titleID.setText("id:"+userState.getAcct());

        //List
        if (section1 !=null) {
            // Without these removals, each onResume would append another copy of both sections
            // below the old ones.
            section1.removeFrom(mGroupListView);
        }
        if (section2 !=null) {
            section2.removeFrom(mGroupListView);
        }
        section1 = QMUIGroupListView.newSection(getContext());
        {
            // The first section holds a single row; its title string is the text that
            // onClickListener matches on.
            section1.addItemView(createItem("关于我们"), onClickListener)
                    .addTo(mGroupListView);
        }

        section2 = QMUIGroupListView.newSection(getContext());
        {
            section2.addItemView(createItem("收货地址设置"),onClickListener)
                    .addItemView(createItem("隐私政策"),onClickListener)
                    .addTo(mGroupListView);

        }

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes this fragment is hosted by MainActivity, and any other host
                // throws ClassCastException here; after logout the screen is popped.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.logout();
                popBackStack();
            }
        });

        btnHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private QMUICommonListItemView createItem(String text) {
        // Every row gets a chevron accessory, which marks it as a link to another screen.
        QMUICommonListItemView item = mGroupListView.createItemView(text);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        return item;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only list rows are handled; any other view passed in is ignored.
            if (v instanceof QMUICommonListItemView) {
                CharSequence text = ((QMUICommonListItemView) v).getText();

                // Titles are compared with equals, so a title with even one different character
                // matches no branch and the tap does nothing.
                if (text.equals("推送设置")) {
                    SettingNoticeFragment fragment = new SettingNoticeFragment();
                    startFragment(fragment);
                }else if (text.equals("通用设置")) {
                    SettingDefaulFragment fragment = new SettingDefaulFragment();
                    startFragment(fragment);
                }else if (text.equals("关于我们")) {
                }else if (text.equals("收货地址设置")) {
                    AddressFragment fragment = new AddressFragment();
                    startFragment(fragment);
                }else if (text.equals("邀请好友")) {
                    InviteFragment fragment = new InviteFragment();
                    startFragment(fragment);
                }else if (text.equals("隐私政策")) {

                    // The web screen receives its page address under the key url and its title
                    // text under the key no.
                    Bundle bundle = new Bundle();
                    bundle.putString("url","https://www.privacy-site.example/privacy");
                    bundle.putString("no","隐私政策");
                    WebFragment fragment = new WebFragment();
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
            }
        }
    };

    @Override
    protected boolean canDragBack() {
        // Lets the user swipe back to close this screen.
        return true;
    }
}
