package com.melvizo.qatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.StringAdapter;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.Nationality;
import com.melvizo.qatar.model.User;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.LAValidation;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in member's details, editable and saved on the server. The nationality is chosen
 * from the served list and stored by its English name.
 */
public class MyProfileActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final String TAG = "MyProfileActivity";

    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private Toolbar mToolbar;
    private ImageView home, backArrow, appImage;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout;
    private EditText firstName, lastName, email, phoneNumber, dob;
    private Spinner nationalitySpinner;
    private RadioButton genderMale, genderFemale;
    private Button btnSave;
    private AVLoadingIndicatorView mLoader;

    private ArrayList<Nationality> nationalities = new ArrayList<>();
    private User userDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initializeView();
        getNationalities();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        home.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        signOut.setOnClickListener(this);
        appImage.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar = findViewById(R.id.profile_toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        appImage = mToolbar.findViewById(R.id.app_image);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        MenuItem signInItem = mDrawer.getMenu().findItem(R.id.menu_signin);
        if (LASession.getInstance().getUserId(this) == -1) {
            signInItem.setTitle(R.string.sign_in);
        } else {
            signInItem.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));
        }
        mDrawer.setNavigationItemSelectedListener(this);
        View drawerHeaderView = mDrawer.getHeaderView(0);
        home = drawerHeaderView.findViewById(R.id.home);
        backArrow = drawerHeaderView.findViewById(R.id.back_arrow);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        firstName = findViewById(R.id.txt_first_name);
        lastName = findViewById(R.id.txt_last_name);
        email = findViewById(R.id.txt_email);
        phoneNumber = findViewById(R.id.txt_phone_number);
        dob = findViewById(R.id.txt_dob);
        nationalitySpinner = findViewById(R.id.txt_nationality);
        genderMale = findViewById(R.id.genderMale);
        genderFemale = findViewById(R.id.genderFemale);
        btnSave = findViewById(R.id.btn_save);
        mLoader = findViewById(R.id.avloader_profile);
        CommonMethods.LoaderSetup(mLoader, this);

        CommonMethods.navThemeSetup(mDrawer, this);
        if (LASession.getInstance().getUserId(this) == -1) {
            signoutLayout.setVisibility(View.GONE);
        } else {
            signoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /*** The list comes first, so the member's nationality can be selected in it. */
    private void getNationalities() {
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        userService.getNationalities().enqueue(new Callback<ArrayList<Nationality>>() {
            @Override
            public void onResponse(Call<ArrayList<Nationality>> call, Response<ArrayList<Nationality>> response) {
                if (response.body() != null) {
                    nationalities = response.body();
                }
                ArrayList<String> names = new ArrayList<>();
                for (Nationality nationality : nationalities) {
                    if (LASession.getInstance().getLanguage(MyProfileActivity.this).equals("English")) {
                        names.add(nationality.getNationalityNameEng());
                    } else {
                        names.add(nationality.getNationalityNameArab());
                    }
                }
                nationalitySpinner.setAdapter(new StringAdapter(MyProfileActivity.this, R.layout.item_spinner, names));
                getUserDetails();
            }

            @Override
            public void onFailure(Call<ArrayList<Nationality>> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void getUserDetails() {
        UserService userService = LARestAdapter.createService(UserService.class, this);
        userService.getUserDetailsByUserId(LASession.getInstance().getUserId(this)).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                mLoader.setVisibility(View.GONE);
                userDetails = response.body();
                if (userDetails != null) {
                    firstName.setText(userDetails.getFirstName());
                    lastName.setText(userDetails.getLastName());
                    email.setText(userDetails.getEmail());
                    phoneNumber.setText(LASession.getInstance().getMobileNo(MyProfileActivity.this));
                    dob.setText(userDetails.getDateOfBirth());
                    for (int i = 0; i < nationalities.size(); i++) {
                        if (nationalities.get(i).getNationalityNameEng().equals(userDetails.getNationality())) {
                            nationalitySpinner.setSelection(i);
                        }
                    }
                    genderMale.setChecked("Male".equals(userDetails.getGender()));
                    genderFemale.setChecked("Female".equals(userDetails.getGender()));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void saveProfile() {
        boolean isValid = LAValidation.getInstance().isStringEmpty(firstName, this);
        isValid = LAValidation.getInstance().isStringEmpty(lastName, this) && isValid;
        if (!isValid || userDetails == null) {
            return;
        }
        if (!LAValidation.isValidEmail(email.getText().toString())) {
            email.setError(getText(R.string.enter_valid_email));
            return;
        }
        userDetails.setFirstName(firstName.getText().toString());
        userDetails.setLastName(lastName.getText().toString());
        userDetails.setEmail(email.getText().toString());
        userDetails.setDateOfBirth(dob.getText().toString());
        if (nationalitySpinner.getSelectedItemPosition() >= 0 && !nationalities.isEmpty()) {
            userDetails.setNationality(nationalities.get(nationalitySpinner.getSelectedItemPosition()).getNationalityNameEng());
        }
        userDetails.setGender(genderMale.isChecked() ? "Male" : genderFemale.isChecked() ? "Female" : null);

        mLoader.setVisibility(View.VISIBLE);
        UserService userService = LARestAdapter.createService(UserService.class, this);
        userService.saveUserProfile(userDetails).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                mLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    LASession.getInstance().setUserName(MyProfileActivity.this, userDetails.getFirstName());
                    LASession.getInstance().setLastName(MyProfileActivity.this, userDetails.getLastName());
                    LASession.getInstance().setNationality(MyProfileActivity.this, userDetails.getNationality());
                    LASession.getInstance().setDob(MyProfileActivity.this, userDetails.getDateOfBirth());
                    mDrawer.getMenu().findItem(R.id.menu_signin).setTitle(getResources().getString(R.string.hi) + "  " + userDetails.getFirstName());
                    Toast.makeText(MyProfileActivity.this, R.string.profile_update_succesfully, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyProfileActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save) {
            saveProfile();
        } else if (id == R.id.home || id == R.id.app_image) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.back_arrow) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.sign_out) {
            LASession.getInstance().destroy(this);
            Intent intent = new Intent(this, MyCardActivity.class);
            intent.putExtra("from", "signin");
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(), this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
