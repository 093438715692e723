/*
 * Shows a list of images in a ViewPager, one ImageView per page, drawn by the given ImageLoader; a
 * tap reports its page index to OnBannerListener. The setters only store values. start() must run
 * after them, because it builds the adapter from the current list and schedules the task that
 * advances one page and posts itself again.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel that moves to the next page every 3 s and wraps after the last. Pages are
 * 0-based real indexes, so setCurrentItem and the page listener use the same numbers.
 */
public class BannerView2 extends FrameLayout {
    private ViewPager viewPager;
    private ImageLoader imageLoader;
    /**
     * Starts empty, so the task and the adapter see size 0 before setImages; setImages keeps the
     * caller's list itself.
     */
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 image no page change happens, but the task still reposts. With 3 images
            // the pages go 0, 1, 2, 0.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(task, 3000);
        }
    };

    public BannerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Builds the pages from the images given so far and (re)starts the timer.
     */
    public void start() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // A new ImageView for each page; the position captured by the click listener is
                // the index reported.
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // imageLoader is used without a null check, so setImageLoader must run before the
                // pages are built.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages are not reused; a view the ViewPager drops is removed from the container.
                container.removeView((View) object);
            }
        });
        // While the view is detached, postDelayed holds the task until it is attached again.
        removeCallbacks(task);
        // The removal just above leaves a single pending task however often start() runs; the
        // first page change comes 3 s after start.
        postDelayed(task, 3000);
    }
}
