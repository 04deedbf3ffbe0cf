/*
 * Shows the signed-in user's notification messages as a list on a screen with a navigation drawer.
 * onCreate finds the views, styles the toolbar and drawer, and prepares the RecyclerView. It then
 * requests the messages for the session's barcode through a Retrofit call, whose callback either
 * fills the list through setViewAdapter or shows the empty-state layout instead. Drawer header
 * buttons, the toolbar app image and sign-out all go through one onClick, and drawer menu choices
 * go to CommonMethods.redirectActivity.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.NotificationAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.NotificationMessage;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.ItemSpacingDecoration;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves as the drawer menu listener, the shared click listener for several views and
 * the adapter's item-click listener.
 */
public class NotificationActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        NotificationAdapter.OnItemClickListener{
    /**
     * Log tag used when a Retrofit call fails.
     */
    public static final String TAG = "NotificationActivity";

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private View drawerHeaderView;
    private ImageView back_arrow;
    private ImageView home;
    /**
     * ListEmpty is shown in place of totalLayout when the server returns an empty list.
     */
    private RelativeLayout titleLayout, ListEmpty, signoutLayout;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private AVLoadingIndicatorView mLoader;
    private RelativeLayout totalLayout;
    private LinearLayout signOut;
    private ImageView appImage;

    /**
     * Cleared before each request and then replaced by the list object from the response body, so
     * after a response it may be null.
     */
    ArrayList<NotificationMessage> notifications = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeView, since every findViewById call depends on
        // it.
        setContentView(R.layout.activity_active_messages);

        // Order matters: initializeView fills the fields that the setup methods use, and
        // recyclerViewSetup gives the list its layout manager before getNotification's response
        // can attach an adapter.
        initializeView();
        toolbarSetup();
        widgetSetup();
        recyclerViewSetup();

        // The request is asynchronous, so the drawer and click wiring below is finished before any
        // response is handled.
        getNotification();

        /** bind the open and close actions to drawer */
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar,
                R.string.drawer_open,
                R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // With the drawer indicator off, the toggle shows the custom icon set next, and taps on it
        // go to the listener below.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the start drawer: a drawer that is visible, even partly open, is closed;
                // otherwise it is opened.
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);

            }
        });

        // All four views share onClick, which tells them apart by view id.
        home.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        appImage.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar= findViewById(R.id.active_message_toolbar);
        appImage = mToolbar.findViewById(R.id.app_image);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout= findViewById(R.id.drawer_layout);
        // A userId of -1 from LASession means no one is signed in, so the menu item offers
        // sign-in; otherwise it greets the stored user name.
        if(mDrawer != null) {
            MenuItem item = mDrawer.getMenu().findItem(R.id.menu_signin);
            if (LASession.getInstance().getUserId(this) == -1)
                item.setTitle(R.string.sign_in);
            else
                item.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));

            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        // drawerHeaderView is only assigned inside the null check above, so these lookups and the
        // mDrawer lookups below rely on the layout containing main_drawer.
        home = drawerHeaderView.findViewById(R.id.home);
        back_arrow = drawerHeaderView.findViewById(R.id.back_arrow);
        mRecyclerView = findViewById(R.id.activity_message_recycler_view);
        titleLayout = findViewById(R.id.active_message_title_layout);
        totalLayout = findViewById(R.id.activity_message_total_layout);
        ListEmpty = findViewById(R.id.activity_message_list_empty);
        mTitle = findViewById(R.id.active_message_title_text);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        mLoader = findViewById(R.id.avloader_activity_message);
        // The loader gets its CommonMethods setup here, before getNotification first shows it.
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void toolbarSetup() {
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(mToolbar);
        // The built-in title is turned off; the screen's title text comes from mTitle in the
        // layout.
        if(getSupportActionBar()!= null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);

        // White backgrounds for the list area and title bar, with grey title text.
        int color = Color.parseColor("#FFFFFF");
        int txtColor = Color.parseColor("#757575");
        totalLayout.setBackgroundColor(color);
        titleLayout.setBackgroundColor(color);
        mTitle.setTextColor(txtColor);

        // The sign-out row appears only when a user is signed in, that is when userId is not -1.
        if(LASession.getInstance().getUserId(this) == -1)
            signoutLayout.setVisibility(View.GONE);
        else
            signoutLayout.setVisibility(View.VISIBLE);
    }

    private void recyclerViewSetup() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(1, 10, true));
    }

    /*** Retrofit Call */
    private void getNotification() {

        // Earlier results are dropped first, so a call that returns early for lack of network
        // leaves an empty list.
        notifications.clear();

        // Without a connection a settings alert is shown, and neither the request nor the loader
        // is started.
        if(!NetworkUtil.getInstance(this).isInternet()){
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }

        mLoader.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);

        // Notifications are looked up by the barcode stored in the session.
        UserService service = LARestAdapter.createService(UserService.class, this);
        Call<ArrayList<NotificationMessage>> retroResult = service.getNotification(LASession.getInstance().getBarcode(this));
        retroResult.enqueue(new Callback<ArrayList<NotificationMessage>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationMessage>> call, Response<ArrayList<NotificationMessage>> response) {

                // body() is null for an unsuccessful HTTP response; the views then stay as they
                // are and only the loader is hidden.
                notifications = response.body();
                if (notifications != null) {
                    // Example: a body of three messages hides ListEmpty, shows totalLayout and
                    // binds all three; an empty array shows ListEmpty and hides the list area.
                    if (notifications.size() != 0) {
                        ListEmpty.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        setViewAdapter(notifications);
                    } else {
                        ListEmpty.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                    }

                }

                // Runs on every response, whatever the body, so the loader does not stay visible
                // once the server answers.
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationMessage>> call, Throwable error) {

                // On failure the current views are kept; the loader is hidden and the user is asked
                // to try again.
                mLoader.setVisibility(View.GONE);
                Toast.makeText(NotificationActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }

    /**
     * A new adapter is built on each call, so a repeated request replaces the whole list rather
     * than adding to it.
     */
    private void setViewAdapter(ArrayList<NotificationMessage> messages){
        NotificationAdapter adapter = new NotificationAdapter(messages, this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(NotificationAdapter.ViewHolder holder, int position) {
    }

    @Override
    public void onClick(View view) {
        // home and app_image both return to MainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing MainActivity to the front and closes the activities above it in the task.
        int id = view.getId();
        if(id == R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(id == R.id.back_arrow){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(id == R.id.sign_out){
            // Sign-out clears the session, then opens MyCardActivity with "from" set to "signin";
            // unlike onBackPressed, this screen is not finished.
            LASession.getInstance().destroy(this);
            Intent intent =  new Intent(this, MyCardActivity.class);
            intent.putExtra("from" , "signin");
            startActivity(intent);
        }
        else if(id == R.id.app_image){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Marks the chosen item and hands navigation to CommonMethods.redirectActivity together
        // with the drawer layout; returning true keeps the item shown as selected.
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(),this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed(){
        // Back always leads to MainActivity, clearing the activities above it, and finishes this
        // screen rather than returning to whichever screen opened it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
