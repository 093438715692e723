/*
 * Shows a strip of six months and a day-by-day timeline of sample products for one month.
 * onCreateView inflates the layout, pads it, binds the views, then sets up the top bar and both
 * lists; onResume then calls reloadType, which rebuilds the month entries from the current month
 * and loads that month through reloadData. Tapping a month calls reloadData with that month's
 * number. The adapters are given mData and mDataType, which the reload methods clear and refill in
 * place rather than reassign, and reloadItemData asks the timeline adapter to redraw on the main
 * thread.
 */
package hbr.eshop.kobe.fragment.classify;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.model.Classify;
import hbr.eshop.kobe.model.TimeLine;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimeLineFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerViewMonth)
    RecyclerView recyclerViewMonth;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * One TimeLine per day shown, rebuilt by reloadData.
     */
    private List<TimeLine> mData = new ArrayList<>();
    /**
     * Six month entries for the strip; color holds the month number 1 to 12, which the click
     * listener passes to reloadData.
     */
    private List<Classify> mDataType = new ArrayList<>();

    private CoinAdapter.TimeLineAdapter mItemAdapter;
    private CoinAdapter.MonthAdapter mTypeAdapter;

    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout layout = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_timeline, null);
        // Pads the top by the status bar height so the top bar starts below it.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        // Binding has to come before initTopbar and initRecyclerView, which both use the bound
        // views.
        ButterKnife.bind(this, layout);
        initTopbar();
        initRecyclerView();
        return layout;
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("2020年");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this fragment resets the strip and the
        // timeline to the current month.
        reloadType();
    }

    /**
     * 更新单条数据
     */
    public void reloadItemData() {
        // Posting to the main looper lets this be called from any thread. The null check covers
        // calls made before initRecyclerView has created the adapter.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mItemAdapter != null) {
                    mItemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载分类数据
     */
    public void reloadType() {
        mDataType.clear();
        Calendar calendar = Calendar.getInstance();//获取当前日期
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        // The months wrap at 12: in November the strip reads 11, 12, 1, 2, 3, 4.
        for (int i = 0; i < 6; i++) {
            Classify type = new Classify();
            // For example, with curMonth 11 and i 2 this gives (11 + 2 - 1) % 12 + 1 = 1.
            int month = (curMonth + i - 1) % 12 + 1;
            type.id = String.valueOf(month);
            type.title = String.valueOf(month);
            type.color = month;
            mDataType.add(type);
        }
        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
        // Always loads the current month, so a month picked earlier is not kept.
        reloadData(curMonth);
    }

    /**
     * 加载单条数据
     */
    public void reloadData(int month) {
        HashMap<String, Object> param = new HashMap<>();
        mData.clear();
        Calendar calendar = Calendar.getInstance();//获取当前日期
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Month lengths are fixed: February is 28 days, so leap years are ignored.
        int dayCount = 30;
        // The month number picks the length: 2 gives 28, the seven months listed below give 31,
        // and all others keep 30.
        if (month == 2) {
            dayCount = 28;
        }
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            dayCount = 31;
        }
        // Starts at today's day-of-month for every month. On the 15th of a 31-day month this gives
        // days 15 to 31.
        for (int i = curDay; i <= dayCount; i++) {
            TimeLine model = new TimeLine();
            model.Month = month;
            model.Day = i;
            int count = Constants.getRandom(1, 3);
            for (int j = 0; j < count; j++) {
                TimeLine.NewProduct product = new TimeLine.NewProduct();
                // One random index selects both the image and the title, so they stay paired.
                int num = Constants.getRandom(0, 9);
                product.Head = Constants.arrTestImage[num];
                product.Name = Constants.arrTestTitle[num];
                product.Price = Constants.getRandom(600, 3000);
                Calendar cal2 = Calendar.getInstance();
                // The label is today's date moved i - curDay days; on the 15th, day 17 gives the
                // weekday two days ahead, shown as a short Chinese weekday name.
                cal2.add(Calendar.DAY_OF_YEAR, i - curDay);
                product.SaleDate=cal2.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.CHINA);
                model.arrProduct.add(product);
            }
            mData.add(model);
        }
        // The redraw is requested only after the whole list is built.
        reloadItemData();
    }

    private void initRecyclerView() {
        if (mTypeAdapter == null) {
            mTypeAdapter = new CoinAdapter.MonthAdapter(getContext(), mDataType, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped entry's color field carries its month number.
                    reloadData(mDataType.get(i).color);
                }
            });
            // Six columns fit all six months on one row, and scrolling is turned off.
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 6);
            layoutManager.setScrollEnabled(false);
            recyclerViewMonth.setLayoutManager(layoutManager);
            recyclerViewMonth.setAdapter(mTypeAdapter);
        }
        // Null guards let this run again without creating new adapters.
        if (mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.TimeLineAdapter(getContext(), mData);
            LinearLayoutManager layout = new LinearLayoutManager(getContext());
            layout.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layout);
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }
}
