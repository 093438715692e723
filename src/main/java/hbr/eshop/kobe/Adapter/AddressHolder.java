/*
 * Holds the views of one address row and offers setters that AddressAdapter calls while binding:
 * plain text for the address and contact, a masked phone number, a checked or unchecked icon, and
 * click listeners for the check icon and the edit and delete buttons.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;

public class AddressHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView imgCheckbox;
    private AppCompatTextView titleAddress;
    private AppCompatTextView titleLinkMan;
    private AppCompatTextView titlePhone;
    private AppCompatButton btnEdit;
    private AppCompatButton btnDelete;

    public Context context;

    public AddressHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        imgCheckbox = itemView.findViewById(R.id.imgCheckbox);
        titleAddress = itemView.findViewById(R.id.titleAddress);
        titleLinkMan = itemView.findViewById(R.id.titleLinkMan);
        titlePhone = itemView.findViewById(R.id.titlePhone);
        btnEdit = itemView.findViewById(R.id.btnEdit);
        btnDelete = itemView.findViewById(R.id.btnDelete);

    }

    public void setAddress(String address) {
        titleAddress.setText(address);
    }

    public void setPhone(String phone) {
        // Keeps the first three characters and everything from index 7 on, and puts four asterisks
        // in between: "12345678901" becomes "123****8901". Input shorter than seven characters
        // makes substring throw StringIndexOutOfBoundsException.
        titlePhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
    }

    public void  setLinkMan(String linkMan) {
        titleLinkMan.setText(linkMan);
    }

    /**
     * Only the drawable changes here; the click listener on the same icon is set separately
     * through setCheckClick.
     */
    public void setCheck(boolean isCheck) {
        if (isCheck) {
            imgCheckbox.setImageResource(R.drawable.ic_car_checked_black);
        } else {
            imgCheckbox.setImageResource(R.drawable.ic_car_uncheck);
        }
    }

    /**
     * A null listener is ignored, which leaves any listener set in an earlier bind of this
     * recycled holder in place.
     */
    public void setEditClick(View.OnClickListener listener) {
        if (listener !=null) {
            btnEdit.setOnClickListener(listener);
        }
    }

    public void setDeleteClick(View.OnClickListener listener) {
        if (listener !=null) {
            btnDelete.setOnClickListener(listener);
        }
    }

    public void setCheckClick(View.OnClickListener listener) {
        if (listener != null) {
            imgCheckbox.setOnClickListener(listener);
        }
    }
}
