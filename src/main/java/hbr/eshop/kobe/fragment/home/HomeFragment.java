/*
 * Builds the home screen in code: a pager fills the space above a 56 dp tab bar, and five
 * controllers are added in the same order as the five tab titles. Every page switch goes through
 * pageChange, whether it comes from a tab click or from a controller calling goHome. lastIndex
 * records the controller entered last, so each switch calls onLeaveControl on that controller
 * before onEnterControl on the new one. Each controller gets this fragment as its listener for red
 * counts, navigation and goHome.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab host: a non-swipeable pager of prebuilt controllers over a bottom tab bar. Switching
 * tabs leaves the old controller before entering the new one.
 */
public class HomeFragment extends BaseFragment implements BaseController.HomeControlListener {
    private QMUIViewPager mViewPager;
    private QMUITabSegment mTabSegment;
    private List<BaseController> mPages = new ArrayList<>();
    private int lastIndex = 0;

    /**
     * The pages are the controllers themselves, so instantiateItem adds the view and returns it as
     * its own key, and isViewFromObject compares by identity.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseController page = mPages.get(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };

    @Override
    protected View onCreateView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mViewPager = new QMUIViewPager(getActivity());
        // A height of 0 with weight 1 gives the pager all the height left after the tab bar.
        root.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mTabSegment = new QMUITabSegment(getActivity());
        root.addView(mTabSegment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(getContext(), 56)));

        // The list order is the tab order: the first title belongs to index 0, and both goHome and
        // the initial lastIndex rely on that.
        mPages.add(new GoController(getActivity()));
        mPages.add(new BoomController(getActivity()));
        mPages.add(new CommunityController(getActivity()));
        mPages.add(new MessageController(getActivity()));
        mPages.add(new UserController(getActivity()));
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        for (String title : new String[]{"首页", "爆款", "社区", "消息", "我的"}) {
            mTabSegment.addTab(builder.setText(title).build(getContext()));
        }
        for (BaseController page : mPages) {
            page.setHomeControlListener(this);
        }

        // With swiping off, pages change only through tab clicks and goHome, and both pass through
        // pageChange, which keeps lastIndex in step.
        mViewPager.setSwipeable(false);
        mViewPager.setAdapter(mPagerAdapter);
        // false: the tab titles come from the tabs added above, not from the adapter.
        mTabSegment.setupWithViewPager(mViewPager, false);
        mTabSegment.setOnTabClickListener(new QMUIBasicTabSegment.OnTabClickListener() {
            @Override
            public boolean onTabClick(QMUITabView tabView, int index) {
                // A click on the tab that is already selected does nothing, so a controller is
                // never left and re-entered in place.
                if (index != mTabSegment.getSelectedIndex()) {
                    pageChange(index);
                }
                return false;
            }
        });
        // lastIndex is still 0 here, so the first controller is entered once when the view is
        // built.
        mPages.get(lastIndex).onEnterControl(0);
        return root;
    }

    private void pageChange(int index) {
        mPages.get(lastIndex).onLeaveControl();
        lastIndex = index;
        mPages.get(index).onEnterControl(0);
        // Skipped when the bar already shows the index, so a switch made from code also moves the
        // bar; for example, goHome from tab 3 selects tab 0.
        if (mTabSegment.getSelectedIndex() != index)
            mTabSegment.selectTab(index, true, false);
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

    @Override
    protected boolean canDragBack() {
        return false;
    }

    /**
     * Back on the home screen closes the app instead of opening another home screen.
     */
    @Override
    public Object onLastFragmentFinish() {
        return null;
    }

    @Override
    public void startFragment(BaseFragment fragment) {
        super.startFragment(fragment);
    }

    @Override
    public void startFragmentAndDestroyCurrent(BaseFragment fragment) {
        super.startFragmentAndDestroyCurrent(fragment);
    }

    @Override
    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        super.startFragment(fragment);
    }

    @Override
    public void setRedCount(int position, int count) {
        // position is the tab index, in the order the titles were added.
        mTabSegment.showSignCountView(getContext(), position, count);
    }

    @Override
    public QMUITopBar getTopbar() {
        return null;
    }

    @Override
    public void goHome() {
        pageChange(0);
    }
}
