/*
 * Shows Voucher items as list rows: onCreateViewHolder inflates the coupon layout for each row,
 * and onBindViewHolder fills in a fixed title, a description chosen by the session language and an
 * image loaded from the API base. Each ViewHolder keeps a reference to its adapter. On a tap it
 * reads whichever listener is set at that moment, so setOnItemClickListener can be called before
 * or after the rows exist.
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
import com.melvizo.qatar.model.Voucher;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this list with the caller's list and keeps that reference, so
     * changes the caller makes to the list appear only after the adapter is notified of them.
     */
    private ArrayList<Voucher> vouchers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PointsAdapter(ArrayList<Voucher> vouchers, Context context) {
        this.vouchers = vouchers;
        this.context = context;
    }

    @Override
    public PointsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coupon, viewGroup, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Voucher voucher = vouchers.get(position);
        viewHolder.title.setText(R.string.title);

        // Only the exact value "English" selects the English text. Any other language value,
        // including a differently cased one, shows the Arabic description.
        if(LASession.getInstance().getLanguage(context).equals("English")) {
            viewHolder.description.setText(voucher.getDescriptionEng());
        } else {
            viewHolder.description.setText(voucher.getDescriptionArab());
        }


        // The URL joins the two API constants and the voucher path with slashes, then turns each
        // space into %20, so a path "img/gift card.png" ends in "img/gift%20card.png".
        String url = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+voucher.getImagePath();
        String imgUrl = url.replaceAll(" ", "%20");
        // The built URL is used only when a path exists. Otherwise the bundled no-image drawable
        // is set, which also replaces any picture a recycled row was showing.
        if (voucher.getImagePath() != null) {
            CommonMethods.getInstance().loadImageUsingPicasso(context, viewHolder.imageView, imgUrl);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.ic_no_image);
        }
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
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
        private TextView description;
        private ImageView imageView;
        private PointsAdapter pointsAdapter;
        public ViewHolder(View itemView, PointsAdapter pointsAdapter) {
            super(itemView);
            this.pointsAdapter = pointsAdapter;
            title     = itemView.findViewById(R.id.coupan_title);
            description  = itemView.findViewById(R.id.description);
            imageView = itemView.findViewById(R.id.coupan_image);
            itemView.setOnClickListener(this);
        }

        /**
         * The position comes from getAdapterPosition, which returns RecyclerView.NO_POSITION (-1)
         * while the row's data is pending removal. Listeners can receive -1 in that case.
         */
        public void onClick(View v){
            PointsAdapter.OnItemClickListener listener = pointsAdapter.getOnItemClickListener();
            if(listener != null){
                listener.onItemClick(PointsAdapter.ViewHolder.this, getAdapterPosition());
            }
        }
    }
}
