/*
 * Fetches the shop's categories once, when the screen is created, and lists them vertically. An
 * empty-state view appears when the server returns none. The categories field holds the response
 * body, and onItemClick indexes it to pass the chosen category on. A network check runs first;
 * when offline, only the settings alert appears and nothing loads. Back goes to the home screen
 * and closes this one.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ShoppingCategoryAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop's categories. A tap opens ShoppingSubCategoryActivity with the category as JSON.
 */
public class ShoppingCategoryActivty extends BaseActivity implements ShoppingCategoryAdapter.OnItemClickListener {
    public static final String TAG = "ShoppingCategory";
    private RecyclerView mRecyclerView;
    private RelativeLayout viewLayout, categoryListEmpty;
    private AVLoadingIndicatorView mLoader;
    /**
     * The field is replaced by the response body, so positions from ShoppingCategoryAdapter match
     * indexes here. It is null when the server sends no body.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_category);
        drawerSetup(findViewById(R.id.shopping_toolbar));
        initializeView();
        // A fixed size lets the list skip measuring the RecyclerView itself again when its items
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getCategory();
    }

    private void initializeView() {
        mRecyclerView = findViewById(R.id.shopping_recycler_view);
        viewLayout = findViewById(R.id.shopping_total_layout);
        categoryListEmpty = findViewById(R.id.category_list_empty);
        mLoader = findViewById(R.id.avloader_shop);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void getCategory() {
        // When offline, this returns before the loader is shown, and the list stays empty with no
        // retry.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
        productService.getCategory().enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                categories = response.body();
                if (categories != null) {
                    if (categories.size() != 0) {
                        // The adapter receives the same list object that onItemClick reads from.
                        ShoppingCategoryAdapter adapter = new ShoppingCategoryAdapter(categories, ShoppingCategoryActivty.this);
                        adapter.setOnItemClickListener(ShoppingCategoryActivty.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        // An empty result shows the empty-state view and hides only the
                        // RecyclerView. The rest of shopping_total_layout stays visible.
                        categoryListEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
                // This runs for every response, including a null body. A null body leaves the list
                // blank with no message.
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                // A failure only hides the loader and logs the message.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(ShoppingCategoryAdapter.ViewHolder holder, int position) {
        Intent intent = new Intent(this, ShoppingSubCategoryActivity.class);
        // The extra key is "Category", spelled with a capital C as written here. The value is the
        // Gson JSON of the tapped category.
        intent.putExtra("Category", new Gson().toJson(categories.get(position)));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back always opens home and then finishes this screen.
        openHome();
        finish();
    }
}
