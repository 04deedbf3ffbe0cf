package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the served terms text. Opened from the drawer, or from RegisterActivity (from =
 * "RegisterActivity"), where back returns.
 */
public class TermsAndConditionsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final String TAG = "TermsAndConditions";

    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private Toolbar mToolbar;
    private ImageView home, backArrow, appImage;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout;
    private WebView webView;
    private AVLoadingIndicatorView mLoader;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        from = getIntent().getStringExtra("from");
        initializeView();
        getTermsApiCall();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        appImage.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        appImage = mToolbar.findViewById(R.id.app_image);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        MenuItem signInItem = mDrawer.getMenu().findItem(R.id.menu_signin);
        if (LASession.getInstance().getUserId(this) == -1) {
            signInItem.setTitle(R.string.sign_in);
        } else {
            signInItem.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
        }
        mDrawer.setNavigationItemSelectedListener(this);
        View drawerHeaderView = mDrawer.getHeaderView(0);
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = drawerHeaderView.findViewById(R.id.back_arrow);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        webView = findViewById(R.id.webView1);
        mLoader = findViewById(R.id.avloader_terms_condition);
        CommonMethods.LoaderSetup(mLoader, this);

        CommonMethods.navThemeSetup(mDrawer, this);
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getTermsApiCall() {
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        userService.getTermsAndConditions().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject terms = response.body();
                if (terms != null) {
                    String key = LASession.getInstance().getLanguage(TermsAndConditionsActivity.this).equals("English") ? "termsEng" : "termsArab";
                    webView.loadDataWithBaseURL(null, terms.get(key).getAsString(), "text/html", "UTF-8", null);
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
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
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(), this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!"RegisterActivity".equals(from)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
