/*
 * Binds a list of Chat messages to chat rows and picks each row's side from whether the sender is
 * the signed-in account. The type chosen in getItemViewType is passed into ChatHolder when it is
 * created, so a holder's side is fixed and RecyclerView reuses it only for rows of the same type.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Chat;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatHolder> {
    private List<Chat> list;
    private LayoutInflater mInflater;
    private Context context;

    public ChatAdapter(Context context, List<Chat> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatHolder(mInflater.inflate(R.layout.item_layout_chat, parent, false), context, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the current account's own messages and 1 anyone else's. ChatHolder lays out
        // type 0 on the left and any other type on the right.
        return list.get(position).SenderID.equals(UserState.getInstance(context).getAcct()) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
        Chat chat = list.get(position);
        holder.setMessage(chat.Message);
        holder.setImage(chat.SenderHead);
        // The first message is passed 0L and each later one the previous message's sendDate.
        // setDate hides the date row when the text it gets is empty.
        if (position == 0) {
            holder.setDate(chat.getDate(0L));
        } else {
            holder.setDate(chat.getDate(list.get(position - 1).sendDate));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
