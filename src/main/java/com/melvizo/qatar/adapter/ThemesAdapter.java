/*
 * Lists Theme items as rows with a name and a color swatch, and reports row clicks to a registered
 * listener. onBindViewHolder paints the swatch from the theme's color string. Each static
 * ViewHolder keeps its adapter, so onClick can fetch the current OnItemClickListener and pass
 * along the holder and its adapter position.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.Theme;

import java.util.ArrayList;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ViewHolder> {


    private Context context;
    private ArrayList<Theme> themes;

    public ThemesAdapter(ArrayList<Theme> themes, Context context) {
        this.themes = themes;
        this.context = context;
    }

    @NonNull
    @Override
    public ThemesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new ThemesAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemesAdapter.ViewHolder holder, int position) {

        final Theme theme = themes.get(position);
        holder.title.setText(theme.getName());
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a few color names. It
        // throws IllegalArgumentException for anything else, so a color string it cannot read
        // fails the bind.
        holder.imageView.setBackgroundColor(Color.parseColor(theme.getColor()));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView title;
        private ImageView imageView;
        private ThemesAdapter themesAdapter;

        public ViewHolder(View itemView, ThemesAdapter themesAdapter) {
            super(itemView);
            this.themesAdapter = themesAdapter;
            title = itemView.findViewById(R.id.theme_title);
            imageView = itemView.findViewById(R.id.theme_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Looked up on each click, so the most recently set listener is used. Nothing happens
            // if none is set, and the position is -1 when the row's item has been removed.
            OnItemClickListener onItemClickListener = themesAdapter.getOnItemClickListener();

            if (onItemClickListener != null) {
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
