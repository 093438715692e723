/*
 * Runs the general settings screen by reusing the user info layout with its head row hidden. It
 * builds one section with two rows: a switch whose value is saved in UserState as UserInfoCache,
 * and a row showing the Glide disk cache size that clears the cache when tapped. The clear
 * finishes in a callback, which hands the size refresh and the end of the loading indicator back
 * to the main thread.
 */
package hbr.eshop.kobe.fragment.user;

import android.os.Handler;
import android.os.Looper;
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
import hbr.eshop.kobe.helper.GlideCacheUtil;
import hbr.eshop.kobe.helper.UserState;

public class SettingDefaulFragment extends BaseFragment {

    private final static String TAG = SettingDefaulFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.btnHead)
    LinearLayout btnHead;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Kept so that initUI can remove the old section before adding a new one, instead of stacking
     * duplicates in the list.
     */
    private QMUIGroupListView.Section section1;

    @Override
    protected View onCreateView() {

        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_userinfo, null);
        ButterKnife.bind(this, root);
        initTopbar();
        initUI();

        return root;
    }

    private void initTopbar() {
        QMUIAlphaImageButton btn = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("通用设置");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void initUI() {
        // Final so the switch listener below can write through it.
        final UserState userState = UserState.getInstance(getContext());

        btnHead.setVisibility(View.GONE);

        if (section1 != null)
            section1.removeFrom(mGroupListView);

        final QMUICommonListItemView viewCache = mGroupListView.createItemView("省流量模式");
        viewCache.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        viewCache.setDetailText("优化图片加载方式");
        viewCache.setOrientation(QMUICommonListItemView.VERTICAL);
        // The switch is set up only when the row actually exposes one; the listener saves every
        // toggle at once.
        if (viewCache.getSwitch() != null) {
            viewCache.getSwitch().setChecked(userState.isCache());
            viewCache.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    userState.setBool(UserState.UserInfoCache, checked);
                }
            });
        }

        final QMUICommonListItemView itemWithClear = mGroupListView.createItemView("清除缓存");
        itemWithClear.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The size is read once here and refreshed only after a clear completes.
        itemWithClear.setDetailText(GlideCacheUtil.getInstance().getCacheSize(getContext()));
        itemWithClear.setOrientation(QMUICommonListItemView.HORIZONTAL);

        section1 = QMUIGroupListView.newSection(getContext());
        section1
                .addItemView(viewCache, null)
                .addItemView(itemWithClear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading indicator stays up until the main-thread callback below
                        // hides it.
                        showLoading();
                        GlideCacheUtil.getInstance().clearImageDiskCache(getContext(), new  GlideCacheUtil.GlideCacheClearSuccessEvent() {
                            @Override
                            public void clearSuccess()
                            {
                                // the cache is cleared off the main thread; update the view on it
                                Handler mHandler  = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable(){
                                    public void run(){
                                        // A screen left meanwhile has no row to update.
                                        if (getContext() == null) return;
                                        // Reads the size again after the clear, so the row shows
                                        // what is left.
                                        itemWithClear.setDetailText(GlideCacheUtil.getInstance().getCacheSize(getContext()));
                                        hideLoading();
                                    }
                                });
                            }
                         });
                    }
                })
                .addTo(mGroupListView);
    }

    @Override
    protected boolean canDragBack() {
        // Lets the user leave this screen with a back swipe.
        return true;
    }
}
