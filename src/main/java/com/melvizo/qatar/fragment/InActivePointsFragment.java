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
 * Redeem history tab listing the member's vouchers that are used.
 */
public class InActivePointsFragment extends Fragment {
    public static final String TAG = "InActivePointsFragment";

    private RecyclerView mRecyclerView;
    private RelativeLayout totalLayout, listEmpty;
    private AVLoadingIndicatorView mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_active_points, container, false);
        mRecyclerView = view.findViewById(R.id.inactive_recycler_view);
        totalLayout = view.findViewById(R.id.inactive_total_layout);
        listEmpty = view.findViewById(R.id.inactive_list_empty);
        mLoader = view.findViewById(R.id.avloader_inactive);
        CommonMethods.LoaderSetup(mLoader, getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getVouchersApiCall();
        return view;
    }

    private void getVouchersApiCall() {
        if (!NetworkUtil.getInstance(getActivity()).isInternet()) {
            NetworkUtil.getInstance(getActivity()).showNetworkSettingsAlert(getActivity());
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        PointsService service = LARestAdapter.createService(PointsService.class, getActivity());
        service.getRedeemedVouchers(LASession.getInstance().getBarcode(getActivity()), false).enqueue(new Callback<ArrayList<LoyaltyPoint>>() {
            @Override
            public void onResponse(Call<ArrayList<LoyaltyPoint>> call, Response<ArrayList<LoyaltyPoint>> response) {
                ArrayList<LoyaltyPoint> points = response.body();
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
