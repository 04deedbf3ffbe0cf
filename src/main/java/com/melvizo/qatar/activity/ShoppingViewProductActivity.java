/*
 * Shows a two-column grid of products for one product group of a category, with a horizontal strip
 * of that category's groups above it. onCreate binds the views and layout managers, then
 * intentRequest reads the launching extras: either a category, a product list and a group id
 * passed as JSON, or a serialized filter list whose selected entry picks the category, group and
 * filter request. Both paths fetch the category's groups to fill the strip and set the title.
 * Tapping a group or choosing a sort order re-queries that group's products with the current
 * sortType. The fields category, subCategoryId, sortType and filters carry state between these
 * callbacks and are forwarded to the filter, product-detail and back screens.
 */
package com.melvizo.qatar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ShoppingProductAdapter;
import com.melvizo.qatar.adapter.ShoppingSubCategoryAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.model.FilterItem;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.model.SubCategory;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.ItemSpacingDecoration;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the group strip, the product grid, and the filter and sort
 * buttons, so each adapter's callbacks land in the onItemClick and onClick methods below.
 */
public class ShoppingViewProductActivity extends BaseActivity implements ShoppingSubCategoryAdapter.OnItemClickListener, ShoppingProductAdapter.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "ShoppingViewProduct";
    /**
     * Starts empty, is replaced by the intent's list in the SubCategory path, and is refilled in
     * place by getProductByCategory.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Replaced by each getSubCategory response; the same list goes to the strip's adapter, so
     * onItemClick can index it by adapter position.
     */
    ArrayList<SubCategory> subCategories = new ArrayList<>();
    /**
     * Sent to FilterActivity as a Serializable extra; in the filter path it is replaced by the
     * list that came back in the intent.
     */
    ArrayList<FilterItem> filters=new ArrayList<>();
    private TextView productListEmpty, filter, title, productCount, sort;
    private AVLoadingIndicatorView mLoader;
    private RecyclerView categoryRecyclerView, productRecyclerView;
    private Category category;
    /**
     * Product group currently shown; it picks the title in getSubCategory and is reused by sorting
     * and forwarded to the filter screen.
     */
    private int subCategoryId;
    /**
     * Sort order sent with group queries: "a" by default and for low-to-high or unmatched menu
     * items, "d" for high-to-low.
     */
    private String sortType="a";
    private int selectedItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_category);
        Fresco.initialize(ShoppingViewProductActivity.this);
        // Permits every operation on the main thread, so a blocking call such as
        // getBitmapFromURL's network read runs there without StrictMode raising an error.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Views must be bound and the recycler views given layout managers before intentRequest,
        // which fills them and sets the count text.
        initializeView();
        toolBarSetup();
        categoryRecyclerViewSetup();
        productRecyclerViewSetup();
        intentRequest();
        filter.setOnClickListener(this);
        sort.setOnClickListener(this);
    }

    private void initializeView() {
        categoryRecyclerView = findViewById(R.id.category_recycler_view);
        productRecyclerView = findViewById(R.id.product_recycler_view);
        productListEmpty = findViewById(R.id.view_product_list_empty);
        mLoader = findViewById(R.id.avloader_view_product);
        filter = findViewById(R.id.filter);
        title = findViewById(R.id.view_category_title);
        productCount = findViewById(R.id.product_count);
        sort = findViewById(R.id.sort);
        CommonMethods.LoaderSetup(mLoader, ShoppingViewProductActivity.this);
    }

    private void toolBarSetup() {
        Toolbar toolbar = findViewById(R.id.category_toolbar);
        ImageView back = toolbar.findViewById(R.id.image_back);
        ImageView appImage = toolbar.findViewById(R.id.app_image);
        // Shows the custom back icon, while the action bar's own up arrow and title are turned off
        // so the toolbar's views stand in for them.
        back.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes through the overridden onBackPressed, so this icon also opens the
                // subcategory screen instead of just closing this one.
                onBackPressed();
            }
        });
        appImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent backIntent = new Intent(ShoppingViewProductActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, so
                // this returns to the home screen rather than stacking another copy.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
            }
        });
    }

    /**
     * Chooses the data source from the "from" extra. "SubCategory" means the products arrive ready
     * in the intent; any other value means a filter was applied and products are fetched. With no
     * extras or no "from", nothing is loaded.
     */
    private void intentRequest() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String from = extras.getString("from");
            if (from != null) {
                if (from.equals("SubCategory")) {
                    // category must be present, since getSubCategory is called with its id just
                    // below.
                    category = new Gson().fromJson(extras.getString("Category"), Category.class);
                    Type type = new TypeToken<ArrayList<Product>>() {
                    }.getType();
                    products = new Gson().fromJson(extras.getString("products"), type);
                    // getInt yields 0 when the key is absent, and then no group in the strip
                    // matches for the title.
                    subCategoryId = extras.getInt("SubCategoryId");
                    getSubCategory(category.getCategoryId());
                    // Count wording follows size and language: 3 products give "3 results", 1
                    // gives "1 result", and in Arabic the label comes before the number in the
                    // string.
                    if (products.size() != 0) {
                        productCount.setVisibility(View.VISIBLE);
                        productListEmpty.setVisibility(View.GONE);
                        productRecyclerView.setVisibility(View.VISIBLE);
                        if (products.size() != 1) {
                            if (LASession.getInstance().getLanguage(ShoppingViewProductActivity.this).equals("English")) {
                                productCount.setText(products.size() + " results");
                            } else {
                                productCount.setText(" النتائج" + products.size());
                            }
                        } else {
                            if (LASession.getInstance().getLanguage(ShoppingViewProductActivity.this).equals("English")) {
                                productCount.setText(products.size() + " result");
                            } else {
                                productCount.setText(" نتيجة" + products.size());
                            }
                        }
                        setViewAdapter(products);
                    } else {
                        // INVISIBLE keeps the count's layout space while the empty-list message is
                        // shown.
                        productCount.setVisibility(View.INVISIBLE);
                        productListEmpty.setVisibility(View.VISIBLE);
                        productRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    filters.clear();
                    String type = null;
                    // The incoming list replaces the field, so the cleared list above is
                    // discarded.
                    filters= (ArrayList<FilterItem>) getIntent().getSerializableExtra("filters");
                    // Each selected item overwrites the four values, so when several are selected
                    // the last one wins.
                    for (FilterItem filterItem:filters){
                        if (filterItem.isSelected()) {
                            category = filterItem.getCategory();
                            subCategoryId = filterItem.getSubCategoryId();
                            type = filterItem.getType();
                            selectedItemId = filterItem.getSelectedItemId();
                        }
                    }
                    getSubCategory(category.getCategoryId());
                    // type decides which endpoint getProductBasedOnFilter calls, with
                    // selectedItemId as that endpoint's id.
                    getProductBasedOnFilter(selectedItemId,type);
                }
            }
        }
    }

    private void categoryRecyclerViewSetup() {
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void productRecyclerViewSetup() {
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The decoration is given the same span count, 2, as the grid above.
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(2, 10, true);
        productRecyclerView.addItemDecoration(itemDecoration);
        productRecyclerView.setNestedScrollingEnabled(false);
    }

    private void setViewAdapterForCategory(ArrayList<SubCategory> subCategories) {
        // A new adapter is built for every response, and each one calls back into this activity.
        ShoppingSubCategoryAdapter mAdapter = new ShoppingSubCategoryAdapter(subCategories, this, "ViewProduct");
        mAdapter.setOnItemClickListener(this);
        categoryRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fetches the products of a product group id in the given sort order. With no connection it
     * shows the network alert and leaves the current grid as it was.
     */
    private void getProductByCategory(int id, String type) {
        // The list, which the adapter may hold, is emptied only when an answer arrives. Its items
        // replace the list's, so it only ever holds the latest result.
        if (!NetworkUtil.getInstance(ShoppingViewProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(ShoppingViewProductActivity.this).showNetworkSettingsAlert(ShoppingViewProductActivity.this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        final ProductService service = LARestAdapter.createServiceWithoutAuth(ProductService.class, ShoppingViewProductActivity.this);
        service.getProductByProductGroup(id,type).enqueue(new Callback<ArrayList<Product>>() {
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                ArrayList<Product> groupProducts = response.body();
                // A null body leaves the list and views unchanged, but the loader is still hidden
                // below.
                if (groupProducts != null) {
                    products.clear();
                    products.addAll(groupProducts);
                    if (products.size() != 0) {
                        productCount.setVisibility(View.VISIBLE);
                        productListEmpty.setVisibility(View.GONE);
                        productRecyclerView.setVisibility(View.VISIBLE);
                        if (products.size() != 1) {
                            if (LASession.getInstance().getLanguage(ShoppingViewProductActivity.this).equals("English")) {
                                productCount.setText(products.size() + " results");
                            } else {
                                productCount.setText(" النتائج" + products.size());
                            }
                        } else {
                            if (LASession.getInstance().getLanguage(ShoppingViewProductActivity.this).equals("English")) {
                                productCount.setText(products.size() + " result");
                            } else {
                                productCount.setText(" نتيجة" + products.size());
                            }
                        }
                        // The adapter is rebuilt over the same products object that was just
                        // refilled.
                        setViewAdapter(products);
                    } else {
                        productCount.setVisibility(View.INVISIBLE);
                        productListEmpty.setVisibility(View.VISIBLE);
                        productRecyclerView.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                // A failed request only hides the loader and logs the error, so the grid keeps its
                // previous results.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Installs a fresh adapter each call; product taps return to onItemClick along with the list
     * this adapter holds.
     */
    private void setViewAdapter(ArrayList<Product> products) {
        ShoppingProductAdapter mAdapter = new ShoppingProductAdapter(products, ShoppingViewProductActivity.this);
        mAdapter.setOnItemClickListener(this);
        productRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Downloads and decodes the image at imageUrl on the calling thread, then scales it to 100 by
     * 100. It returns null on an IOException, and the finally block disconnects on both paths.
     */
    public Bitmap getBitmapFromURL(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitMap = BitmapFactory.decodeStream(input);
            input.close();
            Bitmap resizedBitmap = getResizedBitmap(bitMap, 100, 100);
            return resizedBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. For a 200-wide, 400-high
     * bitmap at 100 by 100, scaleWidth is 0.5 and scaleHeight is 0.25. Note that height comes
     * before width in the parameters.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(ShoppingViewProductActivity.this, ShoppingSubCategoryActivity.class);
        Gson gson = new Gson();
        backIntent.putExtra("Category", gson.toJson(category));
        startActivity(backIntent);
        finish();
    }

    /**
     * Fetches the groups of a category to fill the strip, and sets the title to the group whose id
     * equals subCategoryId, in English or Arabic.
     */
    private void getSubCategory(int id) {
        if (!NetworkUtil.getInstance(ShoppingViewProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(ShoppingViewProductActivity.this).showNetworkSettingsAlert(ShoppingViewProductActivity.this);
            return;
        }
        final ProductService service = LARestAdapter.createService(ProductService.class, ShoppingViewProductActivity.this);
        service.getSubCategory(id).enqueue(new Callback<ArrayList<SubCategory>>() {
            public void onResponse(Call<ArrayList<SubCategory>> call, Response<ArrayList<SubCategory>> response) {
                // The field takes the body even when it is null, replacing the list the previous
                // strip adapter was given.
                subCategories = response.body();
                if (subCategories != null && subCategories.size() != 0) {
                    for (SubCategory subCategory:subCategories) {
                        // The title changes only when a group matches; otherwise it keeps its
                        // earlier text.
                        if (subCategory.getProductGroupId() == subCategoryId) {
                            if(LASession.getInstance().getLanguage(ShoppingViewProductActivity.this).equals("English")){
                                title.setText(subCategory.getProductGroupEng());
                            }else{
                                title.setText(subCategory.getProductGroupArab());
                            }
                        }
                    }
                    setViewAdapterForCategory(subCategories);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SubCategory>> call, Throwable t) {
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(ShoppingSubCategoryAdapter.ViewHolder item, int position) {
        // Records the tapped group so later sorting and filtering use it, then reloads that group
        // with the current sortType.
        subCategoryId = subCategories.get(position).getProductGroupId();
        if(LASession.getInstance().getLanguage(ShoppingViewProductActivity.this).equals("English")){
            title.setText(subCategories.get(position).getProductGroupEng());
        }else{
            title.setText(subCategories.get(position).getProductGroupArab());
        }
        getProductByCategory(subCategories.get(position).getProductGroupId(),sortType);
    }

    @Override
    public void onItemClick(ShoppingProductAdapter.ViewHolder item, int position, ArrayList<Product> products) {
        String productJson = null;
        try {
            Gson gson = new Gson();
            productJson = gson.toJson(products.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent productIntent = new Intent(ShoppingViewProductActivity.this, ProductViewActivity.class);
        productIntent.putExtra("product", productJson);
        productIntent.putExtra("shopProduct", true);
        startActivity(productIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter) {
            // Seeds two entries titled Brand and Division only when the list is empty, so a list
            // that came back from the filter screen is sent back unchanged.
            if(filters.isEmpty()){
                FilterItem brandItem=new FilterItem();
                brandItem.setTitleEng("Brand");
                filters.add(brandItem);
                FilterItem divisionItem=new FilterItem();
                divisionItem.setTitleEng("Division");
                filters.add(divisionItem);
            }
            Intent filterIntent = new Intent(ShoppingViewProductActivity.this, FilterActivity.class);
            filterIntent.putExtra("filters",filters);
            filterIntent.putExtra("Category", new Gson().toJson(category));
            filterIntent.putExtra("SubCategoryId", subCategoryId);
            startActivity(filterIntent);
        } else if (id == R.id.sort) {
            popupSetup();
        }
    }
    /**
     * Maps type to one endpoint: Brand, Division or Category, each queried by id. Any other value
     * sends no request. The response goes straight to a new adapter and does not touch the
     * products field.
     */
    private void getProductBasedOnFilter(int id, String type) {
        if (!NetworkUtil.getInstance(ShoppingViewProductActivity.this).isInternet()) {
            NetworkUtil.getInstance(ShoppingViewProductActivity.this).showNetworkSettingsAlert(ShoppingViewProductActivity.this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        ProductService service = LARestAdapter.createService(ProductService.class, ShoppingViewProductActivity.this);
        Call<ArrayList<Product>> productCall = null;
        switch (type) {
            case "Brand":
                productCall = service.getProductByBrand(id);
                break;
            case "Division":
                productCall = service.getProductByDivision(id);
                break;

            case "Category":
                productCall = service.getProductByCategory(id);
                break;

            default:
                break;
        }
        if (productCall != null)
            productCall.enqueue(new Callback<ArrayList<Product>>() {
                @Override
                public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                    ArrayList<Product> filteredProducts = response.body();
                    if (filteredProducts != null) {
                        if (filteredProducts.size() != 0) {
                            productCount.setVisibility(View.VISIBLE);
                            productListEmpty.setVisibility(View.GONE);
                            productRecyclerView.setVisibility(View.VISIBLE);
                            if (filteredProducts.size() != 1) {
                                // The count uses the English wording here whatever the session
                                // language is.
                                productCount.setText(filteredProducts.size() + " results");
                            } else {
                                productCount.setText(filteredProducts.size() + " result");
                            }

                            setViewAdapter(filteredProducts);
                        } else {
                            // GONE here frees the count's space, unlike the INVISIBLE used in the
                            // other two paths.
                            productCount.setVisibility(View.GONE);
                            productListEmpty.setVisibility(View.VISIBLE);
                            productRecyclerView.setVisibility(View.GONE);
                        }
                    }
                    mLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                    mLoader.setVisibility(View.GONE);
                }
            });
    }

    private void popupSetup() {
        // The theme wrapper styles the menu, which is anchored under the sort view.
        Context wrapper = new ContextThemeWrapper(this, R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, sort);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.sort_popup_menu, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Matches on the item's visible title against the string resources, and falls back
                // to ascending when neither matches.
                if (item.getTitle().equals(getText(R.string.low_to_high))) {
                    sortType="a";
                } else if (item.getTitle().equals(getText(R.string.high_to_low))) {
                    sortType="d";
                } else {
                    sortType="a";
                }
                // Both requests are started together and their responses may arrive in either
                // order; the product list uses subCategoryId, the group last shown.
                getSubCategory(category.getCategoryId());
                getProductByCategory(subCategoryId, sortType);
                return true;
            }
        });

        popup.show();//showing popup menu
    }
}
