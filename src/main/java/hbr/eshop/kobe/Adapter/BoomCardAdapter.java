/*
 * Supplies product posters to a swiping card stack built on BaseCardAdapter. Five cards are
 * visible at once, and each bound card shows a resized poster with its like icon hidden.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Product;

import java.util.List;

public class BoomCardAdapter extends BaseCardAdapter {

    private List<Product> datas;
    private Context context;

    public AppCompatImageView imgLike;

    public BoomCardAdapter(List<Product> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getVisibleCardCount() {
        return 5;
    }

    @Override
    public int getCount() {

        // Reports 1000 times the product count so the stack can be swiped far past the real list.
        // With 3 products it reports 3000, and onBindData maps position 7 back to product 7 % 3 =
        // 1.
        return datas.size()*1000;
    }

    @Override
    public void onBindData(int position, View cardview) {
        if (datas == null || datas.size() == 0) {
            return;
        }

        AppCompatImageView imgCard = cardview.findViewById(R.id.imgCard);

        // Appends an image-resize query to the poster URL; default_poster shows both while loading
        // and on error.
        String imgUrl = datas.get(position%datas.size()).poster + "?x-oss-process=image/resize,m_lfit,w_987";

        Glide.with(context).load(imgUrl).placeholder(R.mipmap.default_poster)
                .error(R.mipmap.default_poster)
                .into(imgCard);

        // The field is overwritten on every bind, so it refers to the like icon of the card bound
        // most recently, tagged 999 and hidden.
        imgLike = cardview.findViewById(R.id.imgLike);
        imgLike.setTag(999);
        imgLike.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getCardLayoutId() {
        return R.layout.item_layout_boom_new;
    }

    @Override
    public void offsetChange(int position, int offset) {

    }

}
