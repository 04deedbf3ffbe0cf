/*
 * Lists plain text labels and tells a listener which one was tapped. The listener also gets the
 * adapter's context and a type string that the caller fixed at construction. Click handling is set
 * up in onBindViewHolder rather than in the holder.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private ArrayList<String> types = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * This value is public and is read when a tap happens. Changing it later changes the type that
     * taps report from then on, without any rebind.
     */
    public String type;
    Context context;


    public FilterAdapter(ArrayList<String> types, Context context,String type) {
        this.types = types;
        this.type=type;
        this.context = context;
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new FilterAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final String typeName = types.get(position);
        holder.title.setText(typeName);
        // A new handler is attached on every bind. It captures the position this row was bound to,
        // so a recycled row always reports its newest position.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {

                    // A null listener makes taps do nothing. Otherwise the bound position and the
                    // current type are passed on.
                    listener.onItemClick(context,position,type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public ViewHolder(View view, FilterAdapter adapter) {
            super(view);

            title = view.findViewById(R.id.item_text);

        }

    }

    //The interface
    public interface OnItemClickListener {
        void onItemClick(Context context, int position, String type);
    }

    public FilterAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(FilterAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
