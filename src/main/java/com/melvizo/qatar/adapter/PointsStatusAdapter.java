/*
 * Shows redeemed loyalty points as rows with the amount, the voucher barcode as text and as a
 * drawn CODE_128 image, and a reformatted expiry date. onBindViewHolder reads each LoyaltyPoint,
 * formats its amount with DecimalFormat and converts its expiry date through the static
 * formateDateFromstring helper. It then asks CommonMethods to encode the barcode into a bitmap.
 * Taps go from each ViewHolder to the listener currently set on its adapter.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.LoyaltyPoint;
import com.melvizo.qatar.util.CommonMethods;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PointsStatusAdapter extends RecyclerView.Adapter<PointsStatusAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this list with the caller's list, and getItemCount and
     * onBindViewHolder read that shared reference directly.
     */
    private ArrayList<LoyaltyPoint> points = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PointsStatusAdapter(ArrayList<LoyaltyPoint> points, Context context) {
        this.points = points;
        this.context = context;
    }

    @Override
    public PointsStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_redeem_history, viewGroup, false);
        return new ViewHolder(v, this);
    }

    /**
     * Parses inputDate with inputFormat and rewrites it with outputFormat, both in the device's
     * default locale, so month names in the output follow that locale. On a ParseException it logs
     * and returns the empty string, so the row shows a blank date instead of failing.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            parsed = df_input.parse(inputDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(year, month, day);
            outputDate = df_output.format(calendar.getTime());


        } catch (ParseException e) {
            Log.e("Points Status Adapter", "ParseException - dateFormat");
        }

        return outputDate;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LoyaltyPoint point = points.get(position);
        // "#.##" keeps at most two decimals and drops trailing zeros: "10.50" shows as "10.5",
        // "7.0" as "7" and "3.14159" as "3.14". The amount string must parse as a double, since
        // Double.parseDouble throws NumberFormatException otherwise.
        DecimalFormat df = new DecimalFormat("#.##");
        viewHolder.points.setText(df.format(Double.parseDouble(point.getAmount())));
        viewHolder.barcode.setText(point.getVoucherBarcode());
        // The expiry date is read as year-month-day and shown as the day, a comma, the short month
        // name and the year. A value that does not match leaves the field empty.
        String dateInLeonidFormat = formateDateFromstring("yyyy-MM-dd","dd, MMM yyyy",point.getExpiryDate());
        viewHolder.expiryDate.setText(dateInLeonidFormat);
        Bitmap bitmap = null;
        try {
            // Each bind encodes a new 600 by 300 bitmap from the barcode string. If encoding
            // throws WriterException, only the stack trace is printed and no bitmap is set.
            bitmap = CommonMethods.getInstance().encodeAsBitmap(point.getVoucherBarcode(), BarcodeFormat.CODE_128, 600, 300);
            viewHolder.barcodeImage.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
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
        private TextView points;
        private TextView barcode;
        private TextView expiryDate;
        private ImageView barcodeImage;
        private PointsStatusAdapter pointsStatusAdapter;

        public ViewHolder(View itemView, PointsStatusAdapter pointsStatusAdapter) {
            super(itemView);
            this.pointsStatusAdapter = pointsStatusAdapter;
            points     = itemView.findViewById(R.id.point_value);
            barcodeImage  = itemView.findViewById(R.id.barcode_image);
            barcode = itemView.findViewById(R.id.txt_barcode);
            expiryDate = itemView.findViewById(R.id.expiry_date);
            itemView.setOnClickListener(this);
        }

        /**
         * The listener gets getAdapterPosition, which is -1 (RecyclerView.NO_POSITION) while the
         * row's data is pending removal. A listener set after the rows were built is still used,
         * because it is looked up on each click.
         */
        public void onClick(View v){
            PointsStatusAdapter.OnItemClickListener listener = pointsStatusAdapter.getOnItemClickListener();
            if(listener != null){
                listener.onItemClick(PointsStatusAdapter.ViewHolder.this, getAdapterPosition());
            }
        }
    }
}
