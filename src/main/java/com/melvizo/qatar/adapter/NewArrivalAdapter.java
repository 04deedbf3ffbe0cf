/*
 * Shows new-arrival products as rows, each with a description in the session language and an image
 * loaded from the API server. onCreateViewHolder gives each holder a reference to this adapter. A
 * tap anywhere on a row is passed through that reference to the listener stored by
 * setOnItemClickListener, along with the tapped position.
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
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class NewArrivalAdapter extends RecyclerView.Adapter<NewArrivalAdapter.ViewHolder> {
    private ArrayList<Product> products = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    Context context;

    public NewArrivalAdapter(ArrayList<Product> products, Context context) {
        this.products = products;
        this.context = context;
    }

    @Override
    public NewArrivalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_arrival, parent, false);
        return new NewArrivalAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(NewArrivalAdapter.ViewHolder holder, int position) {

        Product product = products.get(position);

        // Only the exact value "English" selects the English description. Any other language value
        // shows the Arabic one.
        if (LASession.getInstance().getLanguage(context).equals("English"))
            holder.description.setText(product.getDescriptionEng());
        else
            holder.description.setText(product.getDescriptionArab());

        // The stored path is relative, so it is joined to the API base and the test segment with
        // slashes. For example "p/x y.jpg" becomes API_BASE/API_BASE_TEST/p/x%20y.jpg once the
        // next line encodes spaces.
        String image_url = Constant.API_BASE + "/" + Constant.API_BASE_TEST + "/" + product.getImagePath();
        String image_url_str = image_url.replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(context, holder.imageView, image_url_str);

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private NewArrivalAdapter newArrivalAdapter;
        private TextView description;
        private ImageView imageView;

        public ViewHolder(View view, NewArrivalAdapter adapter) {
            super(view);

            newArrivalAdapter = adapter;
            description = view.findViewById(R.id.description);
            imageView = view.findViewById(R.id.product_image);
            // The row root takes the click, so taps on the image or the text both count as a tap
            // on the item.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            OnItemClickListener listener = newArrivalAdapter.getOnItemClickListener();
            if (listener != null) {

                // A null listener makes taps do nothing. getAdapterPosition may pass -1 if the
                // item was removed before the tap was handled.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    //The interface
    public interface OnItemClickListener {
        void onItemClick(NewArrivalAdapter.ViewHolder holder, int position);
    }

    public NewArrivalAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
