/*
 * Groups the cart-screen holders: a footer row with a title, a product row, and a row with a
 * select-all box and a shop title. The product holder only writes values into its views; the
 * adapter supplies the data and the listeners. Its quantity edit box is shared by setNumber, the
 * focus listener and the watcher attached through setNumberChange, so every text write there
 * reaches that watcher. The select-all row keeps its own flag and reports each toggle to an
 * OnAllCheckboxClick.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import hbr.eshop.kobe.R;

public class CarHolder {
    public static class CarFooterHolder extends QMUISwipeViewHolder {
        public Context context;

        private AppCompatTextView titleName;

        public CarFooterHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleName = itemView.findViewById(R.id.titleName);
        }

        public void setName(String text) {
            titleName.setText(text);
        }
    }

    public static class CarContentHolder extends QMUISwipeViewHolder {
        public Context context;

        private AppCompatImageView imgCheckbox;
        private AppCompatImageView imgProduct;
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleSize;
        private AppCompatTextView titleNumber;
        private AppCompatEditText txtNumber;
        private QMUIRoundButton btnAdd;
        private QMUIRoundButton btnSubtract;
        /**
         * The watcher attached to txtNumber right now, kept so setNumberChange can detach it
         * before attaching the next one.
         */
        private TextWatcher numberWatcher;

        public CarContentHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCheckbox = itemView.findViewById(R.id.imgCheckbox);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            titleName = itemView.findViewById(R.id.titleName);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleSize = itemView.findViewById(R.id.titleSize);
            titleNumber = itemView.findViewById(R.id.titleNumber);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            btnSubtract = itemView.findViewById(R.id.btnSubtract);

            // 失去焦点时若数量无效则重置为1
            txtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The reset goes through setText, which fires the attached watcher, so the
                    // bound item's amount also becomes 1 when it differs.
                    if (!hasFocus) {
                        String text = txtNumber.getText().toString();
                        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text))
                            txtNumber.setText("1");
                    }
                }
            });
        }

        /**
         * Writes both the label and the edit box, so 3 gives "x3" and "3". The box write reaches
         * any attached watcher, which is why the adapter detaches it before binding a new amount.
         */
        public void setNumber(int number) {
            titleNumber.setText("x" + number);
            txtNumber.setText(String.valueOf(number));
        }

        public void setName(String text) {
            titleName.setText(text);
        }

        public void setPrice(float price) {
            // Appends the float as Java prints it, so 12.5f shows "￥12.5" and 12f shows "￥12.0".
            titlePrice.setText("￥" + price);
        }

        public void setImage(String url) {
            // If the image fails to load, Glide shows default_cover instead.
            Glide.with(context)
                    .load(url)
                    .error(R.mipmap.default_cover)
                    .into(imgProduct);
        }

        public void setCheck(boolean check) {
            if (check)
                imgCheckbox.setImageResource(R.drawable.ic_car_checked);
            else
                imgCheckbox.setImageResource(R.drawable.ic_car_uncheck);
        }

        public void setSize(String text) {
            titleSize.setText(text);
        }

        /**
         * Replaces the earlier watcher, so a reused row acts only on the item it is bound to; a
         * null watcher only removes it.
         */
        public void setNumberChange(TextWatcher watcher) {
            txtNumber.removeTextChangedListener(numberWatcher);
            numberWatcher = watcher;
            if (watcher != null)
                txtNumber.addTextChangedListener(watcher);
        }

        public void setSubtractClick(View.OnClickListener listener) {
            // A null listener leaves the earlier click listener in place rather than clearing it,
            // and the same holds for setAddClick.
            if (listener != null)
                btnSubtract.setOnClickListener(listener);
        }

        public void setAddClick(View.OnClickListener listener) {
            if (listener != null)
                btnAdd.setOnClickListener(listener);
        }
    }

    public static class CarHeaderHolder extends QMUISwipeViewHolder {
        public Context context;

        private AppCompatImageView imgAllCheckbox;
        private AppCompatTextView titleShop;

        /**
         * This row's own record of the select-all state. setAllCheck and the click handler keep it
         * and the icon in step.
         */
        private boolean isAllCheck = false;

        public CarHeaderHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgAllCheckbox = itemView.findViewById(R.id.imgAllCheckbox);
            titleShop = itemView.findViewById(R.id.titleShop);
        }

        public void setAllCheck(boolean check) {
            isAllCheck = check;
            if (isAllCheck)
                imgAllCheckbox.setImageResource(R.drawable.ic_car_checked);
            else
                imgAllCheckbox.setImageResource(R.drawable.ic_car_uncheck);
        }

        public void setShop(String text) {
            titleShop.setText(text);
        }

        public void setAllCheckboxClick(CarAdapter.OnAllCheckboxClick listener) {
            // With a null listener no click handler is set, so the box does not toggle on tap.
            if (listener != null) {
                imgAllCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored state, redraws the icon, then reports the new value.
                        // The setAllCheck call here stores the same value again.
                        isAllCheck = !isAllCheck;
                        setAllCheck(isAllCheck);
                        listener.onAllCheck(isAllCheck);
                    }
                });
            }
        }
    }
}
