/*
 * Lists new-arrival products in a two-column grid filled from a network call, inside a navigation
 * drawer. onCreate finds the views, sets up the toolbar and widgets, configures the grid and
 * starts the request, then wires a drawer toggle with a custom icon. The session's user id of -1
 * marks a signed-out user and decides the drawer's sign-in title and whether sign-out is shown.
 * The response replaces `products`, and the same list goes to the adapter. onItemClick indexes
 * `products` by position to pass the chosen item as JSON to NewArrivalViewActivity. The four
 * tappable toolbar and drawer views share this activity's onClick, which branches on view id.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.NewArrivalAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.NewArrivalService;
import com.melvizo.qatar.model.Product;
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

public class NewArrivalsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NewArrivalAdapter.OnItemClickListener {
    public static final String TAG="NewArrivalsActivity";
    public NavigationView mDrawer;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private View drawerHeaderView;
    private ImageView home, backArrow, toolbarAppIcon;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout, viewlayout,nwArrvlListEmpty, titleLayout;
    private AVLoadingIndicatorView mLoader;
    /**
     * Replaced by the response body. It can become null when the response has no body.
     */
    private ArrayList<Product> products=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_arrivals);
        initializeView();
        toolbarSetup();
        widgetSetup();
        recyclerViewSetup();
        // The request is asynchronous; its callbacks run later on the main thread, after onCreate
        // has returned.
        getNewArrivalApiCall();
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // With the drawer indicator off, the toggle no longer opens the drawer itself. The custom
        // icon is given a click listener that opens or closes the drawer by hand.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDrawerVisible is also true while the drawer is partly open, so a tap during
                // the slide closes it.
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);
    }

    private void initializeView()
    {
    mToolbar=findViewById(R.id.nw_arrvl_toolbar);
    mDrawer= findViewById(R.id.main_drawer);
    mDrawerLayout=findViewById(R.id.drawer_layout);
        // Only the header lookup is guarded. The lookups after this block use mDrawer and
        // drawerHeaderView without a check, so the layout must contain the drawer.
        if (mDrawer != null)
        {
            MenuItem mSignin = mDrawer.getMenu().findItem(R.id.menu_signin);
            // A user id of -1 means no one is signed in. Otherwise the title becomes the greeting,
            // two spaces and the user name.
            if (LASession.getInstance().getUserId(this)==-1)
                mSignin.setTitle(R.string.sign_in);
            else
                mSignin.setTitle(getResources().getString(R.string.hi)+"  "+ LASession.getInstance().getUserName(this));
            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        // home and back_arrow live in the drawer header, not in the toolbar.
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow =  drawerHeaderView.findViewById(R.id.back_arrow);
        mRecyclerView=findViewById(R.id.nw_arrvl_recycler_view);
        titleLayout= findViewById(R.id.nw_arrvl_title_layout);
        nwArrvlListEmpty= findViewById(R.id.nw_arrvl_list_empty);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        viewlayout= findViewById(R.id.nw_arrvl_total_layout);
        mLoader=findViewById(R.id.avloader_nw_arrvl);
        CommonMethods.LoaderSetup(mLoader, this);

    }

    private void toolbarSetup()
    {
    setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
    }

    /**
     * Paints both layouts white and shows the sign-out row only for a signed-in user, that is, a
     * user id other than -1.
     */
    private void widgetSetup()
    {
        CommonMethods.navThemeSetup(mDrawer,this);
        viewlayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (LASession.getInstance().getUserId(this) == -1)
        {
            signoutLayout.setVisibility(View.GONE);
        }
        else
        {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the four views registered in onCreate. home and app_image both return to
     * MainActivity with CLEAR_TOP. Sign-out ends the session before it opens MyCardActivity with
     * from=signin, and it leaves this activity in the stack.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home)
        {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
        else if (id == R.id.back_arrow)
        {
                mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.app_image)
        {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
        else if (id == R.id.sign_out)
        {
                LASession.getInstance().destroy(this);
                Intent intent = new Intent(this, MyCardActivity.class);
                intent.putExtra("from", "signin");
                startActivity(intent);
        }
    }

    private void recyclerViewSetup()
    {
        // setHasFixedSize assumes item changes never resize the RecyclerView itself. The grid uses
        // two columns.
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager =new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void getNewArrivalApiCall()
    {
        // When offline, only the settings alert is shown; the loader never appears and the grid
        // stays empty.
        if (!NetworkUtil.getInstance(this).isInternet())
        {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
        }
        else
        {
            mLoader.setVisibility(View.VISIBLE);
            LARestAdapter.createServiceWithoutAuth(NewArrivalService.class, this).getNewArrival().enqueue(new Callback<ArrayList<Product>>() {
                @Override
                public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                    // Retrofit gives a null body for a non-success status. In that case neither
                    // the list nor the empty view is shown, and only the loader is hidden.
                    products=response.body();
                    if (products!=null)
                    {
                        if (products.size()!=0)
                        {
                            setViewAdapter(products);
                        }
                        else
                        {
                            // An empty list swaps the main layout for the empty-state view.
                            nwArrvlListEmpty.setVisibility(View.VISIBLE);
                            viewlayout.setVisibility(View.GONE);
                        }

                    }
                    mLoader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                    mLoader.setVisibility(View.GONE);
                    // A failed call only hides the loader and logs the message, and the screen
                    // shows nothing more.
                    Log.d(TAG, "RetrofitError : "+ t.getMessage());

                }
            });

        }
    }

    /**
     * Builds a new adapter over the same list that onItemClick indexes, so adapter positions match
     * `products`.
     */
    private void setViewAdapter(ArrayList<Product> products)
    {
        NewArrivalAdapter newArrivalAdapter=new NewArrivalAdapter(products,this);
        newArrivalAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(newArrivalAdapter);
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        menuItem.setChecked(true);
        int id = menuItem.getItemId();
        // Navigation is delegated to CommonMethods with the drawer layout. Returning true keeps
        // the tapped item shown as checked.
        CommonMethods.redirectActivity(id,this,mDrawerLayout);
        return true;
    }

    /**
     * Back always returns to MainActivity, clearing the activities above it, and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    public void onItemClick(NewArrivalAdapter.ViewHolder holder, int position) {
        // If serialisation throws, productJson stays null and the detail screen still starts, with
        // a null extra.
        String productJson=null;
        try
        {
            // position comes from the adapter, which was built over this same `products` list.
            productJson = new Gson().toJson(products.get(position));
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        Intent intent = new Intent(this, NewArrivalViewActivity.class);
        intent.putExtra("product", productJson);
        startActivity(intent);

    }
}
