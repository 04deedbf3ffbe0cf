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
import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the purchases made with the barcode stored in the session.
 */
public class TransactionHistoryActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    public static final String TAG = "TransactionHistoryActivity";

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private View drawerHeaderView;
    private ImageView back_arrow, home, appImage;
    private RelativeLayout titleLayout, totalLayout, listEmpty, signoutLayout;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private AVLoadingIndicatorView mLoader;
    private LinearLayout signOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        initializeView();
        toolbarSetup();
        widgetSetup();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getTransactions();

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar,
                R.string.drawer_open,
                R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        home.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        appImage.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = (Toolbar) findViewById(R.id.transaction_history_toolbar);
        appImage = (ImageView) mToolbar.findViewById(R.id.app_image);
        mDrawer = (NavigationView) findViewById(R.id.main_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawer != null) {
            MenuItem item = mDrawer.getMenu().findItem(R.id.menu_signin);
            if (LASession.getInstance().getUserId(this) == -1)
                item.setTitle(R.string.sign_in);
            else
                item.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));

            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        home = (ImageView) drawerHeaderView.findViewById(R.id.home);
        back_arrow = (ImageView) drawerHeaderView.findViewById(R.id.back_arrow);
        mRecyclerView = (RecyclerView) findViewById(R.id.transaction_history_recycler_view);
        titleLayout = (RelativeLayout) findViewById(R.id.transaction_history_title_layout);
        totalLayout = (RelativeLayout) findViewById(R.id.transaction_history_total_layout);
        listEmpty = (RelativeLayout) findViewById(R.id.transaction_history_list_empty);
        mTitle = (TextView) findViewById(R.id.transaction_history_title_text);
        signOut = (LinearLayout) mDrawer.findViewById(R.id.sign_out);
        signoutLayout = (RelativeLayout) mDrawer.findViewById(R.id.signout_layout);
        mLoader = (AVLoadingIndicatorView) findViewById(R.id.avloader_transaction_history);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        int color = Color.parseColor("#FFFFFF");
        totalLayout.setBackgroundColor(color);
        titleLayout.setBackgroundColor(color);
        mTitle.setTextColor(Color.parseColor("#757575"));
        if (LASession.getInstance().getUserId(this) == -1)
            signoutLayout.setVisibility(View.GONE);
        else
            signoutLayout.setVisibility(View.VISIBLE);
    }

    /*** Retrofit Call */
    private void getTransactions() {
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        PointsService service = LARestAdapter.createService(PointsService.class, this);
        service.getTransactions(LASession.getInstance().getBarcode(this)).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                ArrayList<Product> products = response.body();
                if (products != null) {
                    if (products.size() != 0) {
                        listEmpty.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(new TransactionAdapter(products, TransactionHistoryActivity.this));
                    } else {
                        listEmpty.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable error) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home || id == R.id.app_image) {
            Intent i3 = new Intent(this, MainActivity.class);
            i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i3);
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
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(), this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent i3 = new Intent(this, MainActivity.class);
        i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i3);
        finish();
    }
}
