package com.melvizo.qatar.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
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

import java.util.Locale;

/**
 * Parent of every screen. Before the screen is created it applies the stored theme (codes 1 to 4;
 * any other code keeps the manifest theme) and the stored language's locale ("Nolang" keeps the
 * device's), the way SplashActivity.setLocale does.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = LASession.getTheme(this);
        if (theme == 1) {
            setTheme(R.style.AppTheme_Green);
        } else if (theme == 2) {
            setTheme(R.style.AppTheme);
        } else if (theme == 3) {
            setTheme(R.style.AppTheme_Grey);
        } else if (theme == 4) {
            setTheme(R.style.AppTheme_Teal);
        }
        String language = LASession.getInstance().getLanguage(this);
        if (!language.equals("Nolang")) {
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale(language.equals("English") ? "en" : "ar");
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * logout_layout lies over the bottom of every drawer: while it shows, the drawer's menu ends
     * above it, so its last entries stay reachable.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        NavigationView drawer = findViewById(R.id.main_drawer);
        if (drawer == null)
            return;
        View signOut = drawer.findViewById(R.id.signout_layout);
        View menu = drawer.findViewById(com.google.android.material.R.id.design_navigation_view);
        drawer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menu.getLayoutParams();
            int bottom = signOut.getVisibility() == View.VISIBLE ? signOut.getHeight() : 0;
            if (params.bottomMargin != bottom) {
                params.bottomMargin = bottom;
                menu.setLayoutParams(params);
            }
        });
    }

    /**
     * The drawer these screens share: toolbar without title, the sign-in row ("Hi  name" for
     * members), themed drawer, sign-out row for members only, ic_nav_drawer_icon opening and
     * closing the drawer, home and app image to MainActivity, back arrow closing the drawer.
     */
    protected void drawerSetup(Toolbar toolbar) {
        titleless(toolbar);
        NavigationView drawer = findViewById(R.id.main_drawer);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        signInTitle();
        drawer.setNavigationItemSelectedListener(item -> {
            item.setChecked(true);
            CommonMethods.redirectActivity(item.getItemId(), this, drawerLayout);
            return true;
        });
        CommonMethods.navThemeSetup(drawer, this);
        drawer.findViewById(R.id.signout_layout).setVisibility(LASession.getInstance().getUserId(this) == -1 ? View.GONE : View.VISIBLE);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        toggle.setToolbarNavigationClickListener(view -> {
            if (drawerLayout.isDrawerVisible(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        });

        View.OnClickListener listener = view -> {
            int id = view.getId();
            if (id == R.id.home || id == R.id.app_image) {
                openHome();
            } else if (id == R.id.back_arrow) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (id == R.id.sign_out) {
                signOut();
            }
        };
        View drawerHeaderView = drawer.getHeaderView(0);
        drawerHeaderView.findViewById(R.id.home).setOnClickListener(listener);
        drawerHeaderView.findViewById(R.id.back_arrow).setOnClickListener(listener);
        drawer.findViewById(R.id.sign_out).setOnClickListener(listener);
        toolbar.findViewById(R.id.app_image).setOnClickListener(listener);
    }

    /** The drawer's sign-in row: "Hi  name" for members. */
    protected void signInTitle() {
        MenuItem signIn = ((NavigationView) findViewById(R.id.main_drawer)).getMenu().findItem(R.id.menu_signin);
        if (LASession.getInstance().getUserId(this) == -1)
            signIn.setTitle(R.string.sign_in);
        else
            signIn.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
    }

    private void titleless(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /** Toolbar without title whose image_back, shown, goes back. */
    protected Toolbar backToolbarSetup(int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        titleless(toolbar);
        View back = toolbar.findViewById(R.id.image_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> onBackPressed());
        return toolbar;
    }

    /** The two TabPagerAdapter tabs of the given type, with its custom tab views. */
    protected void tabSetup(int tabsId, String type, int firstTitle, int secondTitle) {
        TabLayout tabLayout = findViewById(tabsId);
        ViewPager viewPager = findViewById(R.id.viewpager);
        String[] tabTitles = {getString(firstTitle), getString(secondTitle)};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, tabTitles, type);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    protected void openHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /** Drawer sign-out: ends the session and opens MyCardActivity to sign in again. */
    protected void signOut() {
        LASession.getInstance().destroy(this);
        Intent intent = new Intent(this, MyCardActivity.class);
        intent.putExtra("from", "signin");
        startActivity(intent);
    }
}
