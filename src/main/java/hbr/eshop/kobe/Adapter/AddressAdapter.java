/*
 * Feeds a RecyclerView of Address items, binding each row's text and check icon through
 * AddressHolder and turning row, edit, delete and check-icon clicks into OnAddressEdit callbacks
 * that carry the row position. The Address objects in the list are shared state: the check click
 * flips their isCheck flags directly and redraws the affected rows, so the list itself records
 * which address is selected. The edit click first places the item in the UserState singleton and
 * then notifies the listener.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Address;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressHolder> {

    private List<Address> list;
    private LayoutInflater mInflater;
    private Context context;
    private OnAddressEdit listener;

    public AddressAdapter(Context context, List<Address> ls, OnAddressEdit listener) {
        this.list = ls;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Callbacks the host implements; onEditClick gets no position because the item is handed over
     * through UserState.tempIncom instead.
     */
    public interface OnAddressEdit {
        void onDelete(int position);

        void onCheck(int position);

        void onEditClick();

        void onChoose(int position);
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressHolder(mInflater.inflate(R.layout.item_layout_address, parent, false), context);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, final int position) {
        final Address item = list.get(position);

        holder.setAddress(item.addressDetail);
        holder.setLinkMan(item.linkMan);
        holder.setPhone(item.linkPhone);

        holder.setCheck(item.isCheck);
        holder.setDeleteClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        holder.setEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the callback runs, so the shared UserState already holds this item
                // when onEditClick is invoked.
                UserState.getInstance(context).tempIncom = item;
                listener.onEditClick();
            }
        });
        holder.setCheckClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an address that is already checked does nothing, so a check cannot be
                // cleared from its own icon.
                if (item.isCheck == false) {
                    if (list.size() > 1) {
                        // Clears the first other checked address and redraws its row; with a
                        // single item there is nothing else to clear. For example, with rows 0 to
                        // 2 and row 0 checked, clicking row 2 unchecks row 0, checks row 2 and
                        // reports onCheck(2).
                        for (int i=0; i<list.size(); i++) {
                            Address address = list.get(i);
                            if (address.isCheck) {
                                address.isCheck = false;
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    item.isCheck = true;
                    holder.setCheck(true);
                    listener.onCheck(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other callbacks, the row click is skipped when no listener was
                // supplied.
                if (listener != null) {
                    listener.onChoose(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
