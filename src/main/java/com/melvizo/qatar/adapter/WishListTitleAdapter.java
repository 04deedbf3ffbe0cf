/*
 * Lists wish lists by name, each with a dots control that opens a themed popup menu. Choosing a
 * menu item hands the item, the list's id and its bound position to the hosting
 * WishListTitleActivity, which decides what that item does. A tap on the name goes to an optional
 * listener read from the adapter at click time. The list held here is the caller's own reference,
 * not a copy.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.activity.WishListTitleActivity;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class WishListTitleAdapter extends RecyclerView.Adapter<WishListTitleAdapter.ViewHolder> {

    Context context;
    /**
     * Replaced by the constructor with the caller's list reference.
     */
    private ArrayList<WishList> wishLists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public WishListTitleAdapter(ArrayList<WishList> wishLists, Context context) {
        this.wishLists = wishLists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wish_list_title_item, parent, false);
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


        // A new popup menu is built on every tap, so no menu state is kept between opens.
        viewHolder.dotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wrapping the context applies popupMenuStyle to this menu only, without changing
                // the activity's theme.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.popupMenuStyle);
                // The menu is anchored to the dots image inside the tapped layout, so it opens
                // next to that image.
                PopupMenu menu = new PopupMenu(wrapper, viewHolder.imageView);
                menu.getMenuInflater().inflate(R.menu.wish_list_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu choices do nothing unless the context is a WishListTitleActivity,
                        // but the click is still reported as handled by returning true.
                        if (context instanceof WishListTitleActivity) {
                            // Both the id and the position passed on come from the position
                            // captured when this row was bound.
                            int id = wishLists.get(position).getListId();
                            ((WishListTitleActivity) context).listItemType(item, id, position);
                        }
                        return true;
                    }
                });
                menu.show();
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
        private RelativeLayout dotLayout;
        private ImageView imageView;
        private WishListTitleAdapter wishListTitleAdapter;


        public ViewHolder(View itemView,WishListTitleAdapter adapter) {
            super(itemView);
            this.wishListTitleAdapter = adapter;

            listName = itemView.findViewById(R.id.wish_list_title);
            dotLayout = itemView.findViewById(R.id.dot_layout);
            imageView = itemView.findViewById(R.id.dots);

            // Only the name is wired to this handler; dotLayout gets its own listener in
            // onBindViewHolder.
            listName.setOnClickListener(this);
        }

        public void onClick(View view) {
            OnItemClickListener clickListener = wishListTitleAdapter.getOnItemClickListener();
            if (clickListener != null) {
                // Both branches report the same holder and current position, so which view was
                // tapped does not change what the listener receives.
                if (dotLayout.getId() == view.getId()){
                    clickListener.onItemClick(this, getAdapterPosition());
                } else {
                    clickListener.onItemClick(this, getAdapterPosition());
                }
            }
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * A null argument turns name-tap reporting off, because onClick checks for null before
     * calling.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
