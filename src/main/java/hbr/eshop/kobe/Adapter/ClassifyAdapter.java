/*
 * Binds a list of Classify categories to rows that show a name in a chosen text colour and an
 * image, and reports taps through an AdapterView.OnItemClickListener.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Classify;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyHolder> {
    private List<Classify> list;
    private LayoutInflater mInflater;
    private Context context;

    private AdapterView.OnItemClickListener listener;

    public ClassifyAdapter(Context context, List<Classify> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ClassifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassifyHolder(mInflater.inflate(R.layout.item_layout_classify, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyHolder holder, final int position) {
        Classify classify = list.get(position);
        holder.setName(classify.title);
        // classify.color is passed on as a color resource id, which ClassifyHolder resolves
        // through ContextCompat.
        holder.setColor(classify.color);

        // With no image URL the default cover shows, not a reused holder's previous image.
        if (!TextUtils.isEmpty(classify.img))
            holder.setImage(classify.img);
        else
            holder.setImage(null);

        // The click listener is set again on every bind so it carries the current position. A
        // reused holder has its listener replaced, not added to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No AdapterView exists here, so the parent argument is null and the id is always
                // 0. Only the view and position carry information.
                if (listener != null)
                    listener.onItemClick(null, v, position, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
