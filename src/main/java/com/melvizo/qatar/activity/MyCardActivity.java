package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.google.android.material.navigation.NavigationView;

/**
 * Entry for signed-out members: become a member or sign in. The "from" extra travels on to
 * RegisterActivity, whose back returns here with it.
 */
public class MyCardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private Toolbar mToolbar;
    private ImageView home, backArrow, appImage;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout;
    private Button btnBecomeMember, btnAlreadyRegistered;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club_card);
        from = getIntent().getStringExtra("from");
        initializeView();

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
        btnBecomeMember.setOnClickListener(this);
        btnAlreadyRegistered.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.cb_crd_toolbar);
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
        btnBecomeMember = findViewById(R.id.btn_become_member);
        btnAlreadyRegistered = findViewById(R.id.btn_already_registered);
        TextView mTitle = findViewById(R.id.cb_crd_title);
        mTitle.setText("mycbcard".equals(from) ? R.string.myclub_card : R.string.sign_in);

        CommonMethods.navThemeSetup(mDrawer, this);
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_become_member || id == R.id.btn_already_registered) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("type", id == R.id.btn_become_member ? "become_member" : "already_registered");
            intent.putExtra("from", from);
            startActivity(intent);
            finish();
        } else if (id == R.id.home || id == R.id.app_image) {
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
            finish();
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
