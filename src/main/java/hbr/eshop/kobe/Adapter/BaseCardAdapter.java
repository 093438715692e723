package hbr.eshop.kobe.Adapter;

import android.view.View;

/**
 * Base adapter for the card swipe layout; subclasses provide the data count, the layout and the
 * per-card binding.
 */
public abstract class BaseCardAdapter<T> {

    /**
          * 这里设置可见的卡片数量,默认设置 3 个
          */
    public int getVisibleCardCount() {
        // Subclasses can override this; BoomCardAdapter shows 5 cards.
        return 3;
    }

    /**
     * 获取数据源数量
     */
    public abstract int getCount();

    /**
     * 对当前可见卡片的数据进行绑定
     */
    public abstract void onBindData(int position, View cardview);

    /**
     * 获得卡片的布局文件，类似于 ListView 的 getViewLayout
     */
    public abstract int getCardLayoutId();


    /**
     * cardSwipeLayout 在滑动的时候会把事件分发给这个方法
     *
     * @param position 当前卡片序列号 0 1 2 3 ...
     * @param offset   当前卡片划动的偏移
     */
    public abstract void offsetChange(int position, int offset);
}
