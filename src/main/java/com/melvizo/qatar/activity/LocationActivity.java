package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.TabPagerAdapter;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Find us: the stores on a map in one tab and as a list with distances in the other.
 */
public class LocationActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    public static final String TAG = "LocationActivity";

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private View drawerHeaderView;
    private ImageView back_arrow, home, appImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        initializeView();
        toolbarSetup();
        widgetSetup();
        tabSetup();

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
        mToolbar = (Toolbar) findViewById(R.id.location_toolbar);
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
        tabLayout = (TabLayout) findViewById(R.id.location_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        signOut = (LinearLayout) mDrawer.findViewById(R.id.sign_out);
        signoutLayout = (RelativeLayout) mDrawer.findViewById(R.id.signout_layout);
    }

    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        if (LASession.getInstance().getUserId(this) == -1)
            signoutLayout.setVisibility(View.GONE);
        else
            signoutLayout.setVisibility(View.VISIBLE);
    }

    private void tabSetup() {
        String[] tabTitles = {getString(R.string.map), getString(R.string.list)};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, tabTitles, "location");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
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
