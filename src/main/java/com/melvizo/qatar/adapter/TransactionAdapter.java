/*
 * Shows purchase records held in Product objects as rows with invoice number, formatted date and
 * total bill amount. Three caption labels sit beside the values, with colon placement following
 * the language stored in LASession. Clicks go through each static ViewHolder, which keeps the
 * adapter and asks it for the currently registered OnItemClickListener.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.DateUtil;
import com.melvizo.qatar.util.LASession;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {


    Context context;
    ArrayList<Product> products = new ArrayList<>();


    public TransactionAdapter(ArrayList<Product> products, Context context) {
        this.products = products;
        this.context = context;
    }

    @NonNull
    @Override
    public TransactionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new TransactionAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionAdapter.ViewHolder holder, int position) {
        final Product product = products.get(position);
        holder.title.setText(product.getInvoiceNo());
        holder.date.setText(DateUtil.dateFormat(product.getPurchaseDate()));
        // The amount string is parsed as a double and formatted with at most two decimals and no
        // trailing zeros, using the default locale's symbols. For example, "12.456" shows as 12.46
        // and "7.00" shows as 7. A string that does not parse makes parseDouble throw during the
        // bind.
        holder.totalBillAmount.setText(new DecimalFormat("#.##").format(Double.parseDouble(product.getTotalBillAmount())));

        // English captions end with space-padded colons so the values line up after them. Any
        // other language puts the colon first, before the caption.
        if(LASession.getInstance().getLanguage(context).equals("English")){
            holder.titleTxt.setText(context.getText(R.string.invoice_no)+"   :");
            holder.dateTxt.setText(context.getText(R.string.date) + "              :");
            holder.amountTxt.setText(context.getText(R.string.total_bill_amount)+" :");
        }else {
            holder.titleTxt.setText(":  "+context.getText(R.string.invoice_no));
            holder.dateTxt.setText(":            "+context.getText(R.string.date));
            holder.amountTxt.setText(": "+context.getText(R.string.total_bill_amount));
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TransactionAdapter.ViewHolder item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView  title, date, totalBillAmount, titleTxt, dateTxt, amountTxt;
        private TransactionAdapter transactionAdapter;

        public ViewHolder(View itemView, TransactionAdapter transactionAdapter) {
            super(itemView);
            this.transactionAdapter = transactionAdapter;
            title = itemView.findViewById(R.id.title);
            totalBillAmount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);
            titleTxt = itemView.findViewById(R.id.title_txt);
            dateTxt = itemView.findViewById(R.id.date_txt);
            amountTxt = itemView.findViewById(R.id.amount_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            OnItemClickListener onItemClickListener = transactionAdapter.getOnItemClickListener();

            if (onItemClickListener != null) {
                // Uses the listener set at click time. The position is -1 if the row's item was
                // removed before the click.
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
