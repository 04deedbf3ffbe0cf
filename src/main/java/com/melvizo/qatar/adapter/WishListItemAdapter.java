/*
 * Shows each wish list by name with a checkbox for choosing lists, and writes each box's state
 * back onto its WishList. checkedList later collects the chosen lists from those flags. Keeping
 * the flag on the shared objects keeps recycled rows correct and lets the caller's list see the
 * choice. A tap on a list's name goes to an optional listener read from the adapter at click time.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class WishListItemAdapter extends RecyclerView.Adapter<WishListItemAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor swaps this empty list for the caller's list reference, so checked flags set
     * here are visible to the caller.
     */
    private ArrayList<WishList> wishLists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public WishListItemAdapter(ArrayList<WishList> wishLists, Context context) {
        this.wishLists = wishLists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_wishlist, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final WishList wishList = wishLists.get(position);
        // Both branches show the same list name, whatever the session language.
        if (LASession.getInstance().getLanguage(context).equals("English")){
            viewHolder.listName.setText(wishList.getListName());
        }else {
            viewHolder.listName.setText(wishList.getListName());
        }

        // A recycled row shows this entry's state, not the last one's.
        viewHolder.checkBox.setChecked(wishList.isChecked());
        // A click listener, unlike a checked-change listener, does not fire for the setChecked
        // call above during binding. So only user taps write to the model.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.checkBox.isChecked()){
                    // The entry is chosen by the position captured when this row was bound.
                    wishLists.get(position).setChecked(true);
                } else {
                    wishLists.get(position).setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wishLists.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView listName;
        private CheckBox checkBox;
        private WishListItemAdapter wishListItemAdapter;


        public ViewHolder(View itemView,WishListItemAdapter adapter) {
            super(itemView);
            this.wishListItemAdapter = adapter;

            listName = itemView.findViewById(R.id.item_text);
            checkBox = itemView.findViewById(R.id.checkbok);

            // Only the name text reports to the item listener; the checkbox handles its own taps
            // in onBindViewHolder.
            listName.setOnClickListener(this);
        }

        public void onClick(View view) {
            OnItemClickListener clickListener = wishListItemAdapter.getOnItemClickListener();
            if (clickListener != null) {
                clickListener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    /**
     * Builds a new list of the entries whose checked flag is set, in display order, and returns an
     * empty list if none are checked. Flags false, true, true give a two-item list of the second
     * and third entries.
     */
    public ArrayList<WishList> checkedList (){
        ArrayList<WishList> list = new ArrayList<>();
        for (WishList item : wishLists) {
            if (item.isChecked()){
                list.add(item);
            }
        }
        return list;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
