/*
 * Shows the items of one wish list, loaded by its id, with a save button and a delete callback
 * used by WishListAdapter. Deletes and saves all go through saveChange. saveChange counts the
 * requests in flight in pending and reloads the list only when the last one returns with HTTP 200.
 * The items field is both the adapter's data and the set of items the save button sends, so a
 * reload replaces what the next save will send.
 */
package com.melvizo.qatar.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.WishListAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.NetworkUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The items of one wish list ("listId" extra). Quantities changed in the rows are saved with the
 * save button; WishListAdapter calls deleteListItem after its confirmation.
 */
public class WishListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WishListActivity";
    private RecyclerView mRecyclerView;
    private RelativeLayout wishListEmpty;
    private Button saveButton;
    private AVLoadingIndicatorView mLoader;
    /**
     * This field is replaced by each load, is the list given to WishListAdapter, and is the list
     * the save button iterates. It is null after a response with no body.
     */
    private ArrayList<WishList> items = new ArrayList<>();
    /**
     * The id comes from the "listId" extra and defaults to 0 when it is missing. Every load is
     * made with this id.
     */
    private int listId;
    /**
     * Requests still running; the items reload once the last one answers.
     */
    private int pending = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        mRecyclerView = findViewById(R.id.wish_list_recycler_view);
        wishListEmpty = findViewById(R.id.wish_list_empty);
        saveButton = findViewById(R.id.btn_item_save);
        mLoader = findViewById(R.id.avloader_wish_list);
        TextView title = findViewById(R.id.wish_list_title);
        CommonMethods.LoaderSetup(mLoader, this);
        CommonMethods.navThemeSetup(saveButton, this);
        backToolbarSetup(R.id.wish_list_toolbar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The id must be read before getListItems runs, since the request uses it.
        listId = getIntent().getIntExtra("listId", 0);
        title.setText(getIntent().getStringExtra("listName"));
        saveButton.setOnClickListener(this);
        getListItems();
    }

    private void getListItems() {
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
        productService.getWishListProducts(listId).enqueue(new Callback<ArrayList<WishList>>() {
            @Override
            public void onResponse(Call<ArrayList<WishList>> call, Response<ArrayList<WishList>> response) {
                // The field is replaced, so a reload after saving hands the adapter a fresh list.
                items = response.body();
                if (items != null) {
                    if (items.size() != 0) {
                        wishListEmpty.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The save button is shown only when there are items. An empty list hides
                        // it, so there is nothing to iterate.
                        saveButton.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(new WishListAdapter(items, WishListActivity.this));
                    } else {
                        wishListEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                    }
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<WishList>> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Called by WishListAdapter once the user confirms the delete.
     */
    public void deleteListItem(int id) {
        // A delete shares the pending counter with the updates, so the list reloads only after
        // every request in flight has answered.
        saveChange(LARestAdapter.createServiceWithoutAuth(ProductService.class, this).deleteWishListItem(id));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_item_save) {
            ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
            // Each item gets its own update request, sent in parallel. For example, three items
            // start three calls and raise pending to 3.
            for (WishList item : items) {
                // One service instance is reused for all updates in a single save.
                saveChange(productService.updateWishListItem(item));
            }
        }
    }

    private void saveChange(Call<Void> call) {
        // When offline, this returns before pending is raised, so a call that never started is not
        // counted.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        // The counter is raised before enqueue, so it already includes this call when any callback
        // runs.
        pending++;
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Each response lowers the count first, whatever its status code.
                pending--;
                mLoader.setVisibility(View.GONE);
                // Any status other than 200 shows a retry toast and skips the reload, even when
                // this was the last call.
                if (response.code() != 200) {
                    Toast.makeText(WishListActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                } else if (pending == 0) {
                    getListItems();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A failed call lowers the count but never reloads. If it is the last to answer,
                // the list is not refreshed.
                pending--;
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }
}
