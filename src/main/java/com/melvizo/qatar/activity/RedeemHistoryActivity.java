package com.melvizo.qatar.activity;

import android.os.Bundle;


import com.melvizo.qatar.R;

/**
 * The member's redeemed vouchers in two tabs: the active ones and the used ones.
 */
public class RedeemHistoryActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);
        drawerSetup(findViewById(R.id.redeem_history_toolbar));
        tabSetup(R.id.redeem_tabs, "redeem", R.string.redeem_tab_active, R.string.redeem_tab_used);
    }
}
