/*
 * Shows and saves the signed-in member's profile through a chain of calls. getNationalities fills
 * the spinner first and then calls getUserDetails, which loads the member by the session user id
 * and fills the fields. The order matters because the member's nationality is matched against the
 * loaded list. The loader stays visible from the first request until the details arrive.
 * saveProfile copies the edited fields into the loaded User and sends it back. On success it
 * updates the session and the drawer's greeting.
 */
package com.melvizo.qatar.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;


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
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in member's details, editable and saved on the server. The nationality is chosen
 * from the served list and stored by its English name.
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MyProfileActivity";

    private EditText firstName, lastName, email, phoneNumber, dob;
    private Spinner nationalitySpinner;
    private RadioButton genderMale, genderFemale;
    private Button btnSave;
    private AVLoadingIndicatorView mLoader;

    /**
     * Spinner positions index this list directly, because the names are added in the same order.
     */
    private ArrayList<Nationality> nationalities = new ArrayList<>();
    /**
     * Null until the details load, and saveProfile does nothing while it is null. Because this
     * same object is sent back, fields the screen does not edit keep their loaded values.
     */
    private User userDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        drawerSetup(findViewById(R.id.profile_toolbar));
        initializeView();
        getNationalities();

        btnSave.setOnClickListener(this);
    }

    private void initializeView() {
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
    }

    /*** The list comes first, so the member's nationality can be selected in it. */
    private void getNationalities() {
        // Without internet nothing loads, so userDetails stays null and saving has no effect.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        userService.getNationalities().enqueue(new Callback<ArrayList<Nationality>>() {
            @Override
            public void onResponse(Call<ArrayList<Nationality>> call, Response<ArrayList<Nationality>> response) {
                // A null body keeps the current list (empty at first), and the details are still
                // requested.
                if (response.body() != null) {
                    nationalities = response.body();
                }
                ArrayList<String> names = new ArrayList<>();
                for (Nationality nationality : nationalities) {
                    // Any language other than "English" shows the Arabic names.
                    if (LASession.getInstance().getLanguage(MyProfileActivity.this).equals("English")) {
                        names.add(nationality.getNationalityNameEng());
                    } else {
                        names.add(nationality.getNationalityNameArab());
                    }
                }
                nationalitySpinner.setAdapter(new StringAdapter(MyProfileActivity.this, R.layout.item_spinner, names));
                // Requested only after the spinner has its items, so setSelection has something to
                // select.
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
                // Hides the loader that getNationalities showed, ending the load on both success
                // and error statuses.
                mLoader.setVisibility(View.GONE);
                userDetails = response.body();
                if (userDetails != null) {
                    firstName.setText(userDetails.getFirstName());
                    lastName.setText(userDetails.getLastName());
                    email.setText(userDetails.getEmail());
                    // The phone number comes from the session, not from the server response.
                    phoneNumber.setText(LASession.getInstance().getMobileNo(MyProfileActivity.this));
                    dob.setText(userDetails.getDateOfBirth());
                    // The match uses the English name whatever the display language. With several
                    // matches the last one wins; with none the spinner keeps its default.
                    for (int i = 0; i < nationalities.size(); i++) {
                        if (nationalities.get(i).getNationalityNameEng().equals(userDetails.getNationality())) {
                            nationalitySpinner.setSelection(i);
                        }
                    }
                    // Any other gender value, null included, leaves both buttons unchecked.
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
        // lastName's check runs before the &&, so it is evaluated even when firstName failed.
        isValid = LAValidation.getInstance().isStringEmpty(lastName, this) && isValid;
        if (!isValid || userDetails == null) {
            return;
        }
        // The email is checked only after both names pass.
        if (!LAValidation.isValidEmail(email.getText().toString())) {
            email.setError(getText(R.string.enter_valid_email));
            return;
        }
        userDetails.setFirstName(firstName.getText().toString());
        userDetails.setLastName(lastName.getText().toString());
        userDetails.setEmail(email.getText().toString());
        userDetails.setDateOfBirth(dob.getText().toString());
        // The guard skips the copy when nothing is selected (position -1) or the list is empty.
        // For example, position 2 stores the English name of nationalities[2].
        if (nationalitySpinner.getSelectedItemPosition() >= 0 && !nationalities.isEmpty()) {
            userDetails.setNationality(nationalities.get(nationalitySpinner.getSelectedItemPosition()).getNationalityNameEng());
        }
        // With neither button checked the gender is sent as null.
        userDetails.setGender(genderMale.isChecked() ? "Male" : genderFemale.isChecked() ? "Female" : null);

        mLoader.setVisibility(View.VISIBLE);
        UserService userService = LARestAdapter.createService(UserService.class, this);
        userService.saveUserProfile(userDetails).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                mLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The session takes the values from the sent object, not from the response.
                    // signInTitle then refreshes the drawer's "Hi  name" row.
                    LASession.getInstance().setUserName(MyProfileActivity.this, userDetails.getFirstName());
                    LASession.getInstance().setLastName(MyProfileActivity.this, userDetails.getLastName());
                    LASession.getInstance().setNationality(MyProfileActivity.this, userDetails.getNationality());
                    LASession.getInstance().setDob(MyProfileActivity.this, userDetails.getDateOfBirth());
                    signInTitle();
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
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the home screen.
        openHome();
        finish();
    }
}
