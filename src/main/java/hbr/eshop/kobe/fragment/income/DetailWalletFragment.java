/*
 * Shows the details of one wallet record: the Money object placed in UserState's tempIncom before
 * this fragment opens. onCreateView inflates the layout, binds the views, adds the back button and
 * title, then builds three sections of label-value rows from that record. onDestroy clears
 * tempIncom, so each opening needs the record set again beforehand. Both row builders make
 * horizontal rows with no accessory, and the two-argument one colors the value black.
 */
package hbr.eshop.kobe.fragment.income;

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
import hbr.eshop.kobe.model.Money;

public class DetailWalletFragment extends BaseFragment {

    private static final String TAG = DetailWalletFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @Override
    protected View onCreateView() {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_income, null);
        ButterKnife.bind(this, layout);
        initTopbar();
        initUI();
        return layout;
    }

    private void initTopbar(){
        QMUIAlphaImageButton button = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("明细详情");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared record so a later detail screen can't show a stale entry.
        UserState.getInstance(getContext()).tempIncom = null;
    }

    private void initUI(){
        // Precondition: tempIncom holds a non-null Money, because every row below reads its
        // fields.
        Money item = (Money) UserState.getInstance(getContext()).tempIncom;
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        section
                .addItemView(createItem("金    额", ""+item.money, R.color.app_color_theme_1), null)
                .addTo(mGroupListView);
        section = QMUIGroupListView.newSection(getContext());
        // A type of 1 shows the income label; any other value shows the expense label.
        section
                .addItemView(createItem("类    型", item.type==1?"收入":"支出"), null)
                .addItemView(createItem("时    间", item.created_at), null)
                .addItemView(createItem("交易单号", item.no), null)
                .addItemView(createItem("剩余零钱", ""+item.dispose), null)
                .addTo(mGroupListView);
        section = QMUIGroupListView.newSection(getContext());
        section
                .addItemView(createItem("描    述", item.description), null)
                .addTo(mGroupListView);
    }

    /**
     * detail_color is a color resource id, resolved against the current context through
     * ContextCompat.
     */
    private QMUICommonListItemView createItem(String title,String text,int detail_color) {
        QMUICommonListItemView item = mGroupListView.createItemView(title);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item.setDetailText(text);
        item.getDetailTextView().setTextColor(ContextCompat.getColor(getContext(), detail_color));
        // The detail text sits beside the title.
        item.setOrientation(QMUICommonListItemView.HORIZONTAL);
        return item;
    }

    /**
     * Plain rows get black value text.
     */
    private QMUICommonListItemView createItem(String title,String text) {
        return createItem(title,text,R.color.qmui_config_color_black);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
