/*
 * Shows a screen of notification switches whose on/off states are stored in UserState. It reuses
 * the fragment_userinfo layout, hides that layout's header block, and builds one section of switch
 * rows. Each switch starts from the value stored under its key and writes every change back
 * immediately. When the fragment is destroyed, it clears UserState's tempIncom field.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.helper.UserState;

public class SettingNoticeFragment extends BaseFragment {

    private static final String TAG = SettingNoticeFragment.class.getSimpleName();
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.btnHead)
    LinearLayout btnHead;

    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_userinfo, null);
        // Binding must happen before initTopbar and initUI, which use mTopBar, mGroupListView and
        // btnHead.
        ButterKnife.bind(this,root);

        initTopbar();
        initUI();

        return  root;
    }

    private void initTopbar() {

        QMUIAlphaImageButton btnBack = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("推送设置");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserState.getInstance(getContext()).tempIncom = null;
    }

    private void initUI() {
        // This screen does not use the shared layout's header, so it is hidden.
        btnHead.setVisibility(View.GONE);

        //List
        if (section1 !=null) {
            // Drops the section added earlier so that calling initUI again does not stack
            // duplicate rows.
            section1.removeFrom(mGroupListView);
        }
        section1 = QMUIGroupListView.newSection(getContext());
        {
            // Rows get a null click listener; only the switch reacts, through the listener set in
            // createItem.
            section1.addItemView(createItem("新品通知", UserState.UserInfoNoticeNew), null)
                    .addItemView(createItem("优惠通知", UserState.UserInfoNoticeSale), null)
                    .addItemView(createItem("回复消息通知", UserState.UserInfoNoticeMessage), null)
                    .addTo(mGroupListView);

        }
    }
    private QMUIGroupListView.Section section1;
    private QMUICommonListItemView createItem(String text, String strKey) {
        QMUICommonListItemView item = mGroupListView.createItemView(text);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // The stored value is applied only when the row has a switch; a row without one neither
        // reads nor saves state.
        if (item.getSwitch() != null) {
            UserState userState = UserState.getInstance(getContext());
            item.getSwitch().setChecked(userState.getBool(strKey));
            item.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is saved right away under strKey, so leaving the screen needs no
                    // separate save step.
                    userState.setBool(strKey,isChecked);
                }
            });
        }

        return item;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
