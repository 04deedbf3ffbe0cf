package com.melvizo.qatar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.PromotionAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PromotionService;
import com.melvizo.qatar.model.Promotion;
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
 * Lists the promotion categories in a two-column grid. A tapped category opens PromotionActivity
 * with the category as JSON in the "promotion" extra. It shares activity_promotion with that screen.
 */
public class PromotionCategoryActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        PromotionAdapter.OnItemClickListener {
    public static final String TAG = "PromotionCategoryActivity";

    private RecyclerView mRecyclerView;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private ImageView toolbarAppIcon, home, backArrow;
    private TextView mTitle;
    private View drawerHeaderView;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout, titleLayout, viewlayout, promotionListEmpty;
    private AVLoadingIndicatorView mLoader;
    public NavigationView mDrawer;
    private ArrayList<Promotion> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        initializeView();
        toolbarSetup();
        widgetSetup();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        getCategoriesApiCall();

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = (Toolbar) findViewById(R.id.promtn_toolbar);
        mDrawer = (NavigationView) findViewById(R.id.main_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawer != null) {
            MenuItem signIn = mDrawer.getMenu().findItem(R.id.menu_signin);
            if (LASession.getInstance().getUserId(this) == -1) {
                signIn.setTitle(R.string.sign_in);
            } else {
                signIn.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
            }
            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        home = (ImageView) drawerHeaderView.findViewById(R.id.home);
        backArrow = (ImageView) drawerHeaderView.findViewById(R.id.back_arrow);
        mRecyclerView = (RecyclerView) findViewById(R.id.promotion_recycler_view);
        titleLayout = (RelativeLayout) findViewById(R.id.promtn_title_layout);
        mTitle = (TextView) findViewById(R.id.promtn_title_text);
        promotionListEmpty = (RelativeLayout) findViewById(R.id.promotion_list_empty);
        signOut = (LinearLayout) mDrawer.findViewById(R.id.sign_out);
        signoutLayout = (RelativeLayout) mDrawer.findViewById(R.id.signout_layout);
        viewlayout = (RelativeLayout) findViewById(R.id.promtn_total_layout);
        mLoader = (AVLoadingIndicatorView) findViewById(R.id.avloader_promotion);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarAppIcon = (ImageView) mToolbar.findViewById(R.id.app_image);
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        viewlayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mTitle.setTextColor(Color.parseColor("#757575"));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getCategoriesApiCall() {
        if (!(NetworkUtil.getInstance(this).isInternet())) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        PromotionService promotionService = LARestAdapter.createServiceWithoutAuth(PromotionService.class, this);
        promotionService.getPromotionCategories().enqueue(new Callback<ArrayList<Promotion>>() {
            @Override
            public void onResponse(Call<ArrayList<Promotion>> call, Response<ArrayList<Promotion>> response) {
                categories = response.body();
                if (categories != null) {
                    if (categories.size() != 0) {
                        PromotionAdapter promotionAdapter = new PromotionAdapter(categories, PromotionCategoryActivity.this, "category");
                        promotionAdapter.setOnItemClickListener(PromotionCategoryActivity.this);
                        mRecyclerView.setAdapter(promotionAdapter);
                    } else {
                        promotionListEmpty.setVisibility(View.VISIBLE);
                        viewlayout.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Promotion>> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(PromotionAdapter.ViewHolder viewHolder, int position) {
        Intent intent = new Intent(this, PromotionActivity.class);
        intent.putExtra("promotion", new Gson().toJson(categories.get(position)));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home || id == R.id.app_image) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.back_arrow) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.sign_out) {
            LASession.getInstance().destroy(this);
            Intent intents = new Intent(this, MyCardActivity.class);
            intents.putExtra("from", "signin");
            startActivity(intents);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(), this, mDrawerLayout);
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
