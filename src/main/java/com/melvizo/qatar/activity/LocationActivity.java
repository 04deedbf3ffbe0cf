package com.melvizo.qatar.activity;

import android.os.Bundle;


import com.melvizo.qatar.R;

/**
 * Find us: the stores on a map in one tab and as a list with distances in the other.
 */
public class LocationActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        drawerSetup(findViewById(R.id.location_toolbar));
        tabSetup(R.id.location_tabs, "location", R.string.map, R.string.list);
    }

    @Override
    public void onBackPressed() {
        openHome();
        finish();
    }
}
