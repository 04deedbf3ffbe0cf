/*
 * Lists Promotion items in one of two modes set by the from string at construction. "Promotion"
 * uses the promotion layout and the description text; any other value uses the category layout and
 * the category name. Both modes share one ViewHolder that looks up the same text and image ids,
 * and both load the image from the API base with Picasso. A tap reaches whatever listener is set
 * on the adapter at click time.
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
import com.melvizo.qatar.model.Promotion;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {
    Context context;
    /**
     * Must be non-null, because onCreateViewHolder and onBindViewHolder call equals on it. Since
     * both read this one field, the chosen layout and the chosen text source always agree.
     */
    String from;
    private ArrayList<Promotion> promotions = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PromotionAdapter(ArrayList<Promotion> promotions, Context context, String from) {
        this.promotions = promotions;
        this.context = context;
        this.from = from;
    }

    @Override
    public PromotionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // from is fixed at construction, so every row gets the same layout and viewType is not
        // consulted.
        if(from.equals("Promotion")) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_promotion, viewGroup, false);
        }else{
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_promotion_category, viewGroup, false);
        }
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Promotion promotion = promotions.get(position);

        // Promotion mode shows the description, in English only when the session language is
        // exactly "English".
        if(from.equals("Promotion")) {
            if (LASession.getInstance().getLanguage(context).equals("English")) {
                viewHolder.title.setText(promotion.getDescriptionEng());
            } else {
                viewHolder.title.setText(promotion.getDescriptionArab());
            }
        }else{
            // Category mode shows the category name instead, again in Arabic for any language
            // other than exactly "English".
            if (LASession.getInstance().getLanguage(context).equals("English")) {
                viewHolder.title.setText(promotion.getPromotionCategoryNameEng());
            } else {
                viewHolder.title.setText(promotion.getPromotionCategoryNameArab());
            }
        }

        // The URL joins the constants and the path, with spaces encoded as %20, and is handed to
        // Picasso on every bind without a separate fallback image.
        String url = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+promotion.getImagePath();
        String imgUrl = url.replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(context, viewHolder.imageView, imgUrl);
    }

    @Override
    public int getItemCount() {
        return promotions.size();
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
        private PromotionAdapter promotionAdapter;
        /**
         * The same two ids are looked up whichever layout was inflated, so both item layouts need
         * promotion_text and promotion_image.
         */
        public ViewHolder(View itemView, PromotionAdapter promotionAdapter) {
            super(itemView);
            this.promotionAdapter = promotionAdapter;
            title     = itemView.findViewById(R.id.promotion_text);
            imageView = itemView.findViewById(R.id.promotion_image);
            itemView.setOnClickListener(this);
        }

        /**
         * The listener receives getAdapterPosition, which is -1 (RecyclerView.NO_POSITION) while
         * the row's data is pending removal.
         */
        public void onClick(View v){
            PromotionAdapter.OnItemClickListener listener = promotionAdapter.getOnItemClickListener();
            if(listener != null){
                listener.onItemClick(PromotionAdapter.ViewHolder.this, getAdapterPosition());
            }
        }
    }
}
