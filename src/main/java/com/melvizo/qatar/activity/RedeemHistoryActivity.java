package com.melvizo.qatar.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.TabPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * The member's redeemed vouchers in two tabs: the active ones and the used ones.
 */
public class RedeemHistoryActivity extends BaseActivity {
    public static final String TAG = "RedeemHistoryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);
        drawerSetup((Toolbar) findViewById(R.id.redeem_history_toolbar));
        tabSetup();
    }

    private void tabSetup() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.redeem_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Any type other than "location" gives the active and used voucher tabs.
        String[] tabTitles = {getString(R.string.redeem_tab_active), getString(R.string.redeem_tab_used)};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, tabTitles, "redeem");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }
}
