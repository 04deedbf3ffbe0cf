/*
 * Lists the promotions of one category in a two-column grid. The category id comes from a
 * Promotion passed as JSON in the "promotion" extra. onCreate wires the views, toolbar, drawer
 * theme and grid, and then intentRequest starts the Retrofit fetch, whose callback either fills
 * the adapter or shows the empty-state view. The same promotions list backs both the adapter and
 * the item click handler. A tap opens the promotion's PDF in an external viewer when it has a
 * path, and otherwise opens PromotionViewActivity with the whole list and the tapped position.
 */
package com.melvizo.qatar.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.PromotionAdapter;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PromotionService;
import com.melvizo.qatar.model.Promotion;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the drawer header, sign-out and toolbar icon clicks through one onClick, and adapter
 * taps through onItemClick.
 */
public class PromotionActivity extends BaseActivity implements View.OnClickListener, PromotionAdapter.OnItemClickListener {

    public static final String TAG = "PromotionActivity";
    private RecyclerView mRecyclerView;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private ImageView toolbarAppIcon, home, backArrow;
    private TextView mTitle;
    private View drawerHeaderView;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout, titleLayout, viewlayout, promotionListEmpty;
    private AVLoadingIndicatorView mLoader;
    public NavigationView mDrawer;
    /**
     * Replaced by the response body. onItemClick indexes into it, so its positions match the
     * adapter's.
     */
    private ArrayList<Promotion> promotions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        // initializeView must come first, because every later step uses the views it looks up.
        // toolbarSetup must precede the toolbarAppIcon listener set at the end of onCreate.
        initializeView();
        toolbarSetup();
        widgetSetup();
        recyclerViewSetup();
        intentRequest();
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // The drawer indicator is disabled, so the toolbar shows a back arrow whose click calls
        // onBackPressed instead of opening the drawer.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_arrow, getTheme());
        actionBarDrawerToggle.setHomeAsUpIndicator(drawable);
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.promtn_toolbar);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so a swipe cannot open the drawer, though its menu and header are still
        // configured below.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (mDrawer != null) {
            MenuItem signIn = mDrawer.getMenu().findItem(R.id.menu_signin);
            // A user id of -1 means no one is signed in. Otherwise the menu item reads the
            // greeting followed by two spaces and the user name.
            if (LASession.getInstance().getUserId(this) == -1) {
                signIn.setTitle(R.string.sign_in);
            } else {
                signIn.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
            }
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        // The home and back buttons live in the drawer's first header view.
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = drawerHeaderView.findViewById(R.id.back_arrow);
        mRecyclerView = findViewById(R.id.promotion_recycler_view);
        titleLayout = findViewById(R.id.promtn_title_layout);
        mTitle = findViewById(R.id.promtn_title_text);
        promotionListEmpty = findViewById(R.id.promotion_list_empty);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        viewlayout = findViewById(R.id.promtn_total_layout);
        mLoader = findViewById(R.id.avloader_promotion);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The app icon is looked up inside the toolbar after it becomes the support action bar.
        toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
    }

    private void intentRequest() {
        Bundle bundle = getIntent().getExtras();
        String jsonData = "";
        if (bundle != null) {
            jsonData = bundle.getString("promotion");
        }
        Promotion promotion = new Gson().fromJson(jsonData, Promotion.class);
        getPromotionsApiCall(promotion.getPromotionCategoryId());
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        viewlayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mTitle.setTextColor(Color.parseColor("#757575"));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The sign-out row is shown only to a signed-in user.
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void recyclerViewSetup() {
        mRecyclerView.setHasFixedSize(true);
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }


    private void getPromotionsApiCall(int promotionCategoryId) {
        System.out.println("============categoryId " + promotionCategoryId);
        if (!(NetworkUtil.getInstance(this).isInternet())) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);

        PromotionService promotionService = LARestAdapter.createServiceWithoutAuth(PromotionService.class, this);
        promotionService.getPromotionByCategory(promotionCategoryId).enqueue(new Callback<ArrayList<Promotion>>() {
            @Override
            public void onResponse(Call<ArrayList<Promotion>> call, Response<ArrayList<Promotion>> response) {
                // A null body, as on a non-2xx response, leaves the screen unchanged apart from
                // hiding the loader. An empty list swaps the content for the empty-state view.
                promotions = response.body();
                if (promotions != null) {
                    if (promotions.size() != 0) {
                        System.out.println("======promotion====" + (new Gson().toJson(promotions)));
                        PromotionActivity.this.setViewAdapter(promotions);
                    } else {
                        promotionListEmpty.setVisibility(View.VISIBLE);
                        viewlayout.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Promotion>> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void setViewAdapter(ArrayList<Promotion> promotions) {
        PromotionAdapter promotionAdapter = new PromotionAdapter(promotions, this, "Promotion");
        promotionAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(promotionAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            // Returns to MainActivity, clearing any activities above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.back_arrow) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.app_image) {
            Intent intent_home = new Intent(this, MainActivity.class);
            intent_home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_home);
        } else if (id == R.id.sign_out) {
            // Clears the stored session before opening the sign-in screen.
            LASession.getInstance().destroy(this);
            Intent intents = new Intent(this, MyCardActivity.class);
            intents.putExtra("from","signin");
            startActivity(intents);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the category screen, whatever opened this one, and this activity
        // finishes.
        Intent intent = new Intent(this, PromotionCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(PromotionAdapter.ViewHolder viewHolder, int position) {
        //checking whether pdf url exists or not
        if (promotions.get(position).getPdfPath() != null && !promotions.get(position).getPdfPath().equals("")) {
            // No separator is added before the PDF path, and backslashes become forward slashes.
            // For example, "\pdf\a.pdf" becomes ".../pdf/a.pdf".
            String url = Constant.API_BASE+"/"+Constant.API_BASE_TEST+ promotions.get(position).getPdfPath();
            String newURL = url.replace("\\","/");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(newURL), "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Without an app that shows PDFs the user is told so and stays on the list.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.pdf_not_installed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(this, PromotionViewActivity.class);
            // The list travels as a Serializable extra, so each Promotion must be serializable for
            // the intent to be delivered.
            intent.putExtra("mylist", promotions);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

}
