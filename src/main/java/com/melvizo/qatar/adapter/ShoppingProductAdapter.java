/*
 * Binds a list of Product objects to RecyclerView rows, each showing a localized name and
 * description, an image loaded by URL and a quantity spinner offering "1 Piece" to "5 Piece".
 * onCreateViewHolder inflates item_shopping_product and gives each ViewHolder the adapter, so a
 * click can reach whatever OnItemClickListener was registered through setOnItemClickListener.
 * onBindViewHolder picks English or Arabic fields from the language stored in LASession, and wires
 * the spinner so the chosen label is echoed into a text view. getBitmapFromURL and
 * getResizedBitmap form a separate path that downloads an image and scales it to 100 by 100.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class ShoppingProductAdapter extends RecyclerView.Adapter<ShoppingProductAdapter.ViewHolder> {


    private Context context;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Shared by every row. Each bind wraps this same list in a new StringAdapter, and the
     * selection listener reads labels back from it by position.
     */
    private ArrayList<String> pieces = new ArrayList<String>(Arrays.asList("1 Piece","2 Piece","3 Piece","4 Piece","5 Piece"));

    /**
     * Keeps the caller's list itself rather than a copy, so later edits by the caller reach the
     * rows once RecyclerView is notified.
     */
    public ShoppingProductAdapter(ArrayList<Product> products, Context context) {
        this.products = products;
        this.context = context;
    }
    @NonNull
    @Override
    public ShoppingProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_product, parent, false);
        return new ShoppingProductAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ShoppingProductAdapter.ViewHolder viewHolder, int position) {

        final Product product = products.get(position);
        // Any language value other than "English" falls through to the Arabic name and
        // description.
        if (LASession.getInstance().getLanguage(context).equals("English")) {
            viewHolder.title.setText(product.getProductNameEng());
            viewHolder.priceWeight.setText(product.getDescriptionEng());
        }else {
            viewHolder.title.setText(product.getProductNameArab());
            viewHolder.priceWeight.setText(product.getDescriptionArab());
        }
        // The image path is appended straight after API_BASE_TEST with no separator added, and
        // spaces become %20. For example, a path "/img/red shoe.png" makes the URL end in
        // "/img/red%20shoe.png".
        Uri imageUri = Uri.parse((Constant.API_BASE+"/"+Constant.API_BASE_TEST+product.getImagePath()).replaceAll(" ", "%20"));
        CommonMethods.getInstance().loadImageUsingFresco(viewHolder.productImage, imageUri);

        // Clicking the surrounding layout opens the spinner, so the whole area acts as the
        // dropdown trigger.
        viewHolder.spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.pieceSpinner.performClick();
            }
        });

        // A fresh adapter is set on every bind, including when a holder is recycled for another
        // product.
        StringAdapter adapter = new StringAdapter(context, R.layout.item_spinner , pieces);
        viewHolder.pieceSpinner.setAdapter(adapter);
        viewHolder.pieceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen label into pieceTxt; for example, position 2 gives "3 Piece".
                // The choice lives only in the view and is not written to the Product.
                viewHolder.pieceTxt.setText(pieces.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Downloads and decodes an image over a blocking HttpURLConnection, so on Android it has to
     * run off the main thread. On IOException it prints the trace and returns null. The finally
     * block disconnects on both the success and the failure paths.
     */
    public Bitmap getBitmapFromURL(String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(input);
            input.close();
            return getResizedBitmap(bmp,100,100);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Scales bm on each axis separately to newWidth by newHeight, so the aspect ratio is not kept.
     * For example, a 400 by 200 source gives scale factors 0.25 and 0.5, which yields a 100 by 100
     * result.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder item, int position, ArrayList<Product> products);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title, rate, priceWeight, pieceTxt;
        private SimpleDraweeView productImage;
        private Spinner pieceSpinner;
        private LinearLayout spinnerLayout;
        private ShoppingProductAdapter productAdapter;

        public ViewHolder(View itemView, ShoppingProductAdapter productAdapter) {
            super(itemView);
            this.productAdapter = productAdapter;
            title = itemView.findViewById(R.id.description);
            rate = itemView.findViewById(R.id.rate);
            productImage = itemView.findViewById(R.id.product_image);
            priceWeight = itemView.findViewById(R.id.piece_weight);
            pieceTxt = itemView.findViewById(R.id.piece_txt);
            pieceSpinner= itemView.findViewById(R.id.piece_spinner);
            spinnerLayout = itemView.findViewById(R.id.spinner_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener is fetched at click time, so one registered after the rows were bound
            // still receives clicks. With no listener set, the click is ignored.
            OnItemClickListener onItemClickListener = productAdapter.getOnItemClickListener();

            if (onItemClickListener != null) {
                // As an inner class, the holder passes the adapter's own products list.
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) if the item has already
                // left the adapter.
                onItemClickListener.onItemClick(this, getAdapterPosition(),products);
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
