/*
 * Shows a list of countries as buttons, each labeled in the session language with white text. Taps
 * on a button go through the holder's onClick to the listener stored by setOnItemClickListener,
 * along with the tapped position.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.Country;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {
    private ArrayList<Country> Countries = new ArrayList<>();
    private CountryAdapter.OnItemClickListener onItemClickListener;
    Context context;

    public CountryAdapter(ArrayList<Country> Countries, Context context) {
        this.Countries = Countries;
        this.context = context;
    }

    @Override
    public CountryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_btn, parent, false);
        return new CountryAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(CountryAdapter.ViewHolder holder, int position) {
        Country country = Countries.get(position);

        // The color is set again on every bind, so a recycled button always shows white text no
        // matter what earlier code did to it.
        holder.countryName.setTextColor(Color.parseColor("#FFFFFF"));

        // Only the exact value "English" shows the English name. Every other language value falls
        // through to the Arabic name.
        if (LASession.getInstance().getLanguage(context).equals("English"))
            holder.countryName.setText(country.getCountryNameEng());
        else
            holder.countryName.setText(country.getCountryNameArab());

    }

    @Override
    public int getItemCount() {
        return Countries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CountryAdapter countryAdapter;
        private Button countryName;

        public ViewHolder(View view, CountryAdapter adapter) {
            super(view);

            countryAdapter = adapter;
            countryName = view.findViewById(R.id.country_btn);
            // The click handler sits on the button itself, not on the row root, so only taps on
            // the button reach the listener.
            countryName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            CountryAdapter.OnItemClickListener listener = countryAdapter.getOnItemClickListener();
            if (listener != null) {

                // A null listener makes taps do nothing. The position may be -1 if the row was
                // removed before the tap was handled.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    //The interface
    public interface OnItemClickListener {
        void onItemClick(CountryAdapter.ViewHolder holder, int position);
    }

    public CountryAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(CountryAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
