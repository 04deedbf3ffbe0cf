package com.melvizo.qatar.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.TabPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Find us: the stores on a map in one tab and as a list with distances in the other.
 */
public class LocationActivity extends BaseActivity {
    public static final String TAG = "LocationActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        drawerSetup((Toolbar) findViewById(R.id.location_toolbar));
        tabSetup();
    }

    private void tabSetup() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.location_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        String[] tabTitles = {getString(R.string.map), getString(R.string.list)};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, tabTitles, "location");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    public void onBackPressed() {
        openHome();
        finish();
    }
}
