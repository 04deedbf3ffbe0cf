/*
 * Places store markers on a map. onViewCreated finds the SupportMapFragment child with id map and
 * asks for the map asynchronously. onMapReady keeps the GoogleMap and only then fetches the
 * stores, so mMap is set before the callback uses it. Each store with both coordinates gets a
 * marker titled in the session language, and the camera centres on the last one marked.
 */
package com.melvizo.qatar.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.AboutUsService;
import com.melvizo.qatar.model.Store;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Find us map tab: a marker for every store with stored coordinates. The stores are fetched once
 * the map is ready.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {
    public static final String TAG = "MapFragment";

    /**
     * Assigned in onMapReady, which always runs before the store call that reads it.
     */
    private GoogleMap mMap;
    private AVLoadingIndicatorView mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mLoader = view.findViewById(R.id.avloader_find_us);
        CommonMethods.LoaderSetup(mLoader, getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold a SupportMapFragment under id map; the cast and the call fail
        // otherwise.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        getStoresApiCall();
    }

    private void getStoresApiCall() {
        // Offline, the alert shows and the map stays without markers.
        if (!NetworkUtil.getInstance(getActivity()).isInternet()) {
            NetworkUtil.getInstance(getActivity()).showNetworkSettingsAlert(getActivity());
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        AboutUsService service = LARestAdapter.createServiceWithoutAuth(AboutUsService.class, getActivity());
        service.getStores().enqueue(new Callback<ArrayList<Store>>() {
            @Override
            public void onResponse(Call<ArrayList<Store>> call, Response<ArrayList<Store>> response) {
                ArrayList<Store> stores = response.body();
                if (stores != null) {
                    LatLng latLng = null;
                    for (Store store : stores) {
                        if (store.getLatitude() != null && store.getLongitude() != null) {
                            // Coordinates arrive as strings and are parsed with
                            // Double.parseDouble, so "25.28" becomes 25.28.
                            latLng = new LatLng(Double.parseDouble(store.getLatitude()), Double.parseDouble(store.getLongitude()));
                            // Only the exact value "English" selects the English name; any other
                            // language shows the Arabic one.
                            String name = LASession.getInstance().getLanguage(getActivity()).equals("English") ? store.getStoreNameEng() : store.getStoreNameArab();
                            mMap.addMarker(new MarkerOptions().position(latLng).title(name));
                        }
                    }
                    // latLng holds the last store marked. With stores A and B both located, the
                    // camera centres on B at zoom 10; with none located, it does not move.
                    if (latLng != null)
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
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
