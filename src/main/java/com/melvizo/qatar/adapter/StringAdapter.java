/*
 * Spinner adapter over a list of strings. It draws both the closed spinner and its dropdown rows
 * from item_spinner, styling the two differently. The count and items come straight from the same
 * list handed to ArrayAdapter, and each item id is simply its position.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvizo.qatar.R;

import java.util.ArrayList;

public class StringAdapter extends ArrayAdapter<String> {

    private Context context;
    private ArrayList<String> values;

    public StringAdapter(Context context, int layoutId, ArrayList<String> values) {

        super(context, layoutId , values);
        this.context = context;
        // The list is held by reference, so later changes to it change what getCount and getItem
        // report.
        this.values = values;

    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public String getItem(int position){
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    // Collapsed ("passive") state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(R.layout.item_spinner, parent, false);

        TextView label = view.findViewById(R.id.item_text);
        view.findViewById(R.id.text_border).setVisibility(View.GONE);
        label.setText(values.get(position));
        label.setBackgroundColor(Color.TRANSPARENT);
        // setTextSize with a single argument uses sp, while setPadding uses pixels.
        label.setTextSize(14);
        label.setPadding(5,5,5,5);

        if (position == 0) {
            label.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        } else {
            label.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        }

        return view;
    }

    // Rows of the opened drop-down list
    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_spinner, parent , false);

        TextView label = view.findViewById(R.id.item_text);
        label.setText(values.get(position));
        label.setTextColor(Color.rgb(41,168,151));
        // The first row is drawn at 15 sp and in black, overriding the color set just above. All
        // other rows keep that color at the layout's default size.
        if (position == 0) {
            label.setTextSize(15);
            label.setTextColor(Color.BLACK);
        }
        return view;
    }
}
