/*
 * Shows one banner page's cover image in a rounded image view.
 */
package hbr.eshop.kobe.Adapter;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zhpan.bannerview.BaseViewHolder;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Ads;

public class BannerHolder extends BaseViewHolder<Ads.Ad> {

    private QMUIRadiusImageView imageView;

    public BannerHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.banner_image);
    }

    @Override
    public void bindData(Ads.Ad data, int position, int pageSize) {
        // An empty or null cover sets the default image directly. Otherwise Glide loads the URL
        // with the same default as placeholder, so a recycled page shows the default rather than
        // the previous ad while loading.
        if (TextUtils.isEmpty(data.cover)) {
            imageView.setImageResource(R.mipmap.default_cover);
        } else {
            Glide.with(imageView).load(data.cover).placeholder(R.mipmap.default_cover).into(imageView);
        }
    }


}
