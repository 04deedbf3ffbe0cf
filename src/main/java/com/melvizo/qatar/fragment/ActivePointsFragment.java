/*
 * Lists redeemed vouchers for the signed-in member's barcode. One class serves both redeem history
 * tabs. The public no-argument constructor sets up the active list, and the package constructor
 * lets a subclass pick the used list with its own layout and view ids. onCreateView inflates the
 * chosen layout, finds the views by the stored ids and starts the voucher call, whose answer fills
 * the list or shows the empty view.
 */
package com.melvizo.qatar.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.PointsStatusAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PointsService;
import com.melvizo.qatar.model.LoyaltyPoint;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeem history tab listing the member's vouchers that are still active.
 */
public class ActivePointsFragment extends Fragment {
    public static final String TAG = "ActivePointsFragment";

    private RecyclerView mRecyclerView;
    private RelativeLayout totalLayout, listEmpty;
    private AVLoadingIndicatorView mLoader;
    /**
     * Sent as isActive: true for active vouchers, false for used ones.
     */
    private final boolean active;
    /**
     * Layout and view ids read in onCreateView; each id must exist in the inflated layout, or
     * findViewById returns null.
     */
    private final int layout, recyclerId, totalId, emptyId, loaderId;

    /**
     * The framework recreates fragments through a public no-argument constructor, so each tab
     * needs one, as this class and its subclass have.
     */
    public ActivePointsFragment() {
        this(true, R.layout.fragment_active_points, R.id.active_recycler_view, R.id.active_total_layout, R.id.active_list_empty, R.id.avloader_active);
    }

    /*** For InActivePointsFragment: the used vouchers (active false) in its own layout. */
    ActivePointsFragment(boolean active, int layout, int recyclerId, int totalId, int emptyId, int loaderId) {
        this.active = active;
        this.layout = layout;
        this.recyclerId = recyclerId;
        this.totalId = totalId;
        this.emptyId = emptyId;
        this.loaderId = loaderId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        mRecyclerView = view.findViewById(recyclerId);
        totalLayout = view.findViewById(totalId);
        listEmpty = view.findViewById(emptyId);
        mLoader = view.findViewById(loaderId);
        CommonMethods.LoaderSetup(mLoader, getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The call starts on every view creation, so returning to the tab fetches the list again.
        getVouchersApiCall();
        return view;
    }

    private void getVouchersApiCall() {
        // Offline, only the network alert appears and the list views keep their layout defaults.
        if (!NetworkUtil.getInstance(getActivity()).isInternet()) {
            NetworkUtil.getInstance(getActivity()).showNetworkSettingsAlert(getActivity());
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        // The authorized service adds the session key as the Authorization header; the barcode
        // also comes from the session.
        PointsService service = LARestAdapter.createService(PointsService.class, getActivity());
        service.getRedeemedVouchers(LASession.getInstance().getBarcode(getActivity()), active).enqueue(new Callback<ArrayList<LoyaltyPoint>>() {
            @Override
            public void onResponse(Call<ArrayList<LoyaltyPoint>> call, Response<ArrayList<LoyaltyPoint>> response) {
                ArrayList<LoyaltyPoint> points = response.body();
                // An error status gives a null body and leaves the views as they are; an empty
                // list swaps to the empty view.
                if (points != null) {
                    if (points.size() != 0) {
                        listEmpty.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(new PointsStatusAdapter(points, getActivity()));
                    } else {
                        listEmpty.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<LoyaltyPoint>> call, Throwable error) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }
}
