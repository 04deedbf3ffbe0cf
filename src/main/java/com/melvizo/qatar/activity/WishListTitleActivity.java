/*
 * Loads the wish lists of the user whose id is in the session and lists them. When there are none,
 * an empty-state view is shown instead. One popup handles both create and rename, and a
 * confirmation dialog guards delete. Create, rename and delete all go through saveChange, which
 * reloads the lists after a 200. The wishLists field is replaced by each load and indexed by
 * position in the menu and tap handlers.
 */
package com.melvizo.qatar.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.WishListTitleAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.LAValidation;
import com.melvizo.qatar.util.NetworkUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's wish lists. Each can be renamed or deleted from its menu, or opened in
 * WishListActivity; new lists are created from the title row.
 */
public class WishListTitleActivity extends BaseActivity implements View.OnClickListener, WishListTitleAdapter.OnItemClickListener {
    public static final String TAG = "WishListTitleActivity";
    private RecyclerView mRecyclerView;
    private RelativeLayout wishListEmpty;
    private TextView createList;
    private AVLoadingIndicatorView mLoader;
    /**
     * This field is replaced by each load and is the list given to WishListTitleAdapter. Positions
     * from the adapter index into it, and it is null after a response with no body.
     */
    private ArrayList<WishList> wishLists = new ArrayList<>();
    /**
     * This holds the popup currently open. Its close and submit listeners dismiss it through this
     * field, and each popupSetup call replaces it.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list_title);
        drawerSetup(findViewById(R.id.wish_list_title_toolbar));
        initializeView();
        CommonMethods.textColorSetup(createList, this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load starts before the create listener is attached, and neither step depends
        // on the other.
        getWishLists();
        createList.setOnClickListener(this);
    }

    private void initializeView() {
        mRecyclerView = findViewById(R.id.wish_list_title_recycler_view);
        wishListEmpty = findViewById(R.id.wish_list_empty);
        createList = findViewById(R.id.btn_create_list);
        mLoader = findViewById(R.id.avloader_wish_list);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void getWishLists() {
        // When offline, this returns before the loader is shown, and the lists are not loaded.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
        // The lists are fetched by the session user id, which is also stored as the creator of any
        // new list.
        productService.getWishListItem(LASession.getInstance().getUserId(this)).enqueue(new Callback<ArrayList<WishList>>() {
            @Override
            public void onResponse(Call<ArrayList<WishList>> call, Response<ArrayList<WishList>> response) {
                wishLists = response.body();
                if (wishLists != null) {
                    if (wishLists.size() != 0) {
                        wishListEmpty.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        WishListTitleAdapter adapter = new WishListTitleAdapter(wishLists, WishListTitleActivity.this);
                        adapter.setOnItemClickListener(WishListTitleActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        // Zero lists show the empty-state view and hide the RecyclerView. A null
                        // body changes neither view.
                        wishListEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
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
     * Called by WishListTitleAdapter with the chosen wish_list_menu item.
     */
    public void listItemType(MenuItem item, final int listId, int position) {
        if (item.getItemId() == R.id.edit) {
            // Edit looks up the list object by position and opens the popup prefilled with its
            // name.
            popupSetup(wishLists.get(position));
        } else if (item.getItemId() == R.id.delete) {
            // Delete uses the listId argument, not the position, and sends the request only after
            // the user confirms. The negative button just closes the dialog.
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setMessage(R.string.delete_txt)
                    .setPositiveButton(R.string.yess, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            saveChange(LARestAdapter.createServiceWithoutAuth(ProductService.class, WishListTitleActivity.this).deleteWishList(listId));
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    /**
     * Popup with the list name: renames the given list, or creates a new one when it is null.
     */
    private void popupSetup(final WishList wishList) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_layout);
        TextView title = dialog.findViewById(R.id.popup_title);
        final EditText listName = dialog.findViewById(R.id.popup_edittext);
        TextView submit = dialog.findViewById(R.id.submit_button);
        CommonMethods.textColorSetup(title, this);
        CommonMethods.navThemeSetup(submit, this);
        // A non-null list switches the popup to update mode and prefills its name. Null switches
        // it to create mode with an empty field.
        if (wishList != null) {
            title.setText(R.string.update_a_list);
            submit.setText(R.string.update);
            listName.setText(wishList.getListName());
        } else {
            title.setText(R.string.create_a_list);
            submit.setText(R.string.create);
        }
        dialog.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit goes ahead only when LAValidation.isStringEmpty returns true for the
                // field. On false it returns with the popup still open.
                if (!LAValidation.getInstance().isStringEmpty(listName, WishListTitleActivity.this)) {
                    return;
                }
                ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, WishListTitleActivity.this);
                // A rename edits the object held in wishLists in place, so its fields change
                // before the server answers. A create starts from a new WishList.
                WishList list = wishList != null ? wishList : new WishList();
                list.setListName(listName.getText().toString());
                // The description is set to the same text as the name.
                list.setDescription(listName.getText().toString());
                list.setCreatedBy(LASession.getInstance().getUserId(WishListTitleActivity.this));
                // The same non-null check chooses the request: renameWishList for an existing
                // list, createWishList for a new one.
                saveChange(wishList != null ? productService.renameWishList(list) : productService.createWishList(list));
                // The popup is dismissed right after the request is handed to saveChange, without
                // waiting for the response.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a create, rename or delete and reloads the lists when it succeeds.
     */
    private void saveChange(Call<Void> call) {
        // When offline, this returns before anything is sent, and the popup has already been
        // dismissed by the submit handler.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mLoader.setVisibility(View.GONE);
                // Only an exact 200 reloads the lists. Any other status shows the retry toast, and
                // the displayed lists are left as they were.
                if (response.code() == 200) {
                    getWishLists();
                } else {
                    Toast.makeText(WishListTitleActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A failure only hides the loader and logs the message, with no toast.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(WishListTitleAdapter.ViewHolder item, int position) {
        Intent intent = new Intent(this, WishListActivity.class);
        // The id and name are passed as "listId" and "listName", the keys WishListActivity reads
        // for its request and title.
        intent.putExtra("listId", wishLists.get(position).getListId());
        intent.putExtra("listName", wishLists.get(position).getListName());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_create_list) {
            // A null argument opens the popup in create mode.
            popupSetup(null);
        }
    }
}
