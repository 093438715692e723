/*
 * Pages through a list of image URLs. For each page it builds a zoomable PhotoView on demand and
 * loads it with Glide, and a tap on any page goes to an optional callback. Each page's view is
 * also its key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> data;
    private onCallBack callBack;

    public ImagePagerAdapter(Context context,List<String> data) {
        this.context=context;
        this.data=data;
    }

    public void setCallBack(onCallBack callBack) {
        this.callBack=callBack;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url=data.get(position);

        // A new view is built for each page that is created, and destroyItem removes it from the
        // container.
        PhotoView view=new PhotoView(context);
        Glide.with(context).load(url).into(view);
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read when the tap happens, so a setCallBack call made after the
                // pages exist still takes effect.
                if(callBack!=null) {
                    callBack.onItemClick();
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    public interface onCallBack {
        void onItemClick();
    }

}
