/*
 * One view holder serves every product card layout. It caches the box, image and text views, and
 * the product adapter calls the setters that fit each style. titlePaid is shared: depending on
 * which setter runs, it shows the paid count, the original price or the like count. setTag looks
 * up its view on each call because not every layout has it.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import hbr.eshop.kobe.R;

public class ProductHolder extends RecyclerView.ViewHolder {
    public Context context;
    private AppCompatImageView imgProduct;
    private AppCompatTextView titleName, titlePrice, titlePaid;
    private QMUIConstraintLayout layoutBox;

    public ProductHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layoutBox = itemView.findViewById(R.id.layoutBox);
        imgProduct = itemView.findViewById(R.id.imgProduct);
        titleName = itemView.findViewById(R.id.titleName);
        titlePrice = itemView.findViewById(R.id.titlePrice);
        titlePaid = itemView.findViewById(R.id.titlePaid);
    }

    /**
     * Gives the card a blue shadow with 10dp elevation at 40% alpha.
     */
    public void showShadow() {
        layoutBox.setShadowColor(Color.BLUE);
        layoutBox.setShadowElevation(QMUIDisplayHelper.dp2px(context, 10));
        layoutBox.setShadowAlpha(0.4f);
    }

    public void setName(String name) {
        titleName.setText(name);
    }

    public void setPrice(float price) {
        titlePrice.setText("￥" + price);
    }

    public void setPaid(int Paid) {
        // The count is put before the suffix, so 12 shows as 12 followed by the paid label.
        titlePaid.setText(Paid + "人付款");
    }

    public void setImage(String url) {
        // On failure, the listener posts a load of the default cover to the main looper and
        // returns true, which tells Glide the failure is handled, so the target is not given the
        // error drawable. onResourceReady returns false, so Glide sets the loaded image as usual.
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            public void run() {
                                Glide.with(context).load(R.mipmap.default_cover).into(imgProduct);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).error(R.mipmap.default_cover)
                .placeholder(R.mipmap.default_cover).into(imgProduct);
    }

    /**
     * Equal prices clear the text. Otherwise the original price is shown struck through: 59 and 79
     * show ￥79.0 crossed out.
     */
    public void setOriginPrice(float price, float origin) {
        if (price == origin) {
            titlePaid.setText("");
        } else {
            titlePaid.setText("￥" + origin);
            titlePaid.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    public void setLike(int Like) {
        titlePaid.setText(Like + "喜欢");
    }

    public void setTag(String Tag) {
        // Only some layouts contain titleTag, and the others skip the tag. An empty tag hides the
        // view and a non-empty one shows it again.
        if (itemView.findViewById(R.id.titleTag) != null) {
            AppCompatTextView titleTag = itemView.findViewById(R.id.titleTag);
            if (TextUtils.isEmpty(Tag)) {
                titleTag.setVisibility(View.GONE);
            } else {
                titleTag.setVisibility(View.VISIBLE);
                titleTag.setText(Tag);
            }
        }

    }

}
