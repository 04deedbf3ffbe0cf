/*
 * Binds a list of store branches into rows that show each branch's name and address in the session
 * language, its distance from a start point, its image, and two map shortcuts. onCreateViewHolder
 * inflates a row and hands the holder a reference to this adapter. onBindViewHolder fills the row
 * and rebuilds its map click handlers. A tap on the whole row goes through ViewHolder.onClick to
 * whatever listener setOnItemClickListener stored. The field endLatLng is overwritten on each
 * bind, so it only holds the branch being bound at that moment.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.Store;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.ViewHolder> {
    /**
     * This field is static, so every AboutUsAdapter instance reads the same list, and each
     * constructor call replaces it for all of them.
     */
    private static ArrayList<Store> branches = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    public Context context;
    /**
     * Set fresh in each onBindViewHolder call, from the branch's stored coordinates or by
     * geocoding its address. It is only read later in the same call.
     */
    private LatLng latLng;
    private LatLng endLatLng;

    /**
     * latLng is the start point for the distance text and the directions link. It may be null, and
     * the directions link handles that case.
     */
    public AboutUsAdapter(ArrayList<Store> branches, Context context, LatLng latLng) {
        this.branches = branches;
        this.context = context;
        this.latLng = latLng;
    }

    @Override
    public AboutUsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_us, parent, false);
        return new AboutUsAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Store branch = branches.get(position);

        // Stored coordinates come as strings and are parsed here. For example "25.28" and "51.52"
        // become LatLng(25.28, 51.52). If either one is missing, the English address is geocoded
        // instead, which may give null.
        if (branch.getLatitude() != null && branch.getLongitude() != null)
            endLatLng = new LatLng(Double.parseDouble(branch.getLatitude()),
                    Double.parseDouble(branch.getLongitude()));
        else
            endLatLng = getLocationFromAddress(context,branch.getAddressEng());

        // Only the exact value "English" picks the English fields. Any other language value,
        // including an unexpected one, shows the Arabic name and address.
        if (LASession.getInstance().getLanguage(context).equals("English")) {

            holder.branchName.setText(branch.getStoreNameEng());
            holder.branchAddress.setText(branch.getAddressEng());
        } else {

            holder.branchName.setText(branch.getStoreNameArab());
            holder.branchAddress.setText(branch.getAddressArab());
        }

        // The two languages use two different CommonMethods distance helpers. Both results get a
        // space and the localized kilometer string appended.
        if (LASession.getInstance().getLanguage(context).equals("English"))
            holder.mDistanceKm.setText(CommonMethods.getInstance().calculateDistance(latLng, endLatLng) + " " +context.getString(R.string.kilometer));
        else
            holder.mDistanceKm.setText(CommonMethods.getInstance().calculateDistanceStr(latLng, endLatLng) + " " +context.getString(R.string.kilometer));

        // Only spaces are encoded, for example "img/a b.png" becomes "img/a%20b.png". Unlike the
        // other adapters, the path is used as is, with no API base prefix added.
        String image_url_str = branch.getImagePath().replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(context, holder.branchImage, image_url_str);

        // Click handlers are attached only when both coordinates exist. Otherwise the handlers of a
        // branch this recycled row showed before are removed, and a toast is shown each time this
        // row is bound.
        if (branch.getLatitude() != null && branch.getLongitude() != null) {

            holder.goImage.setOnClickListener(view -> {

                // saddr is the start point given to the constructor and daddr is the branch, so
                // the map app is asked for directions between them. Without a start point saddr
                // is left out and the map app starts from where the phone is.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?" + (latLng != null ? "saddr=" + latLng.latitude + "," + latLng.longitude + "&" : "") + "daddr=" + branch.getLatitude() + "," + branch.getLongitude()));
                context.startActivity(intent);
            });

            holder.branchImage.setOnClickListener(view -> {

                // Builds a geo URI from the raw coordinate strings, so "25.28" and "51.52" give
                // "geo:25.28,51.52" for any map app to open.
                String uri = String.format(Locale.ENGLISH, "geo:%s,%s", branch.getLatitude(), branch.getLongitude());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(intent);
            });
        } else {

            holder.goImage.setOnClickListener(null);
            holder.branchImage.setOnClickListener(null);
            Toast.makeText(context, context.getString(R.string.invalid_location), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return branches.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AboutUsAdapter aboutUsAdapter;
        private TextView branchName, branchAddress, mDistanceKm;
        private ImageView branchImage,goImage;

        public ViewHolder(View view, AboutUsAdapter adapter) {
            super(view);

            aboutUsAdapter = adapter;
            branchName = view.findViewById(R.id.branch_name);
            branchAddress = view.findViewById(R.id.branch_address);
            mDistanceKm = view.findViewById(R.id.distance);
            goImage = view.findViewById(R.id.go_image);
            branchImage = view.findViewById(R.id.about_us_image);
            // The whole row reports taps to the adapter listener. The go and image views have
            // their own handlers set in onBindViewHolder.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener is looked up at tap time, so one set after the rows were created still
            // receives clicks. getAdapterPosition can pass -1 if the row is no longer bound to an
            // item.
            OnItemClickListener listener = aboutUsAdapter.getOnItemClickListener();
            if (listener != null) {

                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    //The interface
    public interface OnItemClickListener {
        void onItemClick(AboutUsAdapter.ViewHolder holder, int position);
    }

    public AboutUsAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Asks the Geocoder for up to 5 matches and uses only the first one. A null result returns
     * null. Any exception is printed and leaves p1 null, so callers get null whenever no location
     * is found.
     */
    private LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {

            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {

                return null;
            }
            // An empty match list throws here. The catch below handles it, so the method returns
            // null.
            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            p1 = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;
    }
}
