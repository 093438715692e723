/*
 * Hosts four community sub-pages behind a tab strip, with swiping between pages turned off.
 * initTabs builds four tabs in the order of the Pager enum (positions 0–3). initPagers creates one
 * controller per Pager and gives each a listener that forwards navigation to this controller's own
 * home listener, and the pager adapter serves those prebuilt controllers as pages. pageChange
 * leaves the page at lastIndex, enters the new one and syncs the selected tab, while
 * onEnterControl and onLeaveControl pass the enter and leave events on to whichever page lastIndex
 * names.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.fragment.community.AttentionController;
import hbr.eshop.kobe.fragment.community.MyTrendsController;
import hbr.eshop.kobe.fragment.community.NewsController;
import hbr.eshop.kobe.fragment.community.RecommendController;

import java.util.HashMap;

public class CommunityController extends BaseController {

    @BindView(R.id.rootLayout)
    QMUIWindowInsetLayout rootLayout;
    @BindView(R.id.pager2)
    QMUIViewPager mViewPager;
    @BindView(R.id.tabs2)
    QMUITabSegment mTabSegment;

    private String TAG = getClass().getName();

    /**
     * Pages are the prebuilt controllers from mPages, looked up by position through Pager; they
     * are added at full size and removed on destroy, never recreated.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        private int mChildCount = 0;

        @Override
        public int getCount() {
            // mPages is filled in initPagers before setAdapter is called, so the count is 4 by the
            // time the pager asks.
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseController holder = mPages.get(Pager.getPagerFromPositon(position));
            container.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // Until this adapter's notifyDataSetChanged has run, every page reports POSITION_NONE, so
        // the ViewPager drops and re-instantiates it; afterwards mChildCount holds 4 and the
        // default answer applies.
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount == 0)
                return POSITION_NONE;
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }
    };

    /**
     * One controller per Pager value, built once in initPagers; every lookup by position goes
     * through getPagerFromPositon.
     */
    private HashMap<Pager, BaseController> mPages;

    /**
     * Position of the page that last received onEnterControl; the next page change or leave event
     * is sent to it.
     */
    private int lastIndex = 0;

    public CommunityController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_community, this);
        ButterKnife.bind(this);
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);

        initTabs();
        initPagers();
        // Opens on the Recommend tab. The page is entered when this tab is entered (onEnterControl),
        // so its receiver is registered once.
        lastIndex = 1;
        mTabSegment.selectTab(1, true, false);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    private void initTabs() {
        /* Tab 改变字体大小 */
        mTabSegment.reset();
        // The indicator line is 2 dp thick.
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2),
                false, true));
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // Tab text uses two sizes, 12sp and 16sp.
        builder
                .setTextSize(QMUIDisplayHelper.sp2px(getContext(), 12), QMUIDisplayHelper.sp2px(getContext(), 16))
                .skinChangeWithTintColor(false)
                .setDynamicChangeIconColor(false);
        // The builder is reused, so each build takes the text set just before it; the add order
        // gives positions 0 to 3, which must stay in step with getPagerFromPositon.
        QMUITab tab1 = builder.setText("关注").build(getContext());
        QMUITab tab2 = builder.setText("推荐").build(getContext());
        QMUITab tab3 = builder.setText("最新").build(getContext());
        QMUITab tab4 = builder.setText("我的").build(getContext());

        mTabSegment.addTab(tab1)
                .addTab(tab2)
                .addTab(tab3)
                .addTab(tab4);
    }

    private void initPagers() {
        // Fragment starts from any sub-page go to this controller's home listener and are dropped
        // while none is set; goHome switches to position 0, and setRedCount shows a count badge on
        // the given tab.
        HomeControlListener lisenter = new HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                if (getHomeControlListener() != null)
                    getHomeControlListener().startFragment(fragment);
            }

            @Override
            public void startFragmentForResult(BaseFragment fragment, int code) {
                if (getHomeControlListener() != null)
                    getHomeControlListener().startFragmentForResult(fragment, code);
            }

            @Override
            public void startFragmentAndDestroyCurrent(BaseFragment fragment) {
                if (getHomeControlListener() != null)
                    getHomeControlListener().startFragmentAndDestroyCurrent(fragment);
            }

            @Override
            public void goHome() {
                pageChange(0);
            }

            @Override
            public void setRedCount(int index, int count) {
                mTabSegment.showSignCountView(getContext(), index, count);
            }

            @Override
            public QMUITopBar getTopbar() {
                return null;
            }
        };

        mPages = new HashMap<>();
        BaseController view = new AttentionController(getContext());
        view.setHomeControlListener(lisenter);
        mPages.put(Pager.Attention, view);

        view = new RecommendController(getContext());
        view.setHomeControlListener(lisenter);
        mPages.put(Pager.Recommend, view);

        view = new NewsController(getContext());
        view.setHomeControlListener(lisenter);
        mPages.put(Pager.News, view);

        view = new MyTrendsController(getContext());
        view.setHomeControlListener(lisenter);
        mPages.put(Pager.Message, view);

        // With swiping off, pages change only through tab clicks or pageChange, which keeps each
        // onEnterControl paired with an onLeaveControl.
        mViewPager.setSwipeable(false);
        mViewPager.setAdapter(mPagerAdapter);
        mTabSegment.setupWithViewPager(mViewPager, false);
        mTabSegment.setOnTabClickListener(new QMUIBasicTabSegment.OnTabClickListener() {
            @Override
            public boolean onTabClick(QMUITabView tabView, int index) {
                // Clicking the tab already selected does nothing, so the current page is not left
                // and re-entered.
                if (index == mTabSegment.getSelectedIndex()) {
                    return false;
                }

                pageChange(index);
                return false;
            }
        });
    }

    /**
     * E.g. on Recommend (1), goHome calls Recommend's onLeaveControl, sets lastIndex to 0, calls
     * Attention's onEnterControl and selects tab 0; selectTab is skipped when the tab is already
     * selected.
     */
    private void pageChange(int index) {
        mPages.get(Pager.getPagerFromPositon(lastIndex)).onLeaveControl();
        lastIndex = index;
        mPages.get(Pager.getPagerFromPositon(index)).onEnterControl(0);

        if (mTabSegment.getSelectedIndex() != index)
            mTabSegment.selectTab(index, true, false);
    }

    @Override
    public void onEnterControl(int type) {
        // Only the current page is entered; the other three stay idle until selected.
        mPages.get(Pager.getPagerFromPositon(lastIndex)).onEnterControl(0);
    }

    @Override
    public void onLeaveControl() {
        mPages.get(Pager.getPagerFromPositon(lastIndex)).onLeaveControl();
    }

    enum Pager {

        Attention,
        Recommend,
        News,
        Message;

        /**
         * Positions outside 1–3, negatives included, fall to the shared default and map to
         * Attention.
         */
        public static Pager getPagerFromPositon(int position) {
            Pager pager;
            switch (position) {
                case 0:
                default:
                    pager = Attention;
                    break;
                case 1:
                    pager = Recommend;
                    break;
                case 2:
                    pager = News;
                    break;
                case 3:
                    pager = Message;
                    break;
            }
            return pager;
        }
    }
}
