/*
 * Shows one product passed in the launching intent as JSON: its image, its description in the
 * session language, and a quantity counter. A signed-in user can add the product to one or more of
 * their wish lists. The wish-list dialog is built on demand by popupWindowSetup, which fetches the
 * user's lists over Retrofit. layoutSetup then switches the dialog between a selectable list and a
 * create-a-list form. Creating a list fetches the lists again, and saving attaches the checked
 * lists, the user id and the shown quantity to the product before posting it. Shop products hide
 * the wish-list and quantity controls, and going back from them simply finishes.
 */
package com.melvizo.qatar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.WishListItemAdapter;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.LAValidation;
import com.melvizo.qatar.util.NetworkUtil;
import com.melvizo.qatar.util.TouchImageView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the quantity buttons and for every button in the wish-list
 * dialog, and as the adapter's item listener.
 */
public class ProductViewActivity extends BaseActivity implements WishListItemAdapter.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "ProductViewActivity";
    private TouchImageView imageView;
    private TextView description, itemQuantity,price,txtAddWishlist;
    /**
     * title, btnAdd and btnCancel belong to the dialog and are assigned only in popupWindowSetup,
     * so they are null until the dialog has been opened once.
     */
    TextView title, btnAdd, btnCancel;
    private ImageView itemIncrement, itemDecrement;
    ImageView createIcon, backIcon;
    private AVLoadingIndicatorView avLoader;
    private Product product;
    /**
     * Replaced by each fetch's response body, so it can become null when the server returns no
     * body.
     */
    private ArrayList<WishList> wishLists = new ArrayList<>();
    private WishListItemAdapter wishListItemAdapter;
    private LinearLayout addToWishlistBtn;
    /**
     * listCreateLayout is a dialog view, while quantityLayout belongs to the activity layout and
     * is set in initializeView.
     */
    LinearLayout listCreateLayout, quantityLayout;
    Dialog dialog;
    RecyclerView listRecyclerView;
    EditText listName;
    /**
     * Read from the "shopProduct" extra; it decides which controls are hidden and how back
     * navigation behaves.
     */
    Boolean isShopProduct = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_view);

        // initializeView must run first, because toobarSetup and intentRequest both write to the
        // views it looks up.
        initializeView();
        toobarSetup();
        intentRequest();

        txtAddWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of -1 means no one is signed in, so the sign-in screen opens instead
                // of the dialog.
                if(LASession.getInstance().getUserId(ProductViewActivity.this)==-1){
                    Intent intent=new Intent(ProductViewActivity.this,MyCardActivity.class);
                    intent.putExtra("from","signin");
                    startActivity(intent);
                }else{

                    ProductViewActivity.this.popupWindowSetup();
                }
            }
        });
        // Both quantity buttons are handled by this activity's onClick, which updates the
        // product's item quantity.
        itemIncrement.setOnClickListener(this);
        itemDecrement.setOnClickListener(this);
    }

    private void initializeView() {
        imageView = findViewById(R.id.image_view);
        description = findViewById(R.id.DescriptionLabelData);
        RelativeLayout totalLayout = findViewById(R.id.total_layout);
        txtAddWishlist = findViewById(R.id.txt_add_wishlist);
        totalLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        itemQuantity = findViewById(R.id.item_quantity);
        itemIncrement = findViewById(R.id.item_increment);
        itemDecrement = findViewById(R.id.item_decrement);
        avLoader = findViewById(R.id.avloader_product_view);
        addToWishlistBtn = findViewById(R.id.add_to_wishlist_btn);
        quantityLayout=findViewById(R.id.qty_layout);
        price=findViewById(R.id.product_amount);
        // Styles the loader and applies the navigation theme to the add-to-wishlist button.
        CommonMethods.LoaderSetup(avLoader, this);
        CommonMethods.navThemeSetup(addToWishlistBtn, this);
    }

    private void toobarSetup() {
        Toolbar mToolbar = findViewById(R.id.product_view_toolbar);
        ImageView backImage = mToolbar.findViewById(R.id.image_back);
        ImageView homeImage = mToolbar.findViewById(R.id.image_home);
        ImageView toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
        backImage.setVisibility(View.VISIBLE);
        homeImage.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The toolbar's own back and home images handle navigation, so the action bar's up
            // arrow and title stay off.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductViewActivity.this, MainActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is brought
                // to the front and receives the intent, instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        toolbarAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductViewActivity.this, MainActivity.class);
                // Unlike the home image, this sets CLEAR_TOP without SINGLE_TOP, so a
                // standard-mode MainActivity is recreated rather than reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void intentRequest() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The product must arrive as JSON under "product"; every later step dereferences it.
            product = new Gson().fromJson(bundle.getString("product"), Product.class);
        }
        // getBoolean returns false when the key is absent, so an intent without this extra is
        // treated as a non-shop product.
        isShopProduct = getIntent().getExtras().getBoolean("shopProduct");
        if(isShopProduct){
            addToWishlistBtn.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.GONE);
        }

        // The description is set only when English text exists; any language setting other than
        // "English" shows the Arabic text.
        if (product.getDescriptionEng() != null) {

            if(LASession.getInstance().getLanguage(this).equals("English")) {
                description.setText(product.getDescriptionEng());
            }else{
                description.setText(product.getDescriptionArab());
            }
        }
        // The URL joins the base, the test segment and the image path with slashes, then encodes
        // spaces. For example, the path "img/a b.png" ends as ".../img/a%20b.png".
        String imageLink=Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+product.getImagePath();
        imageLink=imageLink.replaceAll(" ","%20");
        CommonMethods.getInstance().loadImageUsingPicasso(this, imageView, imageLink);
    }



    private void getWishListItem() {
        // When offline, this shows the settings alert and returns, so the dialog stays without
        // lists.
        if (!(NetworkUtil.getInstance(this).isInternet())) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        avLoader.setVisibility(View.VISIBLE);

        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
        productService.getWishListItem(LASession.getInstance().getUserId(this)).enqueue(new Callback<ArrayList<WishList>>() {
            @Override
            public void onResponse(Call<ArrayList<WishList>> call, Response<ArrayList<WishList>> response) {
                // The body is null for a non-2xx response; in that case the mode is not changed
                // and only the loader is hidden.
                wishLists = response.body();
                if (wishLists != null) {
                    // A non-empty result shows the selectable list. An empty one opens the create
                    // form with the back icon hidden, because there is no list to return to.
                    if (wishLists.size() != 0) {
                        layoutSetup("Add");
                        ProductViewActivity.this.setViewAdapter(wishLists);
                    } else {
                        backIcon.setVisibility(View.GONE);
                        layoutSetup("Create");
                    }
                }
                avLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<WishList>> call, Throwable t) {
                avLoader.setVisibility(View.GONE);
                Toast.makeText(ProductViewActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void createWishList() {
        if (!(NetworkUtil.getInstance(this).isInternet())) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        // Continues only when LAValidation.isStringEmpty returns true for the name field.
        if (!LAValidation.getInstance().isStringEmpty(listName, this)) {
            return;
        }
        avLoader.setVisibility(View.VISIBLE);
        WishList wishList = new WishList();
        // The typed name is sent both as the list name and as its description.
        wishList.setListName(listName.getText().toString());
        wishList.setDescription(listName.getText().toString());
        wishList.setCreatedBy(LASession.getInstance().getUserId(this));
        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
        productService.createWishList(wishList).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // On 200, the field is cleared and the lists are fetched again, so the new list
                // appears in Add mode. A 404 shows a toast, and any other code just hides the
                // loader.
                if (response.code() == 200) {
                    listName.setText("");
                    getWishListItem();
                } else if (response.code() == 404) {
                    Toast.makeText(getApplicationContext(),R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
                avLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                avLoader.setVisibility(View.GONE);
                Toast.makeText(ProductViewActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }


    private void saveWishList(ArrayList<WishList> wishList) {
        if (!(NetworkUtil.getInstance(this).isInternet())) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        avLoader.setVisibility(View.VISIBLE);
        // Changes the shared product in place: the target lists, the creator, a fixed units string
        // and the quantity read from the counter's text.
        product.setList(wishList);
        product.setCreatedBy(LASession.getInstance().getUserId(this));
        product.setUnits("20kgms");
        product.setQuantity(itemQuantity.getText().toString());
        ProductService productService = LARestAdapter.createServiceWithoutAuth(ProductService.class, this);
        productService.saveWishList(product).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // On success, a toast is shown and the search screen opens; any other status shows
                // a retry toast.
                if (response.code() == 200) {
                    Toast.makeText(ProductViewActivity.this,R.string.product_added_successfully, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ProductViewActivity.this, SearchProductActivity.class);
                    ProductViewActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(ProductViewActivity.this,R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
                avLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                avLoader.setVisibility(View.GONE);
                Toast.makeText(ProductViewActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void setViewAdapter(ArrayList<WishList> wishLists) {
        // A new adapter is built for every fetch, so checks made in an earlier adapter are not
        // carried over.
        wishListItemAdapter = new WishListItemAdapter(wishLists, this);
        wishListItemAdapter.setOnItemClickListener(this);
        listRecyclerView.setAdapter(wishListItemAdapter);
    }

    /**
     * "Add" shows the list and the create icon. Any other value shows the create form and leaves
     * backIcon to the caller: getWishListItem hides it, while the create icon shows it.
     */
    private void layoutSetup(String type) {
        if (type.equals("Add")) {
            title.setText(R.string.select_a_list);
            btnAdd.setText(R.string.add);
            listCreateLayout.setVisibility(View.GONE);
            listRecyclerView.setVisibility(View.VISIBLE);
            createIcon.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
        } else {
            title.setText(R.string.create_a_list);
            btnAdd.setText(R.string.create);
            createIcon.setVisibility(View.GONE);
            listCreateLayout.setVisibility(View.VISIBLE);
            listRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A shop product just closes. Otherwise the search screen is reused through CLEAR_TOP plus
        // SINGLE_TOP, and this activity finishes.
        if(isShopProduct){
            finish();
        }
        else{
            Intent intent = new Intent(this, SearchProductActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Follows the same two paths as onBackPressed.
            case android.R.id.home:
                if(isShopProduct){
                    finish();
                }
                else{
                    Intent intent = new Intent(this, SearchProductActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void popupWindowSetup() {
        // Each call builds a new dialog and reassigns every dialog view field, replacing the
        // references from any earlier dialog.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wishlist_popup);
        btnAdd = dialog.findViewById(R.id.btn_add);
        btnCancel = dialog.findViewById(R.id.cancel);
        title = dialog.findViewById(R.id.title);
        listName = dialog.findViewById(R.id.list_name);
        createIcon = dialog.findViewById(R.id.create_icon);
        backIcon = dialog.findViewById(R.id.back_icon);
        listCreateLayout = dialog.findViewById(R.id.list_create_layout);
        listRecyclerView = dialog.findViewById(R.id.wishlist_item);
        CommonMethods.textColorSetup(title, this);
        CommonMethods.navThemeSetup(btnAdd, this);
        listRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listRecyclerView.setLayoutManager(mLayoutManager);
        // The fetch starts before show(), and its callback fills the recycler view once the
        // response arrives.
        getWishListItem();
        btnCancel.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        createIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);dialog.show();
        }

    @Override
    public void onItemClick(WishListItemAdapter.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // The keyboard is hidden only when some view has focus, and then the dialog is
            // dismissed.
            if (this.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            dialog.dismiss();
        } else if (id == R.id.back_icon) {
            layoutSetup("Add");
        } else if (id == R.id.create_icon) {
            backIcon.setVisibility(View.VISIBLE);
            layoutSetup("Create");
        } else if (id == R.id.item_increment) {
            // There is no upper bound; each tap adds one to the product's item quantity.
            int incrementCount = product.getItemQuantity() + 1;
            product.setItemQuantity(incrementCount);
            itemQuantity.setText(String.valueOf(product.getItemQuantity()));
        } else if (id == R.id.item_decrement) {
            int decrementCount = product.getItemQuantity() - 1;
            // The quantity never drops below 1: from 1 the new count is 0, the check fails, and
            // the count stays at 1.
            if (decrementCount > 0) {
                product.setItemQuantity(decrementCount);
                itemQuantity.setText(String.valueOf(product.getItemQuantity()));
            }
        } else if (id == R.id.btn_add) {
            // Create mode is recognised only when the button text is exactly "Create". Any other
            // text is treated as Add mode and saves to the checked lists.
            if (btnAdd.getText().toString().equals("Create")) {
                createWishList();
            } else {
                // No adapter means the lists never arrived, so none is checked.
                ArrayList<WishList> checkedList = wishListItemAdapter == null ? new ArrayList<WishList>() : wishListItemAdapter.checkedList();
                if (checkedList.size() != 0) {
                    saveWishList(checkedList);
                } else {
                    Toast.makeText(ProductViewActivity.this, R.string.please_select_atleast_one_item, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
