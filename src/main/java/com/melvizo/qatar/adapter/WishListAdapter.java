/*
 * Binds each wish-list entry to a row that shows its product description in the session language,
 * its quantity and its image, with plus, minus and cancel controls. Plus and minus change the
 * quantity on the shared WishList objects in place and refresh the row's text, so the caller's
 * list sees the edits. Pressing minus at zero quantity, or pressing cancel, opens a confirm
 * dialog. On yes, the dialog passes the entry's id to the hosting WishListActivity for deletion. A
 * tap on the whole row goes to an optional listener that is read from the adapter at click time.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.activity.WishListActivity;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so quantity
     * changes made here show up wherever else that list is held.
     */
    private ArrayList<WishList> products = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener onItemClickListener;

    public WishListAdapter(ArrayList<WishList> products, Context context) {
        this.products = products;
        // The context is used for the language lookup, image loading, building the dialog and the
        // cast to WishListActivity.
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_list, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final WishList wishList = products.get(position);
        // Any language value other than exactly "English" falls through to the Arabic description.
        if (LASession.getInstance().getLanguage(context).equals("English")){
            viewHolder.description.setText(wishList.getProduct().getDescriptionEng());
        }else {
            viewHolder.description.setText(wishList.getProduct().getDescriptionArab());
        }

        viewHolder.itemQuantity.setText(String.valueOf(wishList.getQuantity()));

        // A path such as "img/a b.jpg" becomes base + "/" + test + "/img/a%20b.jpg"; only spaces
        // are escaped, because replaceAll matches the single literal space.
        String temImage = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+wishList.getProduct().getImagePath();
        String imageUrl = temImage.replaceAll(" ", "%20");

        CommonMethods.getInstance().loadImageUsingPicasso(context, viewHolder.wishListImage, imageUrl);

        viewHolder.itemIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time through getAdapterPosition rather than taken
                // from the bind parameter, so the entry now under this row is the one changed.
                int itemCount = products.get(viewHolder.getAdapterPosition()).getQuantity();
                itemCount++;
                products.get(viewHolder.getAdapterPosition()).setQuantity(itemCount);
                viewHolder.itemQuantity.setText(String.valueOf(products.get(viewHolder.getAdapterPosition()).getQuantity()));
            }
        });

        viewHolder.itemDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemCount = products.get(viewHolder.getAdapterPosition()).getQuantity();
                itemCount--;
                // A quantity of 3 becomes 2 and is shown. A quantity of 0 would become -1, so it
                // is left unchanged and the delete prompt opens instead.
                if (itemCount >= 0){
                    products.get(viewHolder.getAdapterPosition()).setQuantity(itemCount);
                    viewHolder.itemQuantity.setText(String.valueOf(products.get(viewHolder.getAdapterPosition()).getQuantity()));
                } else {
                    // The id comes from the position captured when the row was bound.
                    onShowAlert(products.get(position).getId());
                }

            }
        });

        viewHolder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never deletes directly; it always asks first.
                onShowAlert(products.get(position).getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder item, int position);
    }

    /**
     * Holding the adapter lets each row tap fetch the listener current at click time, so a
     * listener set after binding still receives taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView description;
        private TextView productAmont;
        private ImageView wishListImage;
        private TextView itemQuantity;
        private ImageView itemIncrement;
        private ImageView itemDecrement;
        private RelativeLayout cancelLayout;
        private WishListAdapter wishListAdapter;


        public ViewHolder(View itemView,WishListAdapter adapter) {
            super(itemView);
            this.wishListAdapter = adapter;

            description = itemView.findViewById(R.id.wish_list_description);
            productAmont = itemView.findViewById(R.id.wish_list_price);
            wishListImage = itemView.findViewById(R.id.product_image);
            itemQuantity = itemView.findViewById(R.id.item_quantity);
            itemIncrement = itemView.findViewById(R.id.item_increment);
            itemDecrement = itemView.findViewById(R.id.item_decrement);
            cancelLayout = itemView.findViewById(R.id.cancel_layout);

            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            OnItemClickListener clickListener = wishListAdapter.getOnItemClickListener();
            if (clickListener != null) {
                clickListener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch. Only yes deletes, and only
     * when the context is a WishListActivity; otherwise yes just closes the dialog.
     */
    private void onShowAlert(int clickedId) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(context.getString(R.string.delete_txt))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yess), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (context instanceof WishListActivity) {
                            ((WishListActivity) context).deleteListItem(clickedId);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
