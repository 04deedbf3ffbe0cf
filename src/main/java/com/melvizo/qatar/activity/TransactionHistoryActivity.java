/*
 * Fetches the purchases for the barcode kept in the session and lists them with
 * TransactionAdapter. An empty-state view replaces the list when there are none. A network check
 * runs first; when offline, only the settings alert appears. The title and list background colours
 * are set in code before loading. Back always goes to the home screen and closes this one.
 */
package com.melvizo.qatar.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.TransactionAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PointsService;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the purchases made with the barcode stored in the session.
 */
public class TransactionHistoryActivity extends BaseActivity {
    public static final String TAG = "TransactionHistoryActivity";

    /**
     * totalLayout wraps the list content and is hidden when there are no purchases. listEmpty is
     * the view shown in that case.
     */
    private RelativeLayout titleLayout, totalLayout, listEmpty;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private AVLoadingIndicatorView mLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        drawerSetup(findViewById(R.id.transaction_history_toolbar));

        initializeView();
        widgetSetup();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getTransactions();
    }

    private void initializeView() {
        mRecyclerView = findViewById(R.id.transaction_history_recycler_view);
        titleLayout = findViewById(R.id.transaction_history_title_layout);
        totalLayout = findViewById(R.id.transaction_history_total_layout);
        listEmpty = findViewById(R.id.transaction_history_list_empty);
        mTitle = findViewById(R.id.transaction_history_title_text);
        mLoader = findViewById(R.id.avloader_transaction_history);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void widgetSetup() {
        // A single white value is reused for both layouts. The title text is grey, #757575.
        int color = Color.parseColor("#FFFFFF");
        totalLayout.setBackgroundColor(color);
        titleLayout.setBackgroundColor(color);
        mTitle.setTextColor(Color.parseColor("#757575"));
    }

    /*** Retrofit Call */
    private void getTransactions() {
        // When offline, this returns before the loader is shown, and no request is sent.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        // This uses createService, while every other request in these screens uses
        // createServiceWithoutAuth.
        PointsService service = LARestAdapter.createService(PointsService.class, this);
        // The purchases are looked up by the barcode stored in the session, not by a value passed
        // in the intent.
        service.getTransactions(LASession.getInstance().getBarcode(this)).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                ArrayList<Product> products = response.body();
                if (products != null) {
                    if (products.size() != 0) {
                        // Both visibilities are set explicitly, so the screen ends in a consistent
                        // state whatever the layout starts with.
                        listEmpty.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(new TransactionAdapter(products, TransactionHistoryActivity.this));
                    } else {
                        // Zero purchases show the empty-state view and hide the content layout.
                        listEmpty.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                    }
                }
                // This runs for every response. A null body changes neither view and only hides
                // the loader.
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable error) {
                // A failure only hides the loader and logs the message.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens home and then finishes, instead of returning to the previous screen.
        openHome();
        finish();
    }
}
