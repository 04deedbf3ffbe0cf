/*
 * Runs the app's dashboard screen: it builds the drawer, the toolbar and the tile buttons, fills a
 * timed image slider from a promotions request, and sends each tap to another screen. onCreate
 * must run its setup in order: views are looked up first, then styled and wired, then two network
 * requests go out. Their Retrofit callbacks later fill the slider list and the version data that
 * the dot row, the page timer and the update dialog read. A Timer started in onCreate moves the
 * slider until onDestroy cancels it. Session values such as user id, name, barcode and the saved
 * web version come from LASession.
 */
package com.melvizo.qatar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.DashboardPagerAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PromotionService;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.ApkVersion;
import com.melvizo.qatar.model.Promotion;
import com.melvizo.qatar.model.Wifi;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as both the drawer's item listener and the click listener, so a single onClick
 * and a single onNavigationItemSelected handle every tap the screen wires up.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final String TAG = "MainActivity";
    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private View drawerHeaderView;
    private Toolbar mToolbar;
    // Slider
    private ViewPager imgSliderPager;
    /**
     * Image paths from the promotions response are appended here. Its size sets both the dot count
     * and the wrap point of the slider timer, and it stays empty until that response arrives.
     */
    ArrayList<String> slider_image_list = new ArrayList<>();
    /**
     * Replaced by the response body in getPromotionsApiCall, so it can become null after a failed
     * response.
     */
    ArrayList<Promotion> Promotions = new ArrayList<>();
    /**
     * The index the timer last moved to. Manual swipes do not change it, because onPageSelected
     * only redraws the dots, so the next tick advances from the timer's own value.
     */
    int page_position = 0;
    private Timer sliderTimer;

    private LinearLayout lmg_dots, leftTopLayout, rightTopLayout, leftBtmLayout, signOut, bottomLayout, shopBtn;
    private TextView locationInfoTextView, MelviZo, leftBtmTxt, rightTopTxt;
    private ImageView home, backArrow, leftTopImg, leftBtmImg, rightTopImg, tSearch, changeLanguage, shopIcon;

    DashboardPagerAdapter sliderPagerAdapter;

    // My Fields
    private AVLoadingIndicatorView mLoader;

    /**
     * The last entry of the version list from getApkVersion. It is null until that response
     * arrives, and showUpdateAlert reads its force-update flag.
     */
    ApkVersion apkVersion;
    ArrayList<ApkVersion> apkVersions = new ArrayList<>();
    private RelativeLayout signoutLayout;

    // Locate
    private FusedLocationProviderClient locationClient;
    private boolean usePreciseLocation;

    // Wifi
    private LinearLayout wifiLayout;
    private ImageView wifiImg;

    /**
     * Passed to requestPermissions in checkLocationPermission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initializeView must come before toolbarSetup and widgetSetup, because those two read the
        // fields it assigns. getApkVersion and init each start a request that completes later on
        // the main thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the FusedLocationProvider
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        initializeView();
        toolbarSetup();
        widgetSetup();
        getApkVersion();

        init();
        // At this point slider_image_list is still empty, so this call only clears the dot row and
        // draws nothing.
        addBottomDots(0);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator disabled, the toggle shows the custom icon set below, and the
        // toolbar's navigation tap goes to the listener given here instead of opening the drawer
        // by itself.
        toggle.setDrawerIndicatorEnabled(false);

        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDrawerVisible is true even while the drawer is only partly open, so a tap
                // during a slide closes it.
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Slider
        final Handler handler = new Handler();
        // With three images the position runs 1, 2, then back to 0: the last index,
        // slider_image_list.size() - 1, wraps to the first.
        final Runnable update = new Runnable() {
            public void run() {
                // With no images yet, size() - 1 is -1, so the position stays 0 on every tick.
                if (page_position >= slider_image_list.size() - 1) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }
                imgSliderPager.setCurrentItem(page_position, true);
            }
        };
        // The TimerTask runs on the timer's own thread, so it only posts to the handler, which was
        // created on the main thread in onCreate; the page change then happens on the UI thread.
        // The first tick comes after 100 ms, then one every 5000 ms, until onDestroy cancels it.
        sliderTimer = new Timer();
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 100, 5000);

        // Every one of these views sends its tap to onClick, which tells them apart by view id.
        leftTopLayout.setOnClickListener(this);
        rightTopLayout.setOnClickListener(this);
        leftBtmLayout.setOnClickListener(this);
        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        tSearch.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);

        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> permissionList = Arrays.asList(permissions);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel schedules no further ticks, though a task that is already running may
        // finish.
        sliderTimer.cancel();
        super.onDestroy();
    }

    /**
     * Asks the fused provider for one high-accuracy fix, since setNumUpdates(1) ends the request
     * after the first result. It returns silently when neither fine nor coarse location is
     * granted. The callback runs on the main looper. It is reached from onRequestPermissionsResult
     * on a grant, and from checkLocationPermission when fine location is already held.
     */
    private void requestCurrentLocation() {
        // Define the location request for the most precise location
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(2000)
                .setNumUpdates(1);

        // Check for permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling requestPermissions
            return;
        }

        // Request location updates
        locationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    System.out.println("Location not found");
                    return;
                }

                // getLastLocation gives the most recent fix carried in this result.
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    // Print the location data
                    String locationText = "Current location is \nlat : " +
                            location.getLatitude() +
                            "\nlong : " +
                            location.getLongitude() +
                            "\nfetched at " +
                            System.currentTimeMillis();
                    System.out.println(locationText);
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                }
            }
        }, Looper.getMainLooper());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if the permission was granted
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation();
            } else {
                System.out.println("Location permission denied.");
            }
        }
    }

    /**
     * Finds every view the screen uses and stores it in a field. The drawer header and the
     * sign-out rows are looked up inside the navigation view, not the activity layout.
     */
    private void initializeView() {
        mToolbar = findViewById(R.id.dashboard_toolbar);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        if (null != mDrawer) {
            Menu m = mDrawer.getMenu();
            MenuItem sign_in = m.findItem(R.id.menu_signin);
            // A user id of -1 means signed out here, as it does in widgetSetup and onClick. The
            // menu item then reads as sign-in; otherwise it shows the greeting text, two spaces,
            // and the stored user name.
            if (LASession.getInstance().getUserId(this) == -1) {
                sign_in.setTitle(R.string.sign_in);
            } else {
                sign_in.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
            }
            mDrawer.setNavigationItemSelectedListener(this);
            // Index 0 is the first header view, which holds the home and back-arrow icons looked
            // up next.
            drawerHeaderView = mDrawer.getHeaderView(0);
        }

        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = drawerHeaderView.findViewById(R.id.back_arrow);
        imgSliderPager = findViewById(R.id.slider_pager);
        leftTopLayout = findViewById(R.id.left_top_layout);
        leftBtmLayout = findViewById(R.id.left_bottom_layout);
        rightTopLayout = findViewById(R.id.right_top_layout);

        leftTopImg = findViewById(R.id.left_top_icon);
        leftBtmImg = findViewById(R.id.left_bottom_icon);
        rightTopImg = findViewById(R.id.right_top_icon);


        MelviZo = findViewById(R.id.ansar_smile);
        leftBtmTxt = findViewById(R.id.left_bottom_text);
        rightTopTxt = findViewById(R.id.right_top_text);

        lmg_dots = findViewById(R.id.lmg_dots);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);

        bottomLayout = findViewById(R.id.bottom_layout);
        mLoader = findViewById(R.id.avloader_main);
        shopBtn = findViewById(R.id.shop_layout);
        shopIcon = findViewById(R.id.shop_icon);

        // The loader's look is set here, before any request shows it.
        CommonMethods.LoaderSetup(mLoader, this);
    }


    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's image_home view is reused as the search button. onClick matches
        // R.id.image_home to open product search.
        tSearch = mToolbar.findViewById(R.id.image_home);
        tSearch.setVisibility(View.VISIBLE);
        tSearch.setImageResource(R.drawable.ic_search_icon);

        changeLanguage = mToolbar.findViewById(R.id.change_language);
        changeLanguage.setVisibility(View.VISIBLE);

    }

    /**
     * Applies the navigation theme to the drawer and the bottom bar, then sets tile icons and
     * white label colours. Drawables are resolved by name at run time, and getIdentifier returns 0
     * when no drawable has that name.
     */
    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        CommonMethods.navThemeSetup(bottomLayout, this);
        int menu;
        int find;
        int pro;
        int wifi;

        menu = getResources().getIdentifier("@drawable/ic_menu_card", null, getPackageName());
        find = getResources().getIdentifier("@drawable/ic_findus", null, getPackageName());
        pro = getResources().getIdentifier("@drawable/ic_pro", null, getPackageName());
        wifi = getResources().getIdentifier("@drawable/ic_wifi_connect", null, getPackageName());

        leftTopImg.setImageDrawable(ContextCompat.getDrawable(this, menu));
        leftBtmImg.setImageDrawable(ContextCompat.getDrawable(this, find));
        rightTopImg.setImageDrawable(ContextCompat.getDrawable(this, pro));

        int shop = getResources().getIdentifier("@drawable/ic_shop", null, getPackageName());
        shopIcon.setImageDrawable(ContextCompat.getDrawable(this, shop));

        MelviZo.setTextColor(Color.parseColor("#FFFFFF"));
        leftBtmTxt.setTextColor(Color.parseColor("#FFFFFF"));
        rightTopTxt.setTextColor(Color.parseColor("#FFFFFF"));

        // The sign-out row is shown only to a signed-in user, using the same -1 test as the
        // drawer's sign-in item.
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Starts the promotions request, then attaches a listener so that every selected page, whether
     * swiped or set by the timer, redraws the dots with that page highlighted.
     */
    private void init() {
        getPromotionsApiCall();

        imgSliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Rebuilds the whole dot row on each call: one text dot per slider image, all black, then the
     * current one white. Example: with four images and currentPage 2, four dots are drawn and the
     * third is white. The length check skips the highlight when there are no images, and
     * currentPage must be below the image count.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[slider_image_list.size()];
        lmg_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The dot glyph comes from an HTML entity rendered through CommonMethods.fromHtml, at
            // 35 sp.
            dots[i].setText(CommonMethods.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#000000"));
            lmg_dots.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void getPromotionsApiCall() {
        // Network Check
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }

        mLoader.setVisibility(View.VISIBLE);

        PromotionService promotionService = LARestAdapter.createServiceWithoutAuth(PromotionService.class, this);

        // Retrofit on Android delivers these callbacks on the main thread, so they can change
        // views directly. Both the response and the failure path hide the loader.
        promotionService.getPromotions().enqueue(new Callback<ArrayList<Promotion>>() {
            @Override
            public void onResponse(Call<ArrayList<Promotion>> call, Response<ArrayList<Promotion>> response) {

                // Retrofit's body() is null for a non-2xx response, and in that case the pager
                // gets no adapter.
                Promotions = response.body();

                if (Promotions != null) {
                    for (Promotion promo : Promotions) {
                        // Paths are appended, never replaced, and the count drives the dots and
                        // the timer wrap.
                        slider_image_list.add(promo.getImagePath());
                    }

                    // The adapter gets the Promotion objects themselves, while the dot row and
                    // timer use the parallel path list.
                    sliderPagerAdapter = new DashboardPagerAdapter(MainActivity.this, Promotions);
                    imgSliderPager.setAdapter(sliderPagerAdapter);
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Ids are compared in an if-else chain rather than a switch; each matching id opens one
        // screen or closes the drawer.
        int btnId = view.getId();
        Intent intent;
        if (btnId == R.id.left_top_layout) {
            // A signed-out user goes to MyCardActivity with "from" set to "mycbcard". A signed-in
            // user goes to PointsActivity with the stored barcode.
            if (LASession.getInstance().getUserId(MainActivity.this) == -1) {
                 intent = new Intent(MainActivity.this, MyCardActivity.class);
                intent.putExtra("from", "mycbcard");
                startActivity(intent);
            } else {
                intent = new Intent(this, PointsActivity.class);
                intent.putExtra("barcode", LASession.getInstance().getBarcode(this));
                startActivity(intent);
            }
        } else if (btnId == R.id.right_top_layout) {
            startActivity(new Intent(MainActivity.this, PromotionCategoryActivity.class));
        } else if (btnId == R.id.left_bottom_layout) {
            startActivity(new Intent(MainActivity.this, LocationActivity.class));
        } else if (btnId == R.id.home) {
            // The home and back-arrow icons in the drawer header both just close the drawer.
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (btnId == R.id.back_arrow) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (btnId == R.id.shop_layout) {
            startActivity(new Intent(MainActivity.this, ShoppingCategoryActivty.class));
        } else if (btnId == R.id.image_home) {
            startActivity(new Intent(MainActivity.this, SearchProductActivity.class));
        } else if (btnId == R.id.sign_out) {
            // The session is cleared before MyCardActivity opens with "from" set to "signin". This
            // activity is not finished, so it stays on the back stack.
            LASession.getInstance().destroy(this);
            intent = new Intent(MainActivity.this, MyCardActivity.class);
            intent.putExtra("from", "signin");
            startActivity(intent);
        } else if (btnId == R.id.change_language) {
            startActivity(new Intent(MainActivity.this, ChangeLanguageActivity.class));
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Marks the tapped item checked and passes navigation to CommonMethods.redirectActivity
        // along with the drawer layout. Returning true keeps the item shown as selected.
        menuItem.setChecked(true);
        CommonMethods.redirectActivity(menuItem.getItemId(), this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never just finishes the screen, because super is not called. "Yes" sends the user
        // to the home screen and then ends the process; "No" only dismisses the dialog.
        // setCancelable(false) stops the back key or an outside tap from dismissing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.exit))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Process.killProcess(Process.myPid());
                })
                .setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void checkVersionUpdate() {
        // Nothing is shown once the user has chosen "later", which is saved by showUpdateAlert, or
        // when no web version has been stored yet.
        if (!LASession.getInstance().getSavedVersionDialogStatus(this)) {
            if (LASession.getInstance().getVersionFromWeb(this) != null) {
                // The dotted parts compare as numbers, a missing part as 0: "3.10" and "3.8.1" are
                // above 3.8, so the alert shows; "3.8" and "3.8.0" do not. A part that is not a
                // number makes Integer.parseInt throw NumberFormatException.
                String[] version_from_web = LASession.getInstance().getVersionFromWeb(this).split("\\.");
                // The installed version is fixed here as "3.8" and is not read from the package.
                String[] current_version = "3.8".split("\\.");
                int compare = 0;
                // The loop stops at the first part that differs; a negative result means the web
                // version is higher.
                for (int i = 0; compare == 0 && i < Math.max(version_from_web.length, current_version.length); i++)
                    compare = Integer.compare(i < current_version.length ? Integer.parseInt(current_version[i]) : 0,
                            i < version_from_web.length ? Integer.parseInt(version_from_web[i]) : 0);
                if (compare < 0) {
                    showUpdateAlert();
                }
            }
        }
    }

    /**
     * When the system reports that a rationale should be shown, neither branch acts, so the method
     * returns without asking for the permission or fetching a location.
     */
    private void checkLocationPermission() {
        // Request the fine location permission, or fetch the location if it is already granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request Fine Location Permissions
            if (
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
            ) {
                ActivityCompat.requestPermissions(
                        MainActivity.this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        MY_PERMISSIONS_REQUEST_LOCATION
                );
            }
        } else {
            // Fine Location permission is already granted, request current location
            requestCurrentLocation();
        }
    }

    private void showUpdateAlert() {
        // The positive button tries the store's market URI first. If no app handles it,
        // ActivityNotFoundException sends the same package id to the store's web page instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(R.string.upgrade);
        builder.setMessage(R.string.upgrade_app_msg);
        builder.setPositiveButton(R.string.upgrade, (dialog, id) -> {
            dialog.cancel();
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(appPackageName))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=".concat(appPackageName))));
            }
        });
        // An optional update adds "later", which saves a flag so checkVersionUpdate stays silent
        // afterwards. A forced update has no negative button and cannot be cancelled, so only
        // "upgrade" leaves the dialog.
        if (!apkVersion.isForceUpdate()) {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.later, (dialog, id) -> {
                LASession.getInstance().saveVersionDialogStatus(true, this);
                dialog.cancel();
            });
        } else {
            builder.setCancelable(false);
        }
        AlertDialog alertDialog = builder.create();
        // Outside taps are ignored in both cases, even when the builder allowed cancelling.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void getApkVersion() {

        // The list is cleared before the request, then replaced by the response body, which may be
        // null.
        apkVersions.clear();
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);

        userService.getApkVersion().enqueue(new Callback<ArrayList<ApkVersion>>() {
            @Override
            public void onResponse(Call<ArrayList<ApkVersion>> call, Response<ArrayList<ApkVersion>> response) {

                apkVersions = response.body();
                if (apkVersions != null && !apkVersions.isEmpty()) {
                    // The loop leaves apkVersion as the last entry. With three entries, the third
                    // one is used.
                    for (ApkVersion apk : apkVersions) {
                        apkVersion = apk;
                    }
                    // The version is stored in the session before the check, because
                    // checkVersionUpdate reads it from there rather than from apkVersion.
                    LASession.getInstance().setVersionFromWeb(apkVersion.getVersion(), MainActivity.this);
                    checkVersionUpdate();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ApkVersion>> call, Throwable t) {
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Fetches Wi-Fi credentials and passes the user name and password to
     * CommonMethods.connectWifi. The loader is hidden on all three outcomes: a body, an empty
     * response, or a failure.
     */
    public void getWifiConnection() {
        mLoader.setVisibility(View.VISIBLE);
        UserService wifiService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        wifiService.getWifiDetails().enqueue(new Callback<Wifi>() {
            @Override
            public void onResponse(Call<Wifi> call, Response<Wifi> response) {

                Wifi wifiDetails = response.body();
                if (wifiDetails != null) {
                    mLoader.setVisibility(View.GONE);
                    CommonMethods.getInstance().connectWifi(MainActivity.this, wifiDetails.getUserName(), wifiDetails.getPassword());
                    System.out.println("=============username" + wifiDetails.getUserName());


                } else {
                    System.out.println("===========Empty response=======");
                    mLoader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Wifi> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                System.out.println("=============Error" + t.getMessage());
            }
        });
    }

}
