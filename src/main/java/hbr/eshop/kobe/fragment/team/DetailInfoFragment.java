/*
 * Shows one transaction record as a read-only grouped list. TeamDetailFragment stores the chosen
 * Income in UserState.tempIncom before opening this page, initUI reads it while the view is built,
 * and onDestroy clears it again, so the field must be set before the fragment starts. The amount
 * gets its own section in the theme color, then come type, time, id and balance rows, then the
 * description.
 */
package hbr.eshop.kobe.fragment.team;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Income;

public class DetailInfoFragment extends BaseFragment {
    private static final String TAG = DetailInfoFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Lets the user close this page with a back-drag gesture as well as the back button.
     */
    protected boolean canDragBack() {
        return true;
    }
    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_income, null);
        // Binding has to run before initTopbar and initUI, because both use mTopBar and
        // mGroupListView.
        ButterKnife.bind(this, root);
        initTopbar();
        initUI();

        return root;
    }

    private void initTopbar() {
        QMUIAlphaImageButton btnBack = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("明细详情");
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
        // Drops the shared record so it is not held after this page is gone.
        UserState.getInstance(getContext()).tempIncom = null;
    }
    private void initUI() {
        Income income = (Income)UserState.getInstance(getContext()).tempIncom;
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        // Each section is built separately and appended to mGroupListView, so sections appear in
        // the order they are added.
        section.addItemView(createItem("提现金额", income.price + "", R.color.app_color_theme_1), null)
                .addTo(mGroupListView);

        section = QMUIGroupListView.newSection(getContext());
        // The type label follows the sign of price: a positive amount gets the income label, and
        // zero or negative gets the expense label.
        section.addItemView(createItem("类    型", income.price > 0 ? "收入" : "支出"), null)
                .addItemView(createItem("时    间", income.date), null)
                .addItemView(createItem("交易单号", income.id), null)
                .addItemView(createItem("剩余零钱", income.price + ""), null)
            .addTo(mGroupListView);

        section = QMUIGroupListView.newSection(getContext());
        section.addItemView(createItem("描    述", income.detail), null)
            .addTo(mGroupListView);

    }

    /**
     * Builds a plain row with no accessory icon and with title and detail on one line; the detail
     * color is a resource id resolved through ContextCompat.
     */
    private QMUICommonListItemView createItem(String title, String detailText, int detailColor) {
        QMUICommonListItemView itemWithTip = mGroupListView.createItemView(title);
        itemWithTip.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithTip.setDetailText(detailText);
        itemWithTip.getDetailTextView().setTextColor(ContextCompat.getColor(getContext(), detailColor));
        itemWithTip.setOrientation(QMUICommonListItemView.HORIZONTAL);
        return itemWithTip;
    }
    private QMUICommonListItemView createItem(String title, String detailText) {
        // Rows without an emphasis color use the stock black.
        return createItem(title, detailText, R.color.qmui_config_color_black);
    }


}
