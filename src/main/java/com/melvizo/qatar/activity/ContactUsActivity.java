/*
 * Builds a contact form screen inside a navigation drawer where the user picks a store and a
 * subject, writes a message and sends it to the server. onCreate first binds views, then wires the
 * toolbar, drawer and spinners, then starts three independent asynchronous requests: one prefills
 * name, email and phone from the account, and two fill the store and subject spinners. The stores
 * and queryTypes lists are kept index-aligned with the strings shown in each spinner, so a
 * selected position maps straight to a model object. Submitting validates the fields and
 * selections, posts a User built from the form, and on success clears the message and reloads both
 * spinners.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.StringAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.AboutUsService;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.Query;
import com.melvizo.qatar.model.Store;
import com.melvizo.qatar.model.User;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.DateUtil;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.LAValidation;
import com.melvizo.qatar.util.MaskWatcher;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the drawer's item listener and as the single click handler for the home, back arrow,
 * submit, sign-out and toolbar icon views, switching on the view id in onClick.
 */
public class ContactUsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public static final String TAG = "ContactUsActivity";

    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private EditText email, name, message, invoiceNumber, phoneNumber;
    private TextView txtName, txtEmail, txtMessage, TxtMobileNo,TxtStore, txtQuery,  mTitle;
    private Toolbar mToolbar;
    private View drawerHeaderView;
    private RelativeLayout totalLayout, titleLayout;
    private LinearLayout signOut;
    private ImageView home, toolbarAppIcon, backArrow, flaImageView;
    private Spinner querySpinner, storeSpinner;
    private StringAdapter queryStringAdapter, storeStringAdapter;
    private Button btnSubmit;
    private RelativeLayout signoutLayout;
    private AVLoadingIndicatorView mLoader;

    /**
     * Each of stores and queryTypes holds a placeholder at index 0 followed by the server items,
     * in the same order as storeStrList and queryStrList, which the spinners actually display.
     */
    private ArrayList<Store> stores = new ArrayList<>();
    private ArrayList<Store> storesTemp = new ArrayList<>();
    private ArrayList<Query> queryTypes = new ArrayList<>();
    private ArrayList<Query> queryTypesTemp = new ArrayList<>();
    private ArrayList<String> queryStrList = new ArrayList<>();
    private ArrayList<String> storeStrList = new ArrayList<>();
    /**
     * Set only by the store spinner's selection listener; stays null until a selection event
     * fires, which submitContactDetails checks for.
     */
    public Store storeObj;
    private Query quertObj;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The calls below run in a fixed order: views must be bound before toolbarSetup uses
        // mToolbar, and spinner listeners are attached before the API callbacks install adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initializeView();
        toolbarSetup();
        widgetSetup();
        spinnerSetup();
        getUserDetails();
        getStoresApiCall();
        getQueryApiCall();

        // The toggle keeps the drawer in sync with the toolbar, but its own indicator is turned
        // off and replaced by a custom icon, so opening and closing is done by the click listener
        // below rather than by the toggle.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,  mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // toolbarAppIcon is only assigned in toolbarSetup, so these registrations must stay after
        // that call.
        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        signOut.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);

    }


    /**
     * Binds every view used later; the drawer header and sign-out views are looked up inside the
     * NavigationView rather than the activity layout.
     */
    private void initializeView() {
        mToolbar = findViewById(R.id.contact_us_toolbar);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawer != null) {
            MenuItem signInItem = mDrawer.getMenu().findItem(R.id.menu_signin);
            // A stored user id of -1 is treated as signed out and shows the sign-in title; any
            // other id shows the greeting followed by the stored user name.
            if (LASession.getInstance().getUserId(this) == -1) {
                signInItem.setTitle(R.string.sign_in);
            } else {
                signInItem.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
            }
            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = drawerHeaderView.findViewById(R.id.back_arrow);
        totalLayout = findViewById(R.id.contact_us_total_layout);
        titleLayout = findViewById(R.id.contact_us_title_layout);
        mTitle = findViewById(R.id.contact_us_title);
        name = findViewById(R.id.txt_name);
        email = findViewById(R.id.txt_email);
        invoiceNumber = findViewById(R.id.txt_invoice_number);
        phoneNumber = findViewById(R.id.txt_phone_number);
        btnSubmit = findViewById(R.id.contact_us_submit);
        storeSpinner = findViewById(R.id.store_spinner);
        querySpinner = findViewById(R.id.query_spinner);
        message = findViewById(R.id.txt_message);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        TxtMobileNo = findViewById(R.id.txtMobileNo);
        TxtStore = findViewById(R.id.txtStore);
        txtQuery = findViewById(R.id.txtQuery);
        txtMessage = findViewById(R.id.txtMessage);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        mLoader = findViewById(R.id.avloader_contact_us);
        CommonMethods.LoaderSetup(mLoader,this);
        flaImageView = findViewById(R.id.flag_image);
        flaImageView = findViewById(R.id.flag_image);
        // The mask formats typed digits as three, a space, then five, the same shape
        // getUserDetails writes and submitContactDetails later strips spaces from.
        phoneNumber.addTextChangedListener(new MaskWatcher("### #####"));
        flaImageView.setImageResource(R.drawable.ic_qatar_flag);
    }


    /**
     * The built-in title is hidden because the layout supplies its own title view; the app icon
     * lives inside the toolbar layout.
     */
    private void toolbarSetup() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
    }


    /**
     * Applies drawer theming and fixed white backgrounds, and shows the sign-out row only when a
     * user id other than -1 is stored.
     */
    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        mTitle.setTextColor(Color.parseColor("#757575"));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        totalLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both listeners map the spinner position straight into the model lists, which works because
     * each list and its string list are filled together with the placeholder first. For example, a
     * response of three stores gives four entries in each, and position 2 selects the second
     * server store.
     */
    private void spinnerSetup() {
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                storeObj = stores.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        querySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                quertObj = queryTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only runs when a connection is available; otherwise it shows the network settings alert and
     * leaves the store lists as they were.
     */
    private void getStoresApiCall() {
        if (NetworkUtil.getInstance(this).isInternet()) {
            // The lists are emptied here, before the request, so a reload never duplicates entries
            // already shown.
            mLoader.setVisibility(View.VISIBLE);
            storesTemp.clear();
            storeStrList.clear();
            stores.clear();
            AboutUsService aboutUsService = LARestAdapter.createService(AboutUsService.class,this);
            Call<ArrayList<Store>> call = aboutUsService.getStores();
            call.enqueue(new Callback<ArrayList<Store>>() {
                @Override
                public void onResponse(Call<ArrayList<Store>> call, Response<ArrayList<Store>> response) {
                    // The placeholder is added for any response, successful or not; with a null
                    // body the spinner shows only the placeholder.
                    storeStrList.add(getResources().getString(R.string.select_store));
                    Store storeObj = new Store();
                    storeObj.setStoreNameEng("Select Store");
                    stores.add(storeObj);
                    // storesTemp is replaced by the response list rather than filled, so the
                    // earlier clear only affects the previous response's list.
                    storesTemp = response.body();
                    if (storesTemp != null) {
                        for (Store store : storesTemp) {
                            stores.add(store);
                            // Display names follow the session language: English names when it
                            // equals "English", Arabic names for any other value, while the model
                            // list is the same either way.
                            if (LASession.getInstance().getLanguage(ContactUsActivity.this).equals("English")) {
                                storeStrList.add(store.getStoreNameEng());
                            } else {
                                storeStrList.add(store.getStoreNameArab());
                            }
                        }
                    }
                    // A new adapter is built on each response, and the spinner is enabled only
                    // once data has arrived.
                    mLoader.setVisibility(View.GONE);
                    storeStringAdapter = new StringAdapter(ContactUsActivity.this, R.layout.item_spinner, storeStrList);
                    storeSpinner.setEnabled(true);
                    storeSpinner.setAdapter(storeStringAdapter);
                }

                @Override
                public void onFailure(Call<ArrayList<Store>> call, Throwable t) {
                    // A failed request only hides the loader and logs; the spinner keeps whatever
                    // adapter it had.
                    mLoader.setVisibility(View.GONE);
                    Log.d(TAG, "RetrofitError : " + t.getMessage());
                }
            });
        } else {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
        }
    }

    /**
     * Mirrors getStoresApiCall for subjects, but runs without a connectivity check and does not
     * touch the loader.
     */
    private void getQueryApiCall() {
        queryStrList.clear();
        queryTypesTemp.clear();
        queryTypes.clear();
        AboutUsService aboutUsService = LARestAdapter.createService(AboutUsService.class,this);
        Call<ArrayList<Query>> call = aboutUsService.getQueryTypes();
        call.enqueue(new Callback<ArrayList<Query>>() {
            @Override
            public void onResponse(Call<ArrayList<Query>> call, Response<ArrayList<Query>> response) {
                // The displayed placeholder text comes from resources, while the model placeholder
                // always carries the English "Subject", which is what submitContactDetails
                // compares against regardless of language.
                queryStrList.add(getResources().getString(R.string.subject));
                Query queryObj = new Query();
                queryObj.setQueryTypeEng("Subject");
                queryTypes.add(queryObj);
                queryTypesTemp = response.body();
                if (queryTypesTemp != null) {
                    for (Query query : queryTypesTemp) {
                        queryTypes.add(query);
                        if (LASession.getInstance().getLanguage(ContactUsActivity.this).equals("English")) {
                            queryStrList.add(query.getQueryTypeEng());
                        } else {
                            queryStrList.add(query.getQueryTypeArab());
                        }
                    }
                }
               queryStringAdapter = new StringAdapter(ContactUsActivity.this, R.layout.item_spinner, queryStrList);
                querySpinner.setEnabled(true);
                querySpinner.setAdapter(queryStringAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<Query>> call, Throwable t) {
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Requests the account for the stored user id and, on a successful response with a body, fills
     * and locks the fields; any other outcome leaves the form editable and empty.
     */
    private void getUserDetails() {
            UserService userService = LARestAdapter.createService(UserService.class,this);
            Call<User> call = userService.getUserDetailsByUserId(LASession.getInstance().getUserId(this));
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // The loader is hidden only on a successful response.
                    if (response.isSuccessful()) {
                        mLoader.setVisibility(View.GONE);
                        User user = response.body();
                        if (user != null) {
                            // The name field is locked only when a first name exists, so a user
                            // without one can still type it; email and phone are locked whenever a
                            // user body arrives.
                            if (user.getFirstName() != null) {
                                name.setText(user.getFirstName());
                                name.setEnabled(false);
                            }
                            email.setText(user.getEmail());
                            // Drop the country code and show the number as "### #####"
                            String phnNo = LASession.getInstance().getMobileNo(ContactUsActivity.this);
                            // For example a stored "97455512345" becomes "55512345", then "555"
                            // and "12345", shown as "555 12345".
                            phnNo = phnNo.substring(3);
                            String phnGrpOne = phnNo.substring(0, 3);
                            String phnGrpTwo = phnNo.substring(3);
                            phoneNumber.setText(phnGrpOne + " " + phnGrpTwo);
                            email.setEnabled(false);
                            phoneNumber.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Log.d(TAG, "RetrofitError : " + t.getMessage());
                }
            });
    }

    /**
     * The home and toolbar icon branches both return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which removes activities above an existing MainActivity in the task.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        } else if (id == R.id.back_arrow) {
                mDrawerLayout.closeDrawer(Gravity.START);
        } else if (id == R.id.contact_us_submit) {
                submitContactDetails();
        } else if (id == R.id.sign_out) {
                // The session is destroyed before MyCardActivity starts, so that screen sees no
                // signed-in user; the "from" extra carries "signin".
                LASession.getInstance().destroy(this);
                Intent signout = new Intent(this, MyCardActivity.class);
               signout.putExtra("from","signin");
                startActivity(signout);
        } else if (id == R.id.app_image) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
    }

    /**
     * Marks the tapped item checked and delegates navigation and drawer closing to
     * CommonMethods.redirectActivity; returning true shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(), this, mDrawerLayout);
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: connection, required fields,
     * email format, phone validity, store choice, subject choice. Each failure gives its own
     * feedback and nothing is sent.
     */
    public void submitContactDetails() {
        if (NetworkUtil.getInstance(this).isInternet()) {
            if (mandatoryValidation()){
                if (LAValidation.isValidEmail(email.getText().toString().trim())) {
                    if (CommonMethods.getInstance().isValid(phoneNumber.getText().toString(), phoneNumber)) {
                        // The placeholder is detected by its English store name, so picking index
                        // 0 in either language is rejected the same way.
                        if (storeObj != null && !storeObj.getStoreNameEng().equals("Select Store")) {
                            if (quertObj != null && !quertObj.getQueryTypeEng().equals("Subject")) {
                                mLoader.setVisibility(View.VISIBLE);
                                User userObj = new User();
                                userObj.setName(name.getText().toString());
                                // The masked number has its space removed and the prefix
                                // prepended, for example "555 12345" becomes "97455512345", the
                                // same shape getUserDetails strips its first three characters
                                // from.
                                userObj.setMobileNumber("974"+phoneNumber.getText().toString().replace(" ",""));
                                userObj.setEmail(email.getText().toString());
                                userObj.setMessage(message.getText().toString());
                                userObj.setQueryTypeId(quertObj.getQueryTypeId());
                                userObj.setStoreId(storeObj.getStoreId());
                                // The invoice number field is never copied into the request; it is
                                // only cleared afterwards.
                                userObj.setCreatedDate(DateUtil.getCurrentDate());

                                // The loader shown above is hidden in both callbacks, so it never
                                // stays visible after the request ends.
                                UserService usrService = LARestAdapter.createService(UserService.class,this);
                                Call<User> call = usrService.contactUsByUser(userObj);
                                call.enqueue(new Callback<User>() {
                                    @Override
                                    public void onResponse(Call <User> call, Response <User> response) {
                                        Toast.makeText(ContactUsActivity.this, response.isSuccessful() ? R.string.feedback_send_toast : R.string.please_try_again, Toast.LENGTH_SHORT).show();
                                        mLoader.setVisibility(View.GONE);
                                        // Only the message and invoice fields are reset, and only
                                        // once the server took the message; a refused one stays
                                        // to be sent again. Name, email and phone keep the values
                                        // prefilled from the account.
                                        if (response.isSuccessful())
                                            clearField();
                                    }

                                    @Override
                                    public void onFailure(Call<User> call, Throwable t) {
                                        mLoader.setVisibility(View.GONE);
                                        Toast.makeText(ContactUsActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Toast.makeText(this, R.string.please_select_subject, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.please_select_store, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this, R.string.mobile_no_invalid, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    email.setError(getText(R.string.enter_valid_email));
                }
            }else{
                // Field-level feedback is left to the validation helper; this branch only makes
                // sure the loader is hidden.
                mLoader.setVisibility(View.GONE);
            }

        } else {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
        }
    }

    /**
     * Each isStringEmpty call sits before the && so it runs even after an earlier field failed,
     * letting all three fields be checked in one pass; the result is true only if all three calls
     * return true.
     */
    private boolean mandatoryValidation() {
        boolean isValid=true;
        isValid=LAValidation.getInstance().isStringEmpty(name,this);
        isValid=LAValidation.getInstance().isStringEmpty(email,this) && isValid;
        isValid=LAValidation.getInstance().isStringEmpty(message,this) && isValid;
        return isValid;
    }

    /**
     * Back always returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen,
     * instead of popping to whatever screen opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void clearField(){
        message.setText("");
        invoiceNumber.setText("");
        // Reloading rebuilds both spinners with fresh adapters, so the next submission starts from
        // the placeholder entries again.
        getStoresApiCall();
        getQueryApiCall();
    }
}
