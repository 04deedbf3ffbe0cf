package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ShoppingCategoryAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop's categories. A tap opens ShoppingSubCategoryActivity with the category as JSON.
 */
public class ShoppingCategoryActivty extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ShoppingCategoryAdapter.OnItemClickListener {
    public static final String TAG = "ShoppingCategory";
    public NavigationView mDrawer;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private ImageView home, backArrow, toolbarAppIcon;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout, viewLayout, categoryListEmpty;
    private AVLoadingIndicatorView mLoader;
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_category);
        initializeView();
        toolbarSetup();
        widgetSetup();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getCategory();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.shopping_toolbar);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        MenuItem signIn = mDrawer.getMenu().findItem(R.id.menu_signin);
        if (LASession.getInstance().getUserId(this) == -1)
            signIn.setTitle(R.string.sign_in);
        else
            signIn.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
        mDrawer.setNavigationItemSelectedListener(this);
        View drawerHeaderView = mDrawer.getHeaderView(0);
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = drawerHeaderView.findViewById(R.id.back_arrow);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        mRecyclerView = findViewById(R.id.shopping_recycler_view);
        viewLayout = findViewById(R.id.shopping_total_layout);
        categoryListEmpty = findViewById(R.id.category_list_empty);
        mLoader = findViewById(R.id.avloader_shop);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getCategory() {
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
                        ShoppingCategoryAdapter adapter = new ShoppingCategoryAdapter(categories, ShoppingCategoryActivty.this);
                        adapter.setOnItemClickListener(ShoppingCategoryActivty.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        categoryListEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(ShoppingCategoryAdapter.ViewHolder holder, int position) {
        Intent intent = new Intent(this, ShoppingSubCategoryActivity.class);
        intent.putExtra("Category", new Gson().toJson(categories.get(position)));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home || id == R.id.app_image) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.back_arrow) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.sign_out) {
            LASession.getInstance().destroy(this);
            Intent intent = new Intent(this, MyCardActivity.class);
            intent.putExtra("from", "signin");
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        menuItem.setChecked(true);
        CommonMethods.redirectActivity(menuItem.getItemId(), this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
