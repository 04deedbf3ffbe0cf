/*
 * Shows Product items with a description in the session language and an image loaded through
 * Fresco into a SimpleDraweeView. ViewHolder is an inner, non-static class, so a click passes the
 * adapter's own product list to the listener together with the holder and position. The receiver
 * can therefore read the tapped product directly. The listener is read at click time, so it may be
 * set after the rows exist.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    Context context;
    private ArrayList<Product> products;
    private OnItemClickListener onItemClickListener;

    public ProductAdapter(ArrayList<Product> products, Context context) {
        this.products = products;
        this.context = context;
    }

    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Product product = products.get(position);

        // Any language value other than exactly "English" selects the Arabic description.
        if(LASession.getInstance().getLanguage(context).equals("English")) {
            viewHolder.description.setText(product.getDescriptionEng());
        }else{
            viewHolder.description.setText(product.getDescriptionArab());
        }

        // Both a null path and an empty path fall back to the bundled default image. Only a
        // non-empty path builds a URL; for example, "p/a b.jpg" becomes ".../p/a%20b.jpg" before
        // Uri.parse.
        if (product.getImagePath() != null && !product.getImagePath().equals("")) {
            String url = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+product.getImagePath();
            String imgUrl = url.replaceAll(" ", "%20");
            Uri uri = Uri.parse(imgUrl);
            CommonMethods.getInstance().loadImageUsingFresco(viewHolder.imageView, uri);

        } else {
            viewHolder.imageView.setImageResource(R.drawable.default_image);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public OnItemClickListener getOnItemClickListener(){
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, ArrayList<Product> products);
    }

    /**
     * Because the class is non-static, each holder reaches the enclosing adapter as well as the
     * one passed in. onClick reads the listener from the passed adapter and the list from the
     * enclosing one, and onCreateViewHolder passes this, so both are the same adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView description;
        private SimpleDraweeView imageView;
        private ProductAdapter productAdapter;
        public ViewHolder(View itemView, ProductAdapter productAdapter) {
            super(itemView);
            this.productAdapter = productAdapter;
            description  = itemView.findViewById(R.id.description);
            imageView = itemView.findViewById(R.id.product_image);
            itemView.setOnClickListener(this);
        }

        /**
         * The position may be RecyclerView.NO_POSITION (-1) while the row's data is pending
         * removal, so it cannot always index the passed list.
         */
        public void onClick(View v){
            OnItemClickListener listener = productAdapter.getOnItemClickListener();
            if(listener != null){
                listener.onItemClick(ViewHolder.this, getAdapterPosition(), products);
            }
        }
    }
}
