package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ThemesAdapter;
import com.melvizo.qatar.model.Theme;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * Theme list and the language entry. Row n stores theme code n + 1 (1 green, 2 blue, 3 grey,
 * 4 teal), the codes CommonMethods and BaseActivity read.
 */
public class SettingsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ThemesAdapter.OnItemClickListener {

    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private Toolbar mToolbar;
    private ImageView home, backArrow, appImage;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout;
    private TextView changeLanguage;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initializeView();
        recyclerViewSetup();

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
        changeLanguage.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.setting_toolbar);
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
        changeLanguage = findViewById(R.id.change_language_btn);
        mRecyclerView = findViewById(R.id.theme_recycle_view);

        CommonMethods.navThemeSetup(mDrawer, this);
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void recyclerViewSetup() {
        ArrayList<Theme> themes = new ArrayList<>();
        themes.add(new Theme("Green", colorString(R.color.primaryAccent_green)));
        themes.add(new Theme("Blue", colorString(R.color.appblue)));
        themes.add(new Theme("Grey", colorString(R.color.primaryColorDark_grey)));
        themes.add(new Theme("Teal", colorString(R.color.primaryColorDark_teal)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ThemesAdapter adapter = new ThemesAdapter(themes, this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private String colorString(int colorId) {
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, colorId));
    }

    @Override
    public void onItemClick(ThemesAdapter.ViewHolder item, final int position) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.want_to_change_setting))
                .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    LASession.getInstance().setTheme(this, position + 1);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.cancel())
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_language_btn) {
            startActivity(new Intent(this, ChangeLanguageActivity.class));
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
