/*
 * Shows a two-column grid of products fetched page by page from ProductService, a search box that
 * swaps the grid for paged search results, and a filter panel whose category, brand and division
 * lists are fetched when each one is opened. Picking a category, brand or division replaces the
 * grid with every product for that id. Each page's response lands in products, is appended to
 * productsTemp (the list given to ProductAdapter) and moves the offset mStart on by mLimit. A text
 * change, or the panel's back row with no filter set, cancels productCall, empties productsTemp
 * and restarts at offset 0. setViewAdapter builds the adapter on a first page and attaches a
 * scroll listener that asks for the next page of the same kind, while filter results get no
 * listener. The panel and the grid trade visibility through onClick, the filter onItemClick and
 * onBackPressed, which step back one level at a time.
 */
package com.melvizo.qatar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.FilterAdapter;
import com.melvizo.qatar.adapter.ProductAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Brand;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.model.Division;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.EndlessRecyclerViewScrollListener;
import com.melvizo.qatar.util.ItemSpacingDecoration;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for drawer menu picks, view clicks, product taps and filter-row taps;
 * the two onItemClick overloads are told apart only by their parameter lists, one from
 * ProductAdapter and one from FilterAdapter.
 */
public class SearchProductActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ProductAdapter.OnItemClickListener, FilterAdapter.OnItemClickListener {

    private LinearLayout listBack;
    private AutoCompleteTextView searchProductText;
    private Toolbar mToolbar;
    public NavigationView mDrawer;
    private View drawerHeaderView;
    private DrawerLayout mDrawerLayout;
    /**
     * totalLayout holds the results and ListEmpty the no-results view; the code shows one and
     * hides the other. filterLayout takes totalLayout's place while filters are being edited.
     */
    private RelativeLayout signOutLayout, totalLayout, ListEmpty, arrowLayout, filterLayout, filterClear;
    /**
     * Read once in initializeView. Only the exact value "English" picks the English names; any
     * other value picks the Arabic names in every filter list and label.
     */
    private String language;
    public static final String TAG = "SearchProductActivity";
    private RecyclerView mRecyclerView, itemRView, categoryRView, productRView, priceRView;
    /**
     * Body of the latest product response, replaced by every response and null after an
     * unsuccessful one. onLoadMore reads it to decide whether another page is worth asking for, so
     * an empty last page stops paging.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * The list handed to every ProductAdapter built in setViewAdapter. Pages are appended to it,
     * and it is cleared whenever a new list starts or a filter result arrives.
     */
    private ArrayList<Product> productsTemp = new ArrayList<>();
    /**
     * Display names kept parallel to categoryList: the name at position i comes from entry i. The
     * same holds for the brand and division name lists, which is why a FilterAdapter position can
     * be used directly as an index into the model list.
     */
    private ArrayList<String> strCategoryList = new ArrayList<>();
    private ArrayList<String> strBrandList = new ArrayList<>();
    private ArrayList<String> strDivisionList = new ArrayList<>();
    private ArrayList<String> priceList = new ArrayList<>();
    /**
     * These three are reassigned to the response body, so each can be null after an unsuccessful
     * response; the fetch methods check for null before clearing them.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    private ArrayList<Brand> brandList = new ArrayList<>();
    private ArrayList<Division> divisionList = new ArrayList<>();
    private LinearLayout signOut;
    private ImageView home, backArrow, toolbarAppIcon, wishListIcon;
    /**
     * Offset of the next page to request. It is reset to 0 before each new list, and the
     * first-page branch in the response handlers depends on that reset.
     */
    private int mStart = 0;
    /**
     * mStart grows by this limit after each non-empty page, so the offsets run 0, 10, 20 and so
     * on.
     */
    private int mLimit = 10;
    /**
     * The three cards ending in View are the panel's filter headings, and the ones ending in
     * Layout are shown while that filter's list is open. Opening a filter hides all three headings
     * and shows its layout; going back reverses this.
     */
    private CardView categoryView, productView, itemView, categoryLayout, productLayout, itemLayout;

    /**
     * Labels that show the chosen filter names. The clear row sets them back to their default
     * strings.
     */
    private TextView txtCategory, txtProduct, txtPrice, txtItem;
    /**
     * Markers of a chosen category, brand or division, set in the filter onItemClick and emptied
     * by the clear row. list_back reloads the full list only when all three are empty, so a pick
     * still shown stops that reload.
     */
    private String category = "", brand = "", division = "";

    private ProductAdapter productAdapter;
    /**
     * The product request last sent. Starting a new list cancels it, so an answer for the earlier
     * list cannot join the new one.
     */
    private Call<ArrayList<Product>> productCall;
    private Button filterIcon;
    /**
     * Shown before each request and hidden in its callbacks; no request is sent, and the loader is
     * not shown, when there is no connection.
     */
    private AVLoadingIndicatorView mLoader;

    /**
     * Order matters: views are found first, toolbarSetup assigns the toolbar icons that get click
     * listeners below, and the grid's layout and spacing are set before the first page is
     * requested at offset 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);
        Fresco.initialize(this);
        initializeView();
        toolbarSetup();
        widgetSetup();
        initialSetup();
        recyclerViewSetup();
        getProducts(mLimit, mStart);
        // The watcher is attached only after the first request, so every later edit starts its own
        // list from offset 0.
        textChangeListener();

        //For Nav Drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator off, the toolbar shows the custom icon and its taps go to the
        // listener below, which opens or closes the drawer on the start side.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon,
                getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {

                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Every view in this block was assigned in initializeView or toolbarSetup, so these calls
        // have to come after both.
        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        filterIcon.setOnClickListener(this);
        listBack.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        productView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        wishListIcon.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);
        filterClear.setOnClickListener(this);
        // The price heading has no field of its own and is looked up here only to receive clicks.
        findViewById(R.id.price_view).setOnClickListener(this);
    }

    /**
     * Looks up the views, sets the sign-in menu title from the session and reads the language. The
     * header and sign-out views are reached through the drawer, so the drawer has to be found
     * first.
     */
    private void initializeView() {
        mToolbar = findViewById(R.id.search_product_toolbar);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawer != null) {
            MenuItem signinItem = mDrawer.getMenu().findItem(R.id.menu_signin);
            // A user id of -1 is treated as signed out here, in widgetSetup and in the wish list
            // click: the menu item offers sign in; otherwise it greets the stored user name.
            if (LASession.getInstance().getUserId(this) == -1) {
                signinItem.setTitle(R.string.sign_in);
            } else {
                signinItem.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));

            }

            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        // The home and back arrow buttons live in the drawer's first header view, not in the
        // activity layout.
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = (ImageView) (drawerHeaderView.findViewById(R.id.back_arrow));
        mRecyclerView = findViewById(R.id.search_product_recycler_view);
        totalLayout = findViewById(R.id.search_product_total_layout);
        ListEmpty = findViewById(R.id.product_list_empty);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signOutLayout = mDrawer.findViewById(R.id.signout_layout);
        filterIcon = findViewById(R.id.filter);
        filterLayout = findViewById(R.id.filter_menu_layout);
        categoryView = findViewById(R.id.category_view);
        productView = findViewById(R.id.product_view);
        itemView = findViewById(R.id.item_view);
        listBack = findViewById(R.id.list_back);
        searchProductText = findViewById(R.id.search_product_text);
        categoryRView = findViewById(R.id.category_recycle_view);
        productRView = findViewById(R.id.product_recycle_view);
        priceRView = findViewById(R.id.price_recycle_view);
        itemRView = findViewById(R.id.item_recycle_view);
        txtCategory = findViewById(R.id.txt_category);
        txtProduct = findViewById(R.id.txt_product);
        txtPrice = findViewById(R.id.txt_price);
        txtItem = findViewById(R.id.txt_item);
        arrowLayout = findViewById(R.id.arrow_layout);
        categoryLayout = findViewById(R.id.category_layout);
        productLayout = findViewById(R.id.product_layout);
        itemLayout = findViewById(R.id.item_layout);
        filterClear = findViewById(R.id.filter_clear_layout);
        language = LASession.getInstance().getLanguage(SearchProductActivity.this);
        mLoader = findViewById(R.id.avloader_search_product);
        // Applies the app's shared loader setup from CommonMethods to this screen's indicator.
        CommonMethods.LoaderSetup(mLoader, SearchProductActivity.this);
    }

    /**
     * Hides the action bar title and uses the toolbar's image_home view as the wish list button,
     * which is why onClick handles the wish list under the image_home id.
     */
    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
        wishListIcon = mToolbar.findViewById(R.id.image_home);
        wishListIcon.setVisibility(View.VISIBLE);
        wishListIcon.setImageResource(R.drawable.ic_wishlist_icon);
    }

    /**
     * The sign-out row is shown only for a signed-in user, with the same -1 test used elsewhere.
     */
    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, SearchProductActivity.this);
        totalLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (LASession.getInstance().getUserId(this) == -1) {
            signOutLayout.setVisibility(View.GONE);
        } else {
            signOutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the screen into grid mode. The search box gets weight 1.5 with no right margin; the
     * same parameters are set again each time the filter panel closes. Margins passed to
     * setMargins are in pixels.
     */
    private void initialSetup() {
        filterLayout.setVisibility(View.GONE);
        totalLayout.setVisibility(View.VISIBLE);
        filterIcon.setVisibility(View.VISIBLE);
        filterIcon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
        lp.setMargins(20, 20, 0, 20);
        searchProductText.setLayoutParams(lp);
    }

    /**
     * Dispatches on the clicked view's id. Each branch handles one control: drawer, toolbar,
     * filter headings, clear row, back row or sign out.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home) {
            Intent mIntent = new Intent(SearchProductActivity.this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and removes the
            // activities above it, this one included.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else if (id == R.id.back_arrow) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.filter) {
            // Switches to filter mode: the panel replaces the grid and the empty view, and the
            // search box widens to weight 2 with margins on all sides.
            filterLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            filterIcon.setVisibility(View.GONE);
            ListEmpty.setVisibility(View.GONE);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            mParams.setMargins(20, 20, 20, 20);
            searchProductText.setLayoutParams(mParams);
        } else if (id == R.id.app_image) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        } else if (id == R.id.image_home) {
            //First the user has checked against the usser id weather the user is logged or not
            if (LASession.getInstance().getUserId(this) == -1) {
                Intent intent = new Intent(this, MyCardActivity.class);
                intent.putExtra("from", "signin");
                startActivity(intent);
            } else {
                startActivity(new Intent(this, WishListTitleActivity.class));
            }
        } else if (id == R.id.category_view) {
            categorySetup();
        } else if (id == R.id.price_view) {
            priceSetup();
        } else if (id == R.id.item_view) {
            itemSetup();
        } else if (id == R.id.product_view) {
            brandSetup();
        } else if (id == R.id.filter_clear_layout) {
            // Resets only the labels and the three markers. The grid is not reloaded here; it
            // reloads from offset 0 when the back row is next tapped, because all markers are then
            // empty.
            txtCategory.setText(R.string.category);
            txtProduct.setText(R.string.brand);
            txtPrice.setText(R.string.price);
            txtItem.setText(R.string.division);
            category = "";
            brand = "";
            division = "";
        } else if (id == R.id.list_back) {
            // Goes back one level: an open filter list closes to the three headings; otherwise the
            // panel closes and grid mode is restored.
            if (categoryLayout.getVisibility() == View.VISIBLE || productLayout.getVisibility() == View.VISIBLE || itemLayout.getVisibility() == View.VISIBLE) {
                categoryLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
            } else {
                categoryLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                lp.setMargins(20, 20, 0, 20);
                searchProductText.setLayoutParams(lp);
                // Reloads the full list only when no category, brand or division is set. Example:
                // pick a category, tap clear, tap back; the markers are empty, so the filtered
                // grid is replaced by page one of all products. The price label is not checked.
                if (category.equals("") && brand.equals("") && division.equals("")) {
                    // The pending request is cancelled and productsTemp emptied first, so neither
                    // an older page nor the filtered products end up in the fresh list.
                    if (productCall != null)
                        productCall.cancel();
                    productsTemp.clear();
                    if (productAdapter != null)
                        productAdapter.notifyDataSetChanged();
                    mStart = 0;
                    getProducts(mLimit, mStart);
                }
            }
        } else if (id == R.id.sign_out) {
            // The session is destroyed before the sign-in screen opens, so that screen sees a
            // signed-out state.
            LASession.getInstance().destroy(this);
            Intent signInIntent = new Intent(this, MyCardActivity.class);
            signInIntent.putExtra("from", "signin");
            startActivity(signInIntent);
        }
    }

    /**
     * Sets the two-column grid and its spacing once. setViewAdapter later swaps the layout manager
     * but adds no decoration, so the spacing added here stays.
     */
    private void recyclerViewSetup() {
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(SearchProductActivity.this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(2, 15, true);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Requests one page of all products at the given offset and feeds it to the grid. The first
     * page builds the adapter; later pages are appended to the existing one.
     */
    private void getProducts(int limit, int start) {
        //Network Connection
        if (!NetworkUtil.getInstance(SearchProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(SearchProductActivity.this).showNetworkSettingsAlert(SearchProductActivity.this);
            return;
        }

        //For Showing the Loader
        mLoader.setVisibility(View.VISIBLE);

        //Calling the Service and parsing the values
        ProductService mService = LARestAdapter.createServiceWithoutAuth(ProductService.class, SearchProductActivity.this);
        // Stored so that a text change, the back row or a filter can cancel it before starting
        // another list.
        productCall = mService.getProducts(limit, start);
        productCall.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                // Retrofit's body() is null for an unsuccessful response, so the null check skips
                // it. An empty page also changes no view and leaves mStart as it is.
                products = response.body();
                if (products != null) {

                    if (products.size() != 0) {
                        productsTemp.addAll(products);
                        if (productsTemp.size() != 0) {
                            // mStart is still 0 only for the first page of a list, so this builds
                            // the adapter and its paging listener once per list.
                            if (mStart == 0) {
                                setViewAdapter(productsTemp, "Product");
                            } else {
                                // Later pages were already appended to productsTemp, which the
                                // adapter was given, so only a notification is needed.
                                productAdapter.notifyItemRangeInserted(productAdapter.getItemCount(), products.size() - 1);
                                productAdapter.notifyDataSetChanged();
                            }
                            // Example with mLimit 10: the first page moves mStart from 0 to 10, so
                            // the next scroll asks for offset 10, and the page after that for
                            // offset 20.
                            mStart = mStart + mLimit;
                            ListEmpty.setVisibility(View.GONE);
                            totalLayout.setVisibility(View.VISIBLE);
                        } else {
                            ListEmpty.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.GONE);
                        }
                    }
                }
                //Hide the loader
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                // A cancelled request gave way to a newer one, whose loader stays.
                if (call.isCanceled())
                    return;
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Works like getProducts but sends the search text with the limit and offset, so mStart counts
     * within the search results. Unlike getProducts, a null body shows the empty view; an empty
     * page changes nothing.
     */
    private void getProductBasedOnSearch(int limit, int start, final CharSequence charSequence) {
        //Network Connection
        if (!NetworkUtil.getInstance(SearchProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(SearchProductActivity.this).showNetworkSettingsAlert(SearchProductActivity.this);
            return;
        }

        //For Showing the Loader
        mLoader.setVisibility(View.VISIBLE);

        //Calling the Service and parsing the values
        ProductService mService = LARestAdapter.createServiceWithoutAuth(ProductService.class, SearchProductActivity.this);
        productCall = mService.getProductBasedOnSearch(charSequence, limit, start);
        productCall.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                products = response.body();
                if (products != null) {

                    if (products.size() != 0) {
                        productsTemp.addAll(products);
                        if (mStart == 0) {
                            // The "Search" key makes the paging listener ask for further search
                            // pages instead of the whole list.
                            setViewAdapter(productsTemp, "Search");
                            ListEmpty.setVisibility(View.GONE);
                            totalLayout.setVisibility(View.VISIBLE);
                        } else {
                            productAdapter.notifyItemRangeInserted(productAdapter.getItemCount(), products.size() - 1);
                            productAdapter.notifyDataSetChanged();
                        }

                        // Moves the offset only after a non-empty page, so an empty answer leaves
                        // it where it was.
                        mStart = mStart + mLimit;
                    }
                } else {
                    // Reached only when the body is null, which Retrofit returns for an
                    // unsuccessful response.
                    ListEmpty.setVisibility(View.VISIBLE);
                    totalLayout.setVisibility(View.GONE);
                }
                //Hide the loader
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                // A cancelled request gave way to a newer one, whose loader stays.
                if (call.isCanceled())
                    return;
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Builds a new adapter on the given list and sets it on the grid. For any key but "Category"
     * it also installs a fresh two-column layout manager and a paging listener bound to that
     * manager.
     */
    private void setViewAdapter(ArrayList<Product> products, String listType) {
        productAdapter = new ProductAdapter(products, SearchProductActivity.this);
        productAdapter.setOnItemClickListener(SearchProductActivity.this);
        mRecyclerView.setAdapter(productAdapter);
        if (!listType.equals("Category")) {
            final GridLayoutManager layoutManager = new GridLayoutManager(SearchProductActivity.this, 2);
            mRecyclerView.setLayoutManager(layoutManager);

            // The listener keeps the key it was created with and reads the search box at load
            // time, so the next page uses the text shown at that moment.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Stops asking once the last response came back empty or with an error status.
                    if (SearchProductActivity.this.products != null && SearchProductActivity.this.products.size() != 0) {
                        // A search result pages through the search, not the whole list.
                        if (listType.equals("Search"))
                            getProductBasedOnSearch(mLimit, mStart, searchProductText.getText());
                        else
                            getProducts(mLimit, mStart);
                    }
                }
            });
        }
    }

    /**
     * Fetches the category list and fills categoryRView with names in the chosen language. Both
     * lists are emptied before the request, so reopening the heading never repeats entries.
     */
    private void getCategory() {
        //Network Connection
        if (!NetworkUtil.getInstance(SearchProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(SearchProductActivity.this).showNetworkSettingsAlert(SearchProductActivity.this);
            return;
        }
        // A previous unsuccessful response may have left categoryList null, hence the check before
        // clearing.
        if (categoryList != null)
            categoryList.clear();
        strCategoryList.clear();
        //For Showing the Loader
        mLoader.setVisibility(View.VISIBLE);
        // Built with createService, while the product list and search requests use
        // createServiceWithoutAuth.
        ProductService mService = LARestAdapter.createService(ProductService.class, SearchProductActivity.this);
        mService.getCategory().enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                categoryList = response.body();
                if (categoryList != null) {
                    // One name is added per category in response order, keeping strCategoryList
                    // parallel to categoryList for the position lookups in onItemClick.
                    for (Category category : categoryList) {
                        if (language.equals("English")) {
                            strCategoryList.add(category.getCategoryNameEng());
                        } else {
                            strCategoryList.add(category.getCategoryNameArab());
                        }
                    }
                }
                // Runs on a null body too, giving the list an adapter with no rows, so no stale
                // category can be tapped.
                categoryViewAdapter(strCategoryList);
                mLoader.hide();
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                mLoader.hide();
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }


    /**
     * The "category" key passed here comes back as the type argument of onItemClick, which is how
     * a tap reaches the category branch.
     */
    private void categoryViewAdapter(ArrayList<String> categoryNames) {
        FilterAdapter filterAdapter = new FilterAdapter(categoryNames, SearchProductActivity.this, "category");
        filterAdapter.setOnItemClickListener(SearchProductActivity.this);
        categoryRView.setAdapter(filterAdapter);
    }


    /**
     * Same flow as getCategory for brands: clear both lists, fetch, add one name per brand in
     * order, then set productRView's adapter.
     */
    private void getBrand() {
        //Network Connection
        if (!NetworkUtil.getInstance(SearchProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(SearchProductActivity.this).showNetworkSettingsAlert(SearchProductActivity.this);
            return;
        }
        if (brandList != null)
            brandList.clear();
        strBrandList.clear();
        //For Showing the Loader
        mLoader.setVisibility(View.VISIBLE);
        ProductService mService = LARestAdapter.createService(ProductService.class, SearchProductActivity.this);
        mService.getBrand().enqueue(new Callback<ArrayList<Brand>>() {
            @Override
            public void onResponse(Call<ArrayList<Brand>> call, Response<ArrayList<Brand>> response) {
                brandList = response.body();
                if (brandList != null) {
                    for (Brand brand : brandList) {
                        if (language.equals("English")) {
                            strBrandList.add(brand.getBrandNamdEng());
                        } else {
                            strBrandList.add(brand.getBrandNameArab());
                        }
                    }
                }
                brandViewAdapter(strBrandList);
                mLoader.hide();
            }

            @Override
            public void onFailure(Call<ArrayList<Brand>> call, Throwable t) {
                mLoader.hide();
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }


    /**
     * Brand names go into productRView under the "brand" key.
     */
    private void brandViewAdapter(ArrayList<String> brandNames) {
        FilterAdapter filterAdapter = new FilterAdapter(brandNames, SearchProductActivity.this, "brand");
        filterAdapter.setOnItemClickListener(SearchProductActivity.this);
        productRView.setAdapter(filterAdapter);
    }


    /**
     * Same flow as getCategory for divisions, filling itemRView.
     */
    private void getDivision() {
        //Network Connection
        if (!NetworkUtil.getInstance(SearchProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(SearchProductActivity.this).showNetworkSettingsAlert(SearchProductActivity.this);
            return;
        }
        if (divisionList != null)
            divisionList.clear();
        strDivisionList.clear();
        //For Showing the Loader
        mLoader.setVisibility(View.VISIBLE);
        ProductService mService = LARestAdapter.createService(ProductService.class, SearchProductActivity.this);
        mService.getDivision().enqueue(new Callback<ArrayList<Division>>() {
            @Override
            public void onResponse(Call<ArrayList<Division>> call, Response<ArrayList<Division>> response) {
                divisionList = response.body();
                if (divisionList != null) {
                    for (Division division : divisionList) {
                        if (language.equals("English")) {
                            strDivisionList.add(division.getDivisionNameEng());
                        } else {
                            strDivisionList.add(division.getDivisionNameArab());
                        }
                    }
                }
                divisionViewAdapter(strDivisionList);
                mLoader.hide();
            }

            @Override
            public void onFailure(Call<ArrayList<Division>> call, Throwable t) {
                mLoader.hide();
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }


    /**
     * Division names go into itemRView under the "division" key.
     */
    private void divisionViewAdapter(ArrayList<String> divisionNames) {
        FilterAdapter filterAdapter = new FilterAdapter(divisionNames, SearchProductActivity.this, "division");
        filterAdapter.setOnItemClickListener(SearchProductActivity.this);
        itemRView.setAdapter(filterAdapter);
    }

    /**
     * Fetches all products for one category, brand or division id in a single request and replaces
     * the shown list. The type selects the request and must be one of those three keys.
     */
    private void getProductBasedOnFilter(int id, String type) {
        //Network Connection
        if (!NetworkUtil.getInstance(SearchProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(SearchProductActivity.this).showNetworkSettingsAlert(SearchProductActivity.this);
            return;
        }
        //For Showing the Loader
        mLoader.setVisibility(View.VISIBLE);
        ProductService mProductService = LARestAdapter.createService(ProductService.class, SearchProductActivity.this);
        Call<ArrayList<Product>> mCall = null;
        // With any type other than the three keys, mCall stays null and no request is enqueued.
        switch (type) {
            case "category":
                mCall = mProductService.getProductByCategory(id);
                break;
            case "brand":
                mCall = mProductService.getProductByBrand(id);
                break;
            case "division":
                mCall = mProductService.getProductByDivision(id);
                break;
        }
        // The list shown stops paging, so no page of it, still coming or asked for later, joins
        // the filtered one.
        if (productCall != null)
            productCall.cancel();
        // Removing the scroll listeners is what stops paging; filter results are then shown under
        // the "Category" key, which adds no new listener.
        mRecyclerView.clearOnScrollListeners();
        // Stored so that a later text change or reload can cancel this filter request too.
        productCall = mCall;
        if (mCall != null) {
            mCall.enqueue(new Callback<ArrayList<Product>>() {
                @Override
                public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                    products = response.body();
                    if (products != null) {

                        // A filter answer holds the whole set for that id, so productsTemp is
                        // emptied first instead of appended to; mStart is not used here.
                        productsTemp.clear();
                        productsTemp.addAll(products);
                        if (productsTemp.size() != 0) {
                            setViewAdapter(productsTemp, "Category");
                            ListEmpty.setVisibility(View.GONE);
                            totalLayout.setVisibility(View.VISIBLE);
                        } else {
                            ListEmpty.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.GONE);
                        }


                    }
                    //Hide the loader
                    mLoader.hide();
                }

                @Override
                public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                    if (call.isCanceled())
                        return;
                    mLoader.hide();
                    Log.d(TAG, "RetrofitError : " + t.getMessage());
                }
            });
        }
    }


    /**
     * Watches the search box and turns each change into a new list, as the comment in
     * onTextChanged explains.
     */
    private void textChangeListener() {
        searchProductText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every change starts from offset 0 with an empty list, so results of an earlier
                // query are not mixed in: its request still in flight is cancelled. The grid's
                // adapter holds that list and is told.
                mStart = 0;
                if (productCall != null)
                    productCall.cancel();
                productsTemp.clear();
                if (productAdapter != null)
                    productAdapter.notifyDataSetChanged();
                // Only three or more characters trigger a search, and an emptied box reloads all
                // products. Example: typing "a" then "ab" leaves an empty grid with no request;
                // "abc" searches; deleting back to "" loads page one of all products.
                if (charSequence.length() >= 3) {
                    getProductBasedOnSearch(mLimit, mStart, charSequence);
                } else if (charSequence.length() == 0) {
                    getProducts(mLimit, mStart);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Opens the category list in place of the three headings and fetches the categories again each
     * time it is opened.
     */
    private void categorySetup() {
        categoryView.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.VISIBLE);
        productView.setVisibility(View.GONE);
        itemView.setVisibility(View.GONE);
        arrowLayout.setVisibility(View.GONE);
        categoryRView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        categoryRView.setLayoutManager(layoutManager);
        getCategory();
    }


    /**
     * Same as categorySetup for brands, which are shown in productRView.
     */
    private void brandSetup() {
        productView.setVisibility(View.GONE);
        productLayout.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);
        itemView.setVisibility(View.GONE);
        arrowLayout.setVisibility(View.GONE);
        productRView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productRView.setLayoutManager(layoutManager);
        getBrand();
    }

    /**
     * Builds the price choices locally with no request. The list is cleared first, so reopening
     * the heading does not add a second set of four rows.
     */
    private void priceSetup() {
        priceList.clear();
        categoryView.setVisibility(View.GONE);
        itemView.setVisibility(View.GONE);
        productView.setVisibility(View.GONE);
        arrowLayout.setVisibility(View.GONE);
        priceRView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        priceRView.setLayoutManager(layoutManager);
        // These four strings are shown as they stand; the filter onItemClick copies the tapped one
        // into txtPrice by position.
        priceList.add("Any Price");
        priceList.add("Hidh to Low");
        priceList.add("Low to Hign");
        priceList.add("Medium");
        FilterAdapter mAdapter = new FilterAdapter(priceList, SearchProductActivity.this, "price");
        mAdapter.setOnItemClickListener(SearchProductActivity.this);
        priceRView.setAdapter(mAdapter);
    }

    /**
     * Same as categorySetup for divisions, shown in itemRView.
     */
    private void itemSetup() {
        itemView.setVisibility(View.GONE);
        itemLayout.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);
        productView.setVisibility(View.GONE);
        arrowLayout.setVisibility(View.GONE);
        itemRView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        itemRView.setLayoutManager(layoutManager);
        getDivision();
    }

    /**
     * Marks the tapped item and passes its id and the drawer layout to
     * CommonMethods.redirectActivity; returning true shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        menuItem.setChecked(true);

        CommonMethods.redirectActivity(menuItem.getItemId(), this, mDrawerLayout);
        return true;
    }

    /**
     * The position indexes the list that ProductAdapter passes back with the tap, not a field of
     * this class.
     */
    @Override
    public void onItemClick(ProductAdapter.ViewHolder viewHolder, int position, ArrayList<Product> products) {
        String productJson = null;
        // The product is sent as a Gson JSON string under "product". If serialising throws, the
        // extra is null and ProductViewActivity still starts.
        try {
            Gson mGson = new Gson();
            productJson = mGson.toJson(products.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(SearchProductActivity.this, ProductViewActivity.class);
        intent.putExtra("product", productJson);
        startActivity(intent);
    }

    /**
     * In grid mode, back returns to MainActivity and finishes this screen. Otherwise it steps back
     * one level like the back row, but without reloading the list.
     */
    @Override
    public void onBackPressed() {
        if (totalLayout.getVisibility() == View.VISIBLE) {
            Intent mIntent = new Intent(SearchProductActivity.this, MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        } else {
            if (categoryLayout.getVisibility() == View.VISIBLE || productLayout.getVisibility() == View.VISIBLE || itemLayout.getVisibility() == View.VISIBLE) {
                categoryLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
            } else {
                categoryLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                lp.setMargins(20, 20, 0, 20);
                searchProductText.setLayoutParams(lp);
            }
        }
    }

    /**
     * Handles a tap in a filter list. The type is the key given to that FilterAdapter, and
     * position indexes the matching model list through the parallel name list. Each branch
     * restores grid mode, shows the picked name and, except for price, requests that id's
     * products.
     */
    @Override
    public void onItemClick(Context mContext, int position, String type) {
        switch (type) {
            case "category":
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.VISIBLE);
                categoryLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lpCategory = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                lpCategory.setMargins(20, 20, 0, 20);
                searchProductText.setLayoutParams(lpCategory);
                if (language.equals("English")) {
                    txtCategory.setText(categoryList.get(position).getCategoryNameEng());
                } else {
                    txtCategory.setText(categoryList.get(position).getCategoryNameArab());
                }
                // Stores the entry's getDescriptionEng value as the category marker that list_back
                // tests for emptiness.
                category = categoryList.get(position).getDescriptionEng();
                getProductBasedOnFilter(categoryList.get(position).getCategoryId(), "category");
                break;
            case "brand":
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.VISIBLE);
                productLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lpBrand = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                lpBrand.setMargins(20, 20, 0, 20);
                searchProductText.setLayoutParams(lpBrand);
                if (language.equals("English")) {
                    txtProduct.setText(brandList.get(position).getBrandNamdEng());
                } else {
                    txtProduct.setText(brandList.get(position).getBrandNameArab());
                }
                // The brand marker is taken from the English name whatever the display language.
                brand = brandList.get(position).getBrandNamdEng();
                getProductBasedOnFilter(brandList.get(position).getBrandId(), "brand");
                break;
            // A price pick sets only txtPrice and the grid layout; it sends no request and sets no
            // marker.
            case "price":
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lpPrice = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                lpPrice.setMargins(20, 20, 0, 20);
                searchProductText.setLayoutParams(lpPrice);
                txtPrice.setText(priceList.get(position));
                break;
            case "division":
                categoryView.setVisibility(View.VISIBLE);
                productView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                lpItem.setMargins(20, 20, 0, 20);
                searchProductText.setLayoutParams(lpItem);
                if (language.equals("English")) {
                    txtItem.setText(divisionList.get(position).getDivisionNameEng());
                } else {
                    txtItem.setText(divisionList.get(position).getDivisionNameArab());
                }
                // The division marker is taken from the English name whatever the display
                // language.
                division = divisionList.get(position).getDivisionNameEng();
                getProductBasedOnFilter(divisionList.get(position).getDivisionId(), "division");
                break;
        }

    }
}
