/*
 * Shows filter rows, each with a title and the value currently selected for it, in the session
 * language. A tap on a row goes through the holder's onClick to the listener stored by
 * setOnItemClickListener, along with the tapped position. Selection changes only show up after the
 * caller updates the FilterItem and the adapter rebinds.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.FilterItem;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class FilterTitleAdapter extends RecyclerView.Adapter<FilterTitleAdapter.ViewHolder> {
    private ArrayList<FilterItem> filters = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public FilterTitleAdapter(ArrayList<FilterItem> filters, Context context) {
        this.filters = filters;
        this.context = context;
    }

    @Override
    public FilterTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_layout, parent, false);
        return new FilterTitleAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FilterItem filterItem = filters.get(position);
        // Only the exact value "English" picks the English title and selected value. Any other
        // language value shows both Arabic fields, so the two texts never mix languages.
        if (LASession.getInstance().getLanguage(context).equals("English")) {
            holder.title.setText(filterItem.getTitleEng());

            holder.selectedItem.setText(filterItem.getSelectedItemEng());

        } else {

            holder.title.setText(filterItem.getTitleArab());
            holder.selectedItem.setText(filterItem.getSelectedItemArab());
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FilterTitleAdapter filterTitleAdapter;
        private TextView title;
        private TextView selectedItem;

        public ViewHolder(View view, FilterTitleAdapter adapter) {
            super(view);

            filterTitleAdapter = adapter;
            title = view.findViewById(R.id.title);
            selectedItem = view.findViewById(R.id.txt_selected_item);
            // The whole row is clickable, not just the title or the selected-item text.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            OnItemClickListener listener = filterTitleAdapter.getOnItemClickListener();
            if (listener != null) {

                // The listener is fetched from the adapter at tap time, so it can be set after the
                // rows exist. The position may be -1 when the row is no longer bound.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    //The interface
    public interface OnItemClickListener {
        void onItemClick(FilterTitleAdapter.ViewHolder holder, int position);
    }

    public FilterTitleAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(FilterTitleAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
