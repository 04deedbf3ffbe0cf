/*
 * Fetches the promotion categories once, when the screen is created, and fills a grid adapter with
 * them. The categories field is shared by two methods: the response callback replaces it, and
 * onItemClick looks up the tapped position in it. Because of this, a grid position always points
 * at the same element. The views must be bound before the request starts, because the callback
 * writes to them. Back returns to the home screen and closes this one.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.PromotionAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PromotionService;
import com.melvizo.qatar.model.Promotion;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the promotion categories in a two-column grid. A tapped category opens PromotionActivity
 * with the category as JSON in the "promotion" extra. It shares activity_promotion with that screen.
 */
public class PromotionCategoryActivity extends BaseActivity implements
        PromotionAdapter.OnItemClickListener {
    public static final String TAG = "PromotionCategoryActivity";

    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private RelativeLayout titleLayout, viewlayout, promotionListEmpty;
    private AVLoadingIndicatorView mLoader;
    /**
     * The response callback overwrites this with the body, so it becomes null when the server
     * sends none. No adapter is set in that case, so the grid shows nothing to tap.
     */
    private ArrayList<Promotion> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        drawerSetup(findViewById(R.id.promtn_toolbar));

        initializeView();
        widgetSetup();
        // A fixed size lets the RecyclerView skip measuring itself again each time its items
        // change.
        mRecyclerView.setHasFixedSize(true);
        // The span count of 2 gives each category half the screen width.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        getCategoriesApiCall();
    }

    private void initializeView() {
        mRecyclerView = findViewById(R.id.promotion_recycler_view);
        titleLayout = findViewById(R.id.promtn_title_layout);
        mTitle = findViewById(R.id.promtn_title_text);
        promotionListEmpty = findViewById(R.id.promotion_list_empty);
        viewlayout = findViewById(R.id.promtn_total_layout);
        mLoader = findViewById(R.id.avloader_promotion);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void widgetSetup() {
        // These colours are set in code on the layout this screen shares with the promotion list.
        viewlayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mTitle.setTextColor(Color.parseColor("#757575"));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void getCategoriesApiCall() {
        // When offline, this shows the settings alert and returns before the loader appears. The
        // grid stays empty and nothing retries the request.
        if (!(NetworkUtil.getInstance(this).isInternet())) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        PromotionService promotionService = LARestAdapter.createServiceWithoutAuth(PromotionService.class, this);
        promotionService.getPromotionCategories().enqueue(new Callback<ArrayList<Promotion>>() {
            @Override
            public void onResponse(Call<ArrayList<Promotion>> call, Response<ArrayList<Promotion>> response) {
                // The field is replaced rather than filled in, so the adapter and onItemClick read
                // the very same list.
                categories = response.body();
                if (categories != null) {
                    if (categories.size() != 0) {
                        // The "category" mode string is passed to PromotionAdapter along with the
                        // list and this activity.
                        PromotionAdapter promotionAdapter = new PromotionAdapter(categories, PromotionCategoryActivity.this, "category");
                        promotionAdapter.setOnItemClickListener(PromotionCategoryActivity.this);
                        mRecyclerView.setAdapter(promotionAdapter);
                    } else {
                        // An empty list shows the empty-state view and hides promtn_total_layout
                        // instead of leaving an empty grid on screen.
                        promotionListEmpty.setVisibility(View.VISIBLE);
                        viewlayout.setVisibility(View.GONE);
                    }
                }
                // This runs for null, empty and filled bodies alike, so the loader hides in every
                // response case. A null body leaves the screen blank with no message.
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Promotion>> call, Throwable t) {
                // A failed request only hides the loader and logs the message. The user sees an
                // empty screen.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(PromotionAdapter.ViewHolder viewHolder, int position) {
        Intent intent = new Intent(this, PromotionActivity.class);
        // The position from the adapter indexes categories directly. This is valid because the
        // adapter was built from this same list.
        intent.putExtra("promotion", new Gson().toJson(categories.get(position)));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back opens home first and then finishes, so this screen is not left on the back stack.
        openHome();
        finish();
    }
}
