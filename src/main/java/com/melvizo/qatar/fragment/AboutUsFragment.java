/*
 * Shows the store list with distances measured from the device's last known position. onCreateView
 * starts with location. With permission granted, the fused client's last location is requested.
 * Otherwise permission is requested, and its answer either retries or goes straight to the store
 * call. Every branch ends in getStoresApiCall, which hands the stores and the position, possibly
 * null, to AboutUsAdapter.
 */
package com.melvizo.qatar.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.AboutUsAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.AboutUsService;
import com.melvizo.qatar.model.Store;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Find us list tab: the stores with their distance from the device's last known position. The
 * stores are fetched once the location client answers; without a position the distances read 0.
 */
public class AboutUsFragment extends Fragment implements OnCompleteListener<Location> {
    public static final String TAG = "AboutUsFragment";
    private static final int LOCATION_REQUEST = 1;

    private RecyclerView mRecyclerView;
    private RelativeLayout totalLayout, storeListEmpty;
    private AVLoadingIndicatorView mLoader;
    /**
     * Set only by onComplete. It stays null when permission is denied or no position is known, and
     * is passed that way to the adapter.
     */
    private LatLng latLng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        mRecyclerView = view.findViewById(R.id.aboutus_recycler_view);
        totalLayout = view.findViewById(R.id.aboutus_total_layout);
        storeListEmpty = view.findViewById(R.id.store_list_empty);
        mLoader = view.findViewById(R.id.avloader_about_us);
        CommonMethods.LoaderSetup(mLoader, getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts the location step; the store call waits for its answer instead of running here.
        getLocation();
        return view;
    }

    private void getLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Passing the activity scopes the listener to it, so Tasks removes the listener when
            // the activity stops and onComplete is not called afterwards.
            LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnCompleteListener(getActivity(), this);
        } else {
            // Fragment.requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults (a cancelled dialog) counts as denial. A grant calls getLocation
        // again, which now finds the permission and asks for the position.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getLocation();
        else
            getStoresApiCall();
    }

    @Override
    public void onComplete(@NonNull Task<Location> task) {
        // A failed or empty answer leaves latLng null.
        if (task.isSuccessful() && task.getResult() != null)
            latLng = new LatLng(task.getResult().getLatitude(), task.getResult().getLongitude());
        // Runs after success and failure alike, so the list loads even without a position.
        getStoresApiCall();
    }

    private void getStoresApiCall() {
        // Offline, only the settings alert shows: the loader stays hidden and no request is made.
        if (!NetworkUtil.getInstance(getActivity()).isInternet()) {
            NetworkUtil.getInstance(getActivity()).showNetworkSettingsAlert(getActivity());
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        AboutUsService service = LARestAdapter.createServiceWithoutAuth(AboutUsService.class, getActivity());
        // Callbacks arrive on the main thread through the executor set in LARestAdapter, so views
        // are touched directly.
        service.getStores().enqueue(new Callback<ArrayList<Store>>() {
            @Override
            public void onResponse(Call<ArrayList<Store>> call, Response<ArrayList<Store>> response) {
                ArrayList<Store> stores = response.body();
                // body() is null for an error status. In that case the layouts keep their current
                // visibility and only the loader is hidden.
                if (stores != null) {
                    if (stores.size() != 0) {
                        storeListEmpty.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(new AboutUsAdapter(stores, getActivity(), latLng));
                    } else {
                        storeListEmpty.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Store>> call, Throwable error) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }
}
