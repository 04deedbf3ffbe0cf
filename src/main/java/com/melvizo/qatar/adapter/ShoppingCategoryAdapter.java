/*
 * Shows shopping categories as rows with a name in the session language and an image loaded with
 * Picasso from the API base. onCreateViewHolder inflates the category layout and hands each
 * ViewHolder its adapter. onBindViewHolder fills the name and image for the position. A tap reads
 * the adapter's listener at that moment, so it can be set before or after the rows are built.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class ShoppingCategoryAdapter extends RecyclerView.Adapter<ShoppingCategoryAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this list with the caller's list and keeps that reference, so
     * changes to it show only after the adapter is notified of them.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ShoppingCategoryAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public ShoppingCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shopping_category, viewGroup, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Category category = categories.get(position);

        // Only the exact value "English" selects the English name. Every other language value
        // shows the Arabic name.
        if(LASession.getInstance().getLanguage(context).equals("English")) {
            viewHolder.title.setText(category.getCategoryNameEng());
        }else{
            viewHolder.title.setText(category.getCategoryNameArab());
        }


        // The path is joined to the two API constants with slashes and each space becomes %20, so
        // "cat/home goods.png" ends in "cat/home%20goods.png".
        String url = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+category.getImagePath();
        String imgUrl = url.replaceAll(" ", "%20");
        // A null path loads nothing; Picasso, given no path, cancels the view's pending load and
        // shows the placeholder, so a recycled image view does not keep what it showed before.
        if(category.getImagePath() != null) {
            CommonMethods.getInstance().loadImageUsingPicasso(context, viewHolder.imageView, imgUrl);
        } else {
            CommonMethods.getInstance().loadImageUsingPicasso(context, viewHolder.imageView, null);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public OnItemClickListener getOnItemClickListener(){
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView title;
        private ImageView imageView;
        private ShoppingCategoryAdapter shoppingCategoryAdapter;
        public ViewHolder(View itemView, ShoppingCategoryAdapter shoppingCategoryAdapter) {
            super(itemView);
            this.shoppingCategoryAdapter = shoppingCategoryAdapter;
            title     = itemView.findViewById(R.id.category_name);
            // The image view uses the product_image id, so the category layout must contain a view
            // with that id.
            imageView = itemView.findViewById(R.id.product_image);
            itemView.setOnClickListener(this);
        }

        /**
         * The position passed on is from getAdapterPosition and is -1 (RecyclerView.NO_POSITION)
         * while the row's data is pending removal. Nothing happens when no listener is set.
         */
        public void onClick(View v){
            ShoppingCategoryAdapter.OnItemClickListener listener = shoppingCategoryAdapter.getOnItemClickListener();
            if(listener != null){
                listener.onItemClick(ShoppingCategoryAdapter.ViewHolder.this, getAdapterPosition());
            }
        }
    }
}
