/*
 * Adapts Ads.Ad items for the banner view library: it supplies item_layout_banner as the page
 * layout, wraps each inflated page in a BannerHolder and hands binding to that holder's bindData.
 */
package hbr.eshop.kobe.Adapter;

import android.view.View;

import com.zhpan.bannerview.BaseBannerAdapter;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Ads;

public class BannerAdapter extends BaseBannerAdapter<Ads.Ad, BannerHolder> {

        @Override
        protected void onBind(BannerHolder holder, Ads.Ad data, int position, int pageSize) {
            holder.bindData(data, position, pageSize);
        }

        @Override
        public BannerHolder createViewHolder(View itemView, int viewType) {
            return new BannerHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_layout_banner;
        }

}
