/*
 * Shows SubCategory entries as clickable rows titled with the English or Arabic group name. The
 * row layout is chosen by the from string given at construction. onCreateViewHolder picks the
 * layout, and onBindViewHolder sets the localized title and, in "ViewProduct" mode, replaces the
 * row's layout params. Each static ViewHolder keeps the adapter so a click can reach the listener
 * registered through setOnItemClickListener.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.SubCategory;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class ShoppingSubCategoryAdapter extends RecyclerView.Adapter<ShoppingSubCategoryAdapter.ViewHolder> {


    private Context context;
    private ArrayList<SubCategory> subCategories = new ArrayList<>();
    /**
     * The mode string is fixed for the adapter's lifetime. It is compared with
     * "ShoppingSubCategory" to choose the layout and with "ViewProduct" to decide on margins.
     */
    private String from;

    public ShoppingSubCategoryAdapter(ArrayList<SubCategory> subCategories, Context context, String from) {
        this.subCategories = subCategories;
        this.context = context;
        this.from = from;
    }
    @NonNull
    @Override
    public ShoppingSubCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v;
        // Only the exact value "ShoppingSubCategory" gets item_shopping_sub_category. Every other
        // value, "ViewProduct" included, gets item_view_category.
        if(from.equals("ShoppingSubCategory")){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_sub_category, parent, false);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_category, parent, false);
        }
        return new ShoppingSubCategoryAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ShoppingSubCategoryAdapter.ViewHolder holder, int position) {

        final SubCategory subCategory = subCategories.get(position);

        // Any language value other than "English" shows the Arabic group name.
        if (LASession.getInstance().getLanguage(context).equals("English")) {
            holder.title.setText(subCategory.getProductGroupEng());
        }else {
            holder.title.setText(subCategory.getProductGroupArab());
        }

        // Replaces categoryLayout's params with wrap-content RelativeLayout params that have 5
        // pixel margins on the left, top and right and none at the bottom. Because from never
        // changes, every bound row gets the same params, so recycled holders need no reset.
        if(from.equals("ViewProduct")){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5,5,5,0);
            holder.categoryLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

                private TextView title;
                private RelativeLayout categoryLayout;
                private ShoppingSubCategoryAdapter shoppingSubCategoryAdapter;

        public ViewHolder(View itemView, ShoppingSubCategoryAdapter shoppingSubCategoryAdapter) {
            super(itemView);
            this.shoppingSubCategoryAdapter = shoppingSubCategoryAdapter;
            title = itemView.findViewById(R.id.category_name);
            categoryLayout = itemView.findViewById(R.id.category_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Read at click time, so a listener set later still applies. The position passed on is
            // -1 if the row's item was removed before the click.
            OnItemClickListener onItemClickListener = shoppingSubCategoryAdapter.getOnItemClickListener();

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    private OnItemClickListener onItemClickListener;
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
