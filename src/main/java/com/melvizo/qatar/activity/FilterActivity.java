/*
 * Lets the member pick one brand or one division for a product group and sends the choice back.
 * The intent brings the filter titles as FilterItem objects, the category as JSON and a
 * sub-category id. Tapping a title fetches brands or divisions from the server and shows their
 * names in the session language in a second list. Tapping a name marks that title's FilterItem as
 * the only selection. The callbacks share titlePosition, the fetched lists and names, so a name's
 * position indexes the matching brand or division. "View" returns the whole list with CLEAR_TOP
 * when something is selected.
 */
package com.melvizo.qatar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.FilterAdapter;
import com.melvizo.qatar.adapter.FilterTitleAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Brand;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.model.Division;
import com.melvizo.qatar.model.FilterItem;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Brand and division filters of a product group. The chosen one goes back to
 * ShoppingViewProductActivity in the "filters" list.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener, FilterTitleAdapter.OnItemClickListener, FilterAdapter.OnItemClickListener {
    public static final String TAG = "FilterActivity";
    /**
     * Holds the titles from the intent; each FilterItem also carries its own selection state, and
     * this same list is sent back.
     */
    private ArrayList<FilterItem> filters = new ArrayList<>();
    /**
     * Brands and divisions hold the last server response, and names holds their display strings in
     * the same order. A position in the item list therefore indexes both.
     */
    private ArrayList<Brand> brands = new ArrayList<>();
    private ArrayList<Division> divisions = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private RecyclerView titleRecyclerView, itemRecyclerView;
    private LinearLayout itemLayout;
    private FilterTitleAdapter titleAdapter;
    private AVLoadingIndicatorView mLoader;
    private Category category;
    /**
     * titlePosition is the title tapped last; onItemClick writes the selection into filters at
     * this index.
     */
    private int subCategoryId, titlePosition;
    /**
     * Read once at creation; "English" picks the English names and any other value the Arabic
     * ones.
     */
    private String language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        titleRecyclerView = findViewById(R.id.filter_recycle_view);
        itemRecyclerView = findViewById(R.id.filter_item_recycle_view);
        itemLayout = findViewById(R.id.filter_item_layout);
        mLoader = findViewById(R.id.avloader_filter);
        TextView clearAll = findViewById(R.id.txt_clear_all);
        Button view = findViewById(R.id.btn_view);
        CommonMethods.LoaderSetup(mLoader, this);
        CommonMethods.navThemeSetup(view, this);
        language = LASession.getInstance().getLanguage(this);
        backToolbarSetup(R.id.filter_toolbar);
        titleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Without extras the title list stays empty, category stays null and subCategoryId stays
        // 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filters = (ArrayList<FilterItem>) extras.getSerializable("filters");
            category = new Gson().fromJson(extras.getString("Category"), Category.class);
            subCategoryId = extras.getInt("SubCategoryId");
        }
        titleAdapter = new FilterTitleAdapter(filters, this);
        titleAdapter.setOnItemClickListener(this);
        titleRecyclerView.setAdapter(titleAdapter);
        clearAll.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public void onItemClick(FilterTitleAdapter.ViewHolder holder, int position) {
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        // names is cleared before each request so that it holds the names of one response only.
        titlePosition = position;
        names.clear();
        mLoader.setVisibility(View.VISIBLE);
        ProductService service = LARestAdapter.createService(ProductService.class, this);
        // The titles are "Brand" and "Division"; the title doubles as the filter type.
        if (filters.get(position).getTitleEng().equals("Brand")) {
            service.getBrand().enqueue(new Callback<ArrayList<Brand>>() {
                @Override
                public void onResponse(Call<ArrayList<Brand>> call, Response<ArrayList<Brand>> response) {
                    // When the body is null the item list is not shown and only the loader is
                    // hidden.
                    brands = response.body();
                    if (brands != null) {
                        for (Brand brand : brands) {
                            names.add(language.equals("English") ? brand.getBrandNamdEng() : brand.getBrandNameArab());
                        }
                        showItems("Brand");
                    }
                    mLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ArrayList<Brand>> call, Throwable t) {
                    mLoader.setVisibility(View.GONE);
                    Log.d(TAG, "RetrofitError : " + t.getMessage());
                }
            });
        } else {
            service.getDivision().enqueue(new Callback<ArrayList<Division>>() {
                @Override
                public void onResponse(Call<ArrayList<Division>> call, Response<ArrayList<Division>> response) {
                    divisions = response.body();
                    if (divisions != null) {
                        for (Division division : divisions) {
                            names.add(language.equals("English") ? division.getDivisionNameEng() : division.getDivisionNameArab());
                        }
                        showItems("Division");
                    }
                    mLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ArrayList<Division>> call, Throwable t) {
                    mLoader.setVisibility(View.GONE);
                    Log.d(TAG, "RetrofitError : " + t.getMessage());
                }
            });
        }
    }

    /**
     * type is passed through FilterAdapter and comes back in onItemClick, where it chooses between
     * brands and divisions.
     */
    private void showItems(String type) {
        FilterAdapter filterAdapter = new FilterAdapter(names, this, type);
        filterAdapter.setOnItemClickListener(this);
        itemRecyclerView.setAdapter(filterAdapter);
        itemLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Context context, int position, String type) {
        // Clearing first keeps a single selection. For example, picking a division after a brand
        // leaves only the Division title selected.
        clearSelection();
        FilterItem filterItem = filters.get(titlePosition);
        filterItem.setSelected(true);
        filterItem.setType(type);
        filterItem.setCategory(category);
        filterItem.setSubCategoryId(subCategoryId);
        // position comes from the names list, which was built in the same order as brands or
        // divisions.
        if (type.equals("Brand")) {
            filterItem.setSelectedItemId(brands.get(position).getBrandId());
            filterItem.setSelectedItemEng(brands.get(position).getBrandNamdEng());
            filterItem.setSelectedItemArab(brands.get(position).getBrandNameArab());
        } else {
            filterItem.setSelectedItemId(divisions.get(position).getDivisionId());
            filterItem.setSelectedItemEng(divisions.get(position).getDivisionNameEng());
            filterItem.setSelectedItemArab(divisions.get(position).getDivisionNameArab());
        }
        // Hiding the item list and refreshing the titles shows the chosen name under its title.
        itemLayout.setVisibility(View.GONE);
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Only the flag and the names are reset; the selected id, type, category and sub-category stay
     * on each item.
     */
    private void clearSelection() {
        for (FilterItem filterItem : filters) {
            filterItem.setSelected(false);
            filterItem.setSelectedItemEng(null);
            filterItem.setSelectedItemArab(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_clear_all) {
            clearSelection();
            titleAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_view) {
            // selected ends true when any item in filters is selected.
            boolean selected = false;
            for (FilterItem filterItem : filters) {
                selected = selected || filterItem.isSelected();
            }
            // ShoppingViewProductActivity reads the category and type from a selected item.
            if (selected) {
                Intent intent = new Intent(this, ShoppingViewProductActivity.class);
                // CLEAR_TOP replaces the product screen that opened this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "Filter");
                intent.putExtra("filters", filters);
                startActivity(intent);
            }
            // finish runs in both cases, so with nothing selected the screen simply closes.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open item list; only a second back closes the screen.
        if (itemLayout.getVisibility() == View.VISIBLE) {
            itemLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
