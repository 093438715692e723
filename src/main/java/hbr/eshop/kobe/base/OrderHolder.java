/*
 * Groups the three view holders used by the order list: a product row, a status header, and a
 * footer with price and two buttons. Each caches its child views at construction and exposes
 * setters that the order adapter calls on every bind. Because holders are reused across orders,
 * anything a bind does not set keeps whatever an earlier bind left.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hbr.eshop.kobe.R;

public class OrderHolder {

    public static class OrderContentHolder extends RecyclerView.ViewHolder {
        /**
         * Kept for the Glide request in setImage.
         */
        public Context context;

        private AppCompatImageView imgHead;
        private AppCompatTextView titleName, titleOriginPrice, titleDetail, titleNumber;

        public OrderContentHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgHead = itemView.findViewById(R.id.imgHead);
            titleName = itemView.findViewById(R.id.titleName);
            titleNumber = itemView.findViewById(R.id.titleNumber);
            titleDetail = itemView.findViewById(R.id.titleDetail);
            titleOriginPrice = itemView.findViewById(R.id.titleOriginPrice);
        }

        public void setName(String name) {
            titleName.setText(name);
        }

        public void setNumber(int number) {
            // The quantity gets an x prefix, so 3 shows as x3.
            titleNumber.setText("x" + number);
        }

        public void setOriginPrice(float price) {
            // The float is concatenated as is, so 99 shows as ￥99.0, with no fixed decimal
            // formatting.
            titleOriginPrice.setText("￥" + price);
        }


        public void setDetail(String detail) {
            titleDetail.setText(detail);
        }

        public void setImage(String url) {
            // Glide shows the default cover while loading and again when the load fails.
            Glide.with(context).load(url)
                    .error(R.mipmap.default_cover)
                    .placeholder(R.mipmap.default_cover).into(imgHead);
        }
    }

    public static class OrderHeaderHolder extends RecyclerView.ViewHolder {
        public Context context;
        private AppCompatTextView titleState;

        public OrderHeaderHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleState = itemView.findViewById(R.id.titleState);
        }

        /**
         * Maps status codes 1 to 5 to their label; any other value leaves the label that a
         * previous bind set.
         */
        public void setState(int state) {
            if (state == 1) {
                titleState.setText("待付款");
            } else if (state == 2) {
                titleState.setText("待发货");
            } else if (state == 3) {
                titleState.setText("待收货");
            } else if (state == 4) {
                titleState.setText("交易成功");
            } else if (state == 5) {
                titleState.setText("交易取消");
            }
        }
    }

    public static class OrderFooterHolder extends RecyclerView.ViewHolder {
        public Context context;
        private AppCompatTextView titlePrice, titlePriceInfo;
        private AppCompatButton btnLeft, btnRight;

        public OrderFooterHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titlePriceInfo = itemView.findViewById(R.id.titlePriceInfo);
            btnLeft = itemView.findViewById(R.id.btnLeft);
            btnRight = itemView.findViewById(R.id.btnRight);
        }

        public void setPrice(float price) {
            // Same float formatting as the product row price, so 120.5 shows as ￥120.5.
            titlePrice.setText("￥" + price);
        }

        /**
         * A null listener is ignored, which leaves the button with the listener it already had.
         */
        public void setLeftClick(View.OnClickListener listener) {
            if (listener != null) {
                btnLeft.setOnClickListener(listener);
            }
        }

        public void setRightClick(View.OnClickListener listener) {
            if (listener != null) {
                btnRight.setOnClickListener(listener);
            }
        }

        /**
         * Sets the price caption and button texts by status code. Codes 1 to 3 make the left
         * button visible again and 4 and 5 hide it, which matters because a recycled footer may
         * come from an order whose state hid it. Codes outside 1 to 5 change nothing.
         */
        public void setState(int state) {
            if (state == 1) {
                titlePriceInfo.setText("需付款:");
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("联系客服");
                btnRight.setText("立即付款");
            } else if (state == 2) {
                titlePriceInfo.setText("实付款:");
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("联系客服");
                btnRight.setText("提醒发货");
            } else if (state == 3) {
                titlePriceInfo.setText("实付款:");
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("查看物流");
                btnRight.setText("确认收货");
            } else if (state == 4) {
                titlePriceInfo.setText("实付款:");
                btnLeft.setVisibility(View.GONE);
                btnRight.setText("立即评价");
            } else if (state == 5) {
                titlePriceInfo.setText("实付款:");
                btnLeft.setVisibility(View.GONE);
                btnRight.setText("重新购买");
            }
        }
    }
}
