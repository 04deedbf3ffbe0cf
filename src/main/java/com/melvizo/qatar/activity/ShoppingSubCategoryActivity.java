/*
 * Shows the sub-categories of one shopping category and opens a product list for the row the user
 * taps. onCreate binds the views, sets up the toolbar and list, then reads the category passed as
 * JSON in the "Category" extra and fetches its sub-categories. The fetched list is kept in
 * subCategories, and the click path later indexes it by adapter position to request that group's
 * products. The products, the category and the chosen group id are then passed to
 * ShoppingViewProductActivity as extras, with products and category serialized by Gson.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ShoppingSubCategoryAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.model.SubCategory;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingSubCategoryActivity extends BaseActivity implements ShoppingSubCategoryAdapter.OnItemClickListener {
    public static final String TAG = "ShopCategoryActivity";
    private RecyclerView categoryRecyclerView;
    /**
     * Replaced by the response body in getSubCategory, and it is the same list instance given to
     * the adapter, so a click position can index it directly.
     */
    ArrayList<SubCategory> subCategories = new ArrayList<>();
    private RelativeLayout subCategoryEmptyLayout;
    private AVLoadingIndicatorView mLoader;
    /**
     * Parsed from the incoming extras and serialized again to pass on to the product screen.
     */
    private Category category;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_sub_category);

        // Views are bound first because intentRequest writes the title and getSubCategory toggles
        // mLoader, and the layout manager is attached before any adapter is set.
        initializeView();
        tooBarSetup();
        recyclerViewSetup();
        intentRequest();

    }
    private void initializeView(){
        categoryRecyclerView = findViewById(R.id.category_recycler_view);
        subCategoryEmptyLayout = findViewById(R.id.sub_category_list_empty);
        mLoader = findViewById(R.id.avloader_sub_category);
        title = findViewById(R.id.shopping_category_title);

        CommonMethods.LoaderSetup(mLoader, ShoppingSubCategoryActivity.this);
    }

    /**
     * The built-in up arrow and title are turned off in favour of the toolbar's own images: back
     * goes through onBackPressed, and the app image returns to MainActivity, clearing the
     * activities above it if it is already in the task.
     */
    private void tooBarSetup() {
        Toolbar toolbar = findViewById(R.id.shop_category_toolbar);
        ImageView backImage = toolbar.findViewById(R.id.image_back);
        ImageView appImage = toolbar.findViewById(R.id.app_image);
        backImage.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        appImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShoppingSubCategoryActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    private void intentRequest(){
        // With no extras nothing is fetched, so the title keeps its layout text and the list stays
        // empty.
        Bundle information = getIntent().getExtras();
        if (information != null) {
            String catJson = information.getString("Category");
            category = new Gson().fromJson(catJson, Category.class);
            // Any language value other than exactly "English" shows the Arabic name; for example
            // "english" in lowercase gets Arabic.
            if (LASession.getInstance().getLanguage(ShoppingSubCategoryActivity.this).equals("English"))
                title.setText(category.getCategoryNameEng());
            else
                title.setText(category.getCategoryNameArab());
            getSubCategory(category.getCategoryId());
        }
    }

    private void recyclerViewSetup(){
        categoryRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ShoppingSubCategoryActivity.this);
        categoryRecyclerView.setLayoutManager(layoutManager);
    }

    private void getSubCategory(int id){
        // When offline, only the settings alert is shown; the loader is never made visible and the
        // views keep their state.
        if (!NetworkUtil.getInstance(ShoppingSubCategoryActivity.this).isInternet()) {
            NetworkUtil.getInstance(ShoppingSubCategoryActivity.this).showNetworkSettingsAlert(ShoppingSubCategoryActivity.this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        ProductService productService = LARestAdapter.createService(ProductService.class, ShoppingSubCategoryActivity.this);
        productService.getSubCategory(id).enqueue(new Callback<ArrayList<SubCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<SubCategory>> call, Response<ArrayList<SubCategory>> response) {
                subCategories = response.body();
                // A null body, as Retrofit gives for an unsuccessful HTTP response, leaves both
                // views as they were and only hides the loader. An empty list swaps the list for
                // the empty layout.
                if (subCategories!= null) {
                    if (subCategories.size() != 0) {
                        subCategoryEmptyLayout.setVisibility(View.GONE);
                        categoryRecyclerView.setVisibility(View.VISIBLE);
                        setViewAdapter(subCategories);
                    } else {
                        subCategoryEmptyLayout.setVisibility(View.VISIBLE);
                        categoryRecyclerView.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<SubCategory>> call, Throwable t) {
                // On failure the user sees no message; the error only goes to the log.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void setViewAdapter(ArrayList<SubCategory> subCategories) {
        ShoppingSubCategoryAdapter subCategoryAdapter = new ShoppingSubCategoryAdapter(subCategories, ShoppingSubCategoryActivity.this, "ShoppingSubCategory");
        subCategoryAdapter.setOnItemClickListener(this);
        categoryRecyclerView.setAdapter(subCategoryAdapter);
    }

    @Override
    public void onItemClick(ShoppingSubCategoryAdapter.ViewHolder holder, final int position) {
        // Only the position is used; the holder is ignored.
        getProductByCategory(position);
    }

    private void getProductByCategory(final int position){
        if (!NetworkUtil.getInstance(ShoppingSubCategoryActivity.this).isInternet()) {
            NetworkUtil.getInstance(ShoppingSubCategoryActivity.this).showNetworkSettingsAlert(ShoppingSubCategoryActivity.this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, ShoppingSubCategoryActivity.this);
        // The group id of the tapped row is sent along with the literal "a".
        productService.getProductByProductGroup(subCategories.get(position).getProductGroupId(), "a").enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                // The loader is hidden before the body is checked, so it clears even when the body
                // is null and no screen opens.
                mLoader.setVisibility(View.GONE);
                ArrayList<Product> products = response.body();
                if (products != null){
                    // The products are copied into a new list, and that copy is what gets
                    // serialized into the extras.
                    ArrayList<Product> productArrayList = new ArrayList<>();
                    productArrayList.addAll(products);
                    Intent intent = new Intent(ShoppingSubCategoryActivity.this, ShoppingViewProductActivity.class);
                    intent.putExtra("from", "SubCategory");
                    intent.putExtra("Category", new Gson().toJson(category));
                    // The position is read from subCategories again when the response arrives, not
                    // when the row was tapped.
                    intent.putExtra("SubCategoryId",subCategories.get(position).getProductGroupId());
                    intent.putExtra("products", new Gson().toJson(productArrayList));
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Back always opens ShoppingCategoryActivty with CLEAR_TOP and finishes this screen, rather
     * than returning to whatever screen came before. Both the toolbar back image and the system
     * back button take this path.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(ShoppingSubCategoryActivity.this, ShoppingCategoryActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ShoppingSubCategoryActivity.this.finish();
    }
}
