/*
 * Runs two flows on one screen, picked by the type extra of the launching intent: signing up a new
 * member and signing in an existing one. Sign-up checks the form and sends the user record,
 * AES-encrypted, to request a one-time code. It checks that code locally while a countdown runs,
 * then, once the terms are accepted, registers, logs in, creates the loyalty card and shows the
 * welcome bonus. Sign-in goes straight to login and then looks up the card. Both paths chain
 * asynchronous Retrofit callbacks: token, user id, user details, then card. Each result is written
 * to LASession before the next call reads it, and the form, OTP and terms layouts are swapped in
 * place.
 */
package com.melvizo.qatar.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.EncryptionService;
import com.melvizo.qatar.api.service.PointsService;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.APIError;
import com.melvizo.qatar.model.BonusPoint;
import com.melvizo.qatar.model.EncryptData;
import com.melvizo.qatar.model.ErrorMessage;
import com.melvizo.qatar.model.LoyaltyCard;
import com.melvizo.qatar.model.Token;
import com.melvizo.qatar.model.User;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.LAValidation;
import com.melvizo.qatar.util.MaskWatcher;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import in.myinnos.androidscratchcard.ScratchCard;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the register, forgot-password, verify-OTP, resend and
 * terms-submit controls; onClick dispatches on the view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText email, phoneNumber, password, confirmPassword,otpText;
    private Button register,btnOtpSubmit,btnSubmit;
    private RelativeLayout totalLayout, titleLayout,registerOtpScreen,termsLayout;
    private TextView mTitle, forgotPassword, txtEmail, txtPassword, txtCnfmPassword,timerText,txtResendOtp,termsConditionText;
    private AVLoadingIndicatorView mLoader;
    private ImageView flagImage;
    public static final String TAG = "RegisterActivity";
    /**
     * The from extra of the launching intent; onBackPressed passes it on unchanged to
     * MyCardActivity.
     */
    public String from;
    /**
     * Filled by apiRequest in sign-up mode, then reused as is by the resend link and by
     * userRegistration, so the registered details are those entered before the OTP was requested.
     */
    User userDetails = new User();
    private boolean isChecked =false;
    /**
     * Countdown for the current OTP; it is replaced on every successful OTP response and cancelled
     * on verification or back navigation.
     */
    private CountDownTimer otpTimer;
    private Dialog dialog;
    /**
     * Seconds until another OTP may be requested, as sent by the server in nextOTPTimer; reset to
     * 0 before each request, and a 0 means no countdown is started.
     */
    private int timerValue = 0;
    private CheckBox agreeCheckBox;
    /**
     * otp holds the code returned by the server, which onClick compares with the user's input;
     * type selects the mode and must be set before widgetSetup reads it.
     */
    private String otp,type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // intentMethod must run before widgetSetup, because widgetSetup branches on the type it
        // reads from the intent extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initializeView();
        toolbarSetup();
        intentMethod();
        widgetSetup();
        register.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        btnOtpSubmit.setOnClickListener(this);
        txtResendOtp.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Binds the views, sets the phone mask and flag, and builds the terms sentence with only its
     * link words clickable.
     */
    private void initializeView() {
        totalLayout = findViewById(R.id.register_total_layout);
        titleLayout = findViewById(R.id.register_title_layout);
        mTitle = findViewById(R.id.register_title_text);
        email = findViewById(R.id.txt_email);
        phoneNumber = findViewById(R.id.txt_phone_number);
        register = findViewById(R.id.btn_register);
        password = findViewById(R.id.txt_pwd);
        confirmPassword = findViewById(R.id.txt_confirm_pwd);
        forgotPassword = findViewById(R.id.forgot_password);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtCnfmPassword = findViewById(R.id.txtcnfmPassword);
        registerOtpScreen = findViewById(R.id.otp_layout);
        btnOtpSubmit = findViewById(R.id.btn_vrfy_smile_card);
        txtResendOtp = findViewById(R.id.btn_send_again);
        otpText = findViewById(R.id.otp_text);
        mLoader = findViewById(R.id.avloader_register);
        CommonMethods.LoaderSetup(mLoader,this);
        CommonMethods.navThemeSetup(txtResendOtp,RegisterActivity.this);
        flagImage = findViewById(R.id.flag_image);
        // The mask groups the digits as three, a space, then five; every place that reads the
        // number strips the space before adding the 974 prefix.
        phoneNumber.addTextChangedListener(new MaskWatcher("### #####"));
        flagImage.setImageResource(R.drawable.ic_qatar_flag);
        termsLayout = findViewById(R.id.term_layout);
        agreeCheckBox = findViewById(R.id.terms_check_box);
        termsConditionText = findViewById(R.id.terms_text);
        timerText = findViewById(R.id.timer);

        // Tapping the linked words opens the terms screen, tagged with this activity's name as its
        // from extra.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, TermsAndConditionsActivity.class);
                intent.putExtra("from","RegisterActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        };
        SpannableString termsText;
        if(LASession.getInstance().getLanguage(this).equals("English")){
            termsText = new SpannableString("I have read and accept the Terms and Conditions");
            termsText.setSpan(clickableSpan,27,47,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else {
            termsText = new SpannableString("\u0644\u0642\u062f \u0642\u0631\u0623\u062a \u0648\u0623\u0648\u0627\u0641\u0642 \u0639\u0644\u0649 \u0627\u0644\u0634\u0631\u0648\u0637 \u0648\u0627\u0644\u0623\u062d\u0643\u0627\u0645");
            // For the other language the clickable part is characters 20 to 35 of the escaped
            // string, so the offsets must be updated together with the text.
            termsText.setSpan(clickableSpan,20,35,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        termsConditionText.setText(termsText);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would not respond.
        termsConditionText.setMovementMethod(LinkMovementMethod.getInstance());
        btnSubmit = findViewById(R.id.terms_btn);
    }

    /**
     * Hides the default title and wires the custom back, home and logo images of the toolbar.
     */
    private void toolbarSetup() {
        Toolbar toolbar = findViewById(R.id.register_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ImageView imageBack = toolbar.findViewById(R.id.image_back);
        ImageView appImage = toolbar.findViewById(R.id.app_image);
        ImageView homeImage = toolbar.findViewById(R.id.image_home);
        imageBack.setVisibility(View.VISIBLE);
        homeImage.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens MainActivity without clearing the stack, while the logo handler below adds
        // FLAG_ACTIVITY_CLEAR_TOP.
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        appImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Starts a countdown that shows the remaining seconds and hides the resend link until it ends.
     * A timeout of 0 does nothing, so the resend link keeps its current visibility.
     */
    private void timerSetup(int new_timeOut_in_sec) {
        if (new_timeOut_in_sec != 0) {
            // Seconds to milliseconds: a server value of 60 gives a 60000 ms countdown that ticks
            // once per second.
            int new_timeOut_in_milli_seconds = new_timeOut_in_sec * 1000;
            try {
                txtResendOtp.setVisibility(View.INVISIBLE);
                otpTimer =  new CountDownTimer(new_timeOut_in_milli_seconds, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, so 45500 ms left shows as 45s.
                        long totalSecs = millisUntilFinished / 1000;
                        timerText.setText(getString(R.string.request_otp_in) + " " + totalSecs + "s");
                    }

                    // The empty text set here is what the verify handler in onClick treats as an
                    // expired code.
                    public void onFinish() {
                        timerText.setText("");
                        txtResendOtp.setVisibility(View.VISIBLE);
                    }
                }.start();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Encrypts the text with AES in CBC mode with PKCS5 padding and returns it Base64-encoded. The
     * key string comes from LASession and is used both as the key and, through its first 16
     * characters, as the IV. Its byte length must be a valid AES key size, or init throws; a key
     * shorter than 16 characters makes substring throw first.
     */
    public String encryptAES(String data) throws Exception {

        String secretKey = LASession.getInstance().getEncryptionKey(this);

        // IV is the first 16 characters of the key
        String iv = secretKey.substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // getBytes uses the platform default charset, so the key and IV bytes depend on that
        // charset matching what the server uses.
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(data.getBytes());
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Reverses encryptAES with the same key and IV rule: it Base64-decodes, decrypts and builds a
     * String with the default charset. A bad key, bad padding or malformed Base64 throws, and
     * sendOtpForRegister catches and reports that.
     */
    public String decryptAES(String encryptedData) throws Exception {

        String secretKey = LASession.getInstance().getEncryptionKey(this);

        String iv = secretKey.substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedData));
        return new String(decrypted);
    }

    /**
     * Reads the type and from extras. With no extras, type stays null, and the later type.equals
     * calls in widgetSetup and mandatoryValidation would throw, so callers must send a type.
     */
    private void intentMethod() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            from = extras.getString("from");
        }


    }

    /**
     * Sets the colours and shows either the sign-up fields (email, password, confirmation) or the
     * sign-in fields (phone, password) for the current type.
     */
    private void widgetSetup() {

        totalLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mTitle.setTextColor(Color.parseColor("#757575"));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Any type other than "become_member", including an unknown one, falls through to the
        // sign-in layout.
        if (type.equals("become_member")) {
            mTitle.setText(R.string.become_member);
            email.setVisibility(View.VISIBLE);
            txtEmail.setVisibility(View.VISIBLE);
            password.setVisibility(View.VISIBLE);
            txtPassword.setVisibility(View.VISIBLE);
            txtCnfmPassword.setVisibility(View.VISIBLE);
            confirmPassword.setVisibility(View.VISIBLE);
            forgotPassword.setVisibility(View.GONE);
            register.setText(R.string.register);
        } else {
            mTitle.setText(R.string.already_registered);
            phoneNumber.setVisibility(View.VISIBLE);
            email.setVisibility(View.GONE);
            txtEmail.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
            txtPassword.setVisibility(View.VISIBLE);
            confirmPassword.setVisibility(View.GONE);
            txtCnfmPassword.setVisibility(View.GONE);
            register.setText(R.string.submit);
        }
    }

    /**
     * Handles the register or submit button. onClick disables the button before calling this, so
     * every early return and every failure path below re-enables it. In sign-up mode it ends by
     * requesting an OTP; in sign-in mode it requests a token and continues with getUserId.
     */
    private void apiRequest() {

         // The required-field checks run first, before any network check or loader is shown.
         if (!mandatoryValidation()) {
           register.setEnabled(true);
             return;
         }
        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            register.setEnabled(true);
            return;
        }
        // The loader is shown before the format checks below, so each of their early returns has
        // to hide it again.
        mLoader.setVisibility(View.VISIBLE);

        if (type.equals("become_member")) {

            if(!LAValidation.isValidEmail(email.getText().toString())) {
                register.setEnabled(true);
                email.setError(getText(R.string.enter_valid_email));
                mLoader.setVisibility(View.GONE);
                return;

            }
            if(!CommonMethods.getInstance().isValid(phoneNumber.getText().toString(), phoneNumber)){
                register.setEnabled(true);
                mLoader.setVisibility(View.GONE);
                return;
            }
            else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                register.setEnabled(true);
                confirmPassword.setError(getText(R.string.pwd_cnfrmpwd_mismatch));
                mLoader.setVisibility(View.GONE);
                return;
            }

            userDetails.setEmail(email.getText().toString());
            // The stored number is 974 followed by the digits with the mask space removed: "551
            // 23456" becomes "97455123456".
            userDetails.setPhoneNumber("974" + phoneNumber.getText().toString().replace(" ",""));
            userDetails.setPassword(password.getText().toString());
            userDetails.setConfirmPassword(confirmPassword.getText().toString());
            // The saved ref token from LASession goes out as the device key, together with the
            // fixed login device "Android".
            userDetails.setAppDeviceKey(LASession.getInstance().getSavedRefToken(RegisterActivity.this));
            userDetails.setLoginDevice("Android");
            userDetails.setCountryId(LASession.getInstance().getCountryId(this));
            sendOtpForRegister(userDetails);
        } else {
           if(!CommonMethods.getInstance().isValid(phoneNumber.getText().toString(), phoneNumber)){
               register.setEnabled(true);
               mLoader.setVisibility(View.GONE);
               return;
            }
            // This login uses the service without auth, because no bearer key exists yet. A null
            // body (any non-2xx response) is shown as a wrong username or password.
            UserService registerService =
                    LARestAdapter.createServiceWithoutAuth(UserService.class, this);
            String phn = phoneNumber.getText().toString().replace(" ","");
            Call<Token> call = registerService.userLogin("password", "974" + phn, password.getText().toString());
            call.enqueue(new Callback<Token>() {
                @Override
                public void onResponse(Call<Token> call, Response<Token> response) {
                    Token token = response.body();
                    if (token != null) {
                        // The token is stored as "Bearer " plus the access token; getUserId,
                        // called next, builds its service with createService after this key is in
                        // place.
                        String key = "Bearer "+token.getAccess_token();
                        LASession.getInstance().setKey(RegisterActivity.this, key);
                        getUserId("974"+phoneNumber.getText().toString().replace(" ",""), password.getText().toString());
                    }else{
                        register.setEnabled(true);
                        password.setError(getText(R.string.username_pwd_incorrect));
                        mLoader.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<Token> call, Throwable t) {
                    register.setEnabled(true);
                    mLoader.setVisibility(View.GONE);
                    Log.d(TAG, "RetrofitError : " + t.getMessage());

                }
            });
        }
    }

    /**
     * Requests an OTP for the given user. The user is serialised to JSON, encrypted with
     * encryptAES, wrapped in EncryptData and posted. A successful reply is an encrypted JSON map
     * whose "OTP" and "nextOTPTimer" entries set the expected code and the countdown, and then the
     * OTP screen is shown. Called by apiRequest and again by the resend link.
     */
    private void sendOtpForRegister(User user) {

        Gson gson = new Gson();
        String jsonData = gson.toJson(user);

        String encryptedData;

        try {
            encryptedData = encryptAES(jsonData);
            System.out.println(encryptedData);

        } catch (Exception e) {
            // An encryption failure escapes as an unchecked exception; no request is sent and the
            // button is not re-enabled here.
            throw new RuntimeException(e);
        }

        EncryptData encryptedObject = new EncryptData();
        encryptedObject.setData(encryptedData);

        EncryptionService encryptionService =
                LARestAdapter.createServiceWithoutAuth(EncryptionService.class,this);

        mLoader.setVisibility(View.VISIBLE);
        Call<String> bodyResponse = encryptionService.sendOtpApiCall(encryptedObject);

        // The input field is cleared and timerValue reset before the call, so a resend never keeps
        // the old input or the old interval.
        otpText.setText("");
        timerValue = 0;

        bodyResponse.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    String encryptedData = response.body();

                    try {
                        String decryptedData = decryptAES(encryptedData);

                        // An empty decrypted body leaves the screen unchanged; the finally block
                        // still re-enables the button and hides the loader.
                        if (!decryptedData.isEmpty()) {
                            TypeToken<Map<String, String>> token = new TypeToken<Map<String, String>>() {};
                            // The reply is parsed as string keys to string values, so nextOTPTimer
                            // arrives as text and is parsed below.
                            Map<String, String> returnedMap = gson.fromJson(decryptedData, token.getType());

                            if (returnedMap != null && !returnedMap.isEmpty()) {
                                otp = returnedMap.get("OTP");
                                // A missing or non-numeric nextOTPTimer throws here, and the catch
                                // below reports it with a try-again toast.
                                timerValue = Integer.parseInt(returnedMap.get("nextOTPTimer"));

                                // The screen changes only when a non-empty code was returned;
                                // otherwise the user stays on the form.
                                if(otp!=null && !otp.isEmpty()) {

                                    register.setEnabled(true);
                                    timerSetup(timerValue);
                                    totalLayout.setVisibility(View.GONE);
                                    registerOtpScreen.setVisibility(View.VISIBLE);

                                }
                            }
                        }


                    } catch (Exception e) {
                        Log.e(TAG, "Error decrypting or processing response", e);
                        Toast.makeText(RegisterActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                    } finally {
                        // Runs after both success and exceptions, so the loader never stays
                        // visible for a 2xx response.
                        register.setEnabled(true);
                        mLoader.setVisibility(View.GONE);
                    }


                } else if(response.code()==400){
                    register.setEnabled(true);
                    Gson gson= new GsonBuilder().create();
                    try {
                        if(response.errorBody()!=null){
                            ErrorMessage pError= gson.fromJson(response.errorBody().string(),ErrorMessage.class);
                            if(pError.getMessage().equals("Email already exist")){
                                Toast.makeText(RegisterActivity.this, R.string.email_already_exist, Toast.LENGTH_SHORT).show();
                            } else if (pError.getMessage().equals("Error while sending SMS")) {
                                Toast.makeText(RegisterActivity.this, "Error while sending SMS", Toast.LENGTH_SHORT).show();
                            } else if (pError.getMessage().equals("Unauthorized request")) {
                                Toast.makeText(RegisterActivity.this, "Unauthorized request", Toast.LENGTH_SHORT).show();
                            } else if (pError.getMessage().equals("Not authorized")) {
                                Toast.makeText(RegisterActivity.this, "Not authorized", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(RegisterActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mLoader.setVisibility(View.GONE);
                } else {
                    // Every other non-2xx code is shown with its status code and message; 404 gets
                    // its own wording.
                    if (response.code() == 404) {
                        Log.d(TAG, "Error 404: Resource not found.");
                        Toast.makeText(RegisterActivity.this, "Resource not found. Please try again later.", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, "Error " + response.code() + ": " + response.message());
                        Toast.makeText(RegisterActivity.this, "Error " + response.code() + ": " + response.message(), Toast.LENGTH_LONG).show();
                    }
                    mLoader.setVisibility(View.GONE);
                    register.setEnabled(true);
                    return;
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                register.setEnabled(true);
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());

            }
        });
    }


    /**
     * Registers the collected userDetails after the terms are accepted. On success it disables the
     * verify button and logs in through getAuthendicationKey. A 400 is reported as an existing
     * mobile number; any other failure as try again, and both re-enable the terms submit button.
     */
    private void userRegistration() {

        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            btnSubmit.setEnabled(true);
            return;
        }

        mLoader.setVisibility(View.VISIBLE);
        UserService registerService =
                LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        Call<User> bodyResponse = registerService.userRegister(userDetails);
        bodyResponse.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // A 2xx response with a null body matches neither branch below, so nothing visible
                // happens.
                if (response.isSuccessful()) {
                    if (user != null) {
                        btnOtpSubmit.setEnabled(false);
                        getAuthendicationKey();

                    }
                }
                if (response.code() == 400) {
                    btnSubmit.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, R.string.mobile_no_already_exist, Toast.LENGTH_SHORT).show();
                    mLoader.setVisibility(View.GONE);
                } else if (!response.isSuccessful()) {
                    btnSubmit.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                    mLoader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                btnSubmit.setEnabled(true);
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Logs the new member in with the phone and password from the form to get an access token,
     * stores it as a bearer key, then continues to getUserId. This is the same step the sign-in
     * branch of apiRequest performs inline.
     */
    private void getAuthendicationKey() {

        UserService registerService =
                LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        // The username is the 974-prefixed number with the mask space stripped, built the same way
        // as in apiRequest.
        Call<Token> call = registerService.userLogin("password", "974"+phoneNumber.getText().toString().replace(" ",""), password.getText().toString());
        call.enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                Token token = response.body();
                if (token != null) {
                    String key = "Bearer "+token.getAccess_token();
                    LASession.getInstance().setKey(RegisterActivity.this, key);
                    getUserId("974"+phoneNumber.getText().toString().replace(" ",""), password.getText().toString());
                } else {
                    mLoader.setVisibility(View.GONE);
                    Toast.makeText(RegisterActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());

            }
        });

    }

    /**
     * Resolves the user id for the number and password. On success it stores the mobile number and
     * user id in LASession and loads the details. On failure it reads an APIError from the error
     * body: a message starting "Your account" is shown as is, anything else as a wrong username or
     * password.
     */
    private void getUserId(final String phoneNo, String password) {

        // createService is used here instead of the no-auth variant, since this and every later
        // call run only after a bearer key was stored.
        UserService userService =
                LARestAdapter.createService(UserService.class,  this);
        Call<User> bodyResponse = userService.getUserId(phoneNo, password);
        bodyResponse.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null) {
                    LASession.getInstance().setMobileNo(RegisterActivity.this, phoneNo);
                    LASession.getInstance().setUserId(RegisterActivity.this, user.getUserId());
                    getUserDetails(user.getUserId());
                    Toast.makeText(RegisterActivity.this, R.string.signed_in_successfully, Toast.LENGTH_SHORT).show();

                } else {
                    Gson gson= new GsonBuilder().create();
                    // This path expects a non-null error body; it reads it as a character stream
                    // straight into APIError.
                    APIError pError= gson.fromJson(response.errorBody().charStream(),APIError.class);

                    if(pError.getMessage().startsWith("Your account")) {
                        register.setEnabled(true);
                        Toast.makeText(RegisterActivity.this, pError.getMessage(), Toast.LENGTH_LONG).show();
                        mLoader.setVisibility(View.GONE);
                    }else {
                        register.setEnabled(true);
                        Toast.makeText(RegisterActivity.this, R.string.username_pwd_incorrect, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Loads the profile, stores the name, nationality and date of birth in LASession, and then
     * branches on type. Sign-up goes on to create a card (getCardApi); sign-in looks up the
     * existing card (getBarcodeApi).
     */
    private void getUserDetails(int userId) {

        UserService userService =
                LARestAdapter.createService(UserService.class, this);
        Call<User> bodyResponse = userService.getUserDetailsByUserId(userId);
        bodyResponse.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null) {
                    // The same User object is changed by updateFCMToken and sent back to the
                    // server; that save is not awaited before the card step starts.
                    updateFCMToken(user);
                    LASession.getInstance().setUserName(RegisterActivity.this, user.getFirstName());
                    LASession.getInstance().setLastName(RegisterActivity.this, user.getLastName());
                    LASession.getInstance().setNationality(RegisterActivity.this, user.getNationality());
                    LASession.getInstance().setDob(RegisterActivity.this, user.getDateOfBirth());
                    if (type.equals("become_member")) {
                        getCardApi();
                    } else {
                        getBarcodeApi(user.getUserId());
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
     * Creates the sign-up card for the stored user id and country with member type 1, stores its
     * barcode, and moves on to the bonus pop-up check. A null card body leaves the loader running.
     */
    private void getCardApi() {

        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            return;
        }
        LoyaltyCard newCard = new LoyaltyCard();
        newCard.setUserId(LASession.getInstance().getUserId(RegisterActivity.this));
        newCard.setCountryId(LASession.getInstance().getCountryId(this));
        newCard.setMemberTypeId(1);
        PointsService pointsService =
                LARestAdapter.createService(PointsService.class, this);
        Call<LoyaltyCard> bodyResponse = pointsService.getLoyaltyCard(newCard);
        bodyResponse.enqueue(new Callback<LoyaltyCard>() {
            @Override
            public void onResponse(Call<LoyaltyCard> call, Response<LoyaltyCard> response) {
                LoyaltyCard card = response.body();
                if (card != null) {
                    LASession.getInstance().setBarcode(RegisterActivity.this, card.getBarCode());
                    // The barcode is saved in LASession before getBonusPopUpStatus uses it, so
                    // later screens can read it from the session.
                    getBonusPopUpStatus(card.getBarCode());
                }
            }

            @Override
            public void onFailure(Call<LoyaltyCard> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Sends the same card request as getCardApi, but on success it stores the barcode and goes
     * straight to PointsActivity with no bonus step. getBarcodeApi uses it when the user has no
     * card.
     */
    private void generateNewCard() {

        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            return;
        }
        LoyaltyCard newCard = new LoyaltyCard();
        newCard.setUserId(LASession.getInstance().getUserId(RegisterActivity.this));
        newCard.setCountryId(LASession.getInstance().getCountryId(this));
        newCard.setMemberTypeId(1);
        PointsService pointsService =
                LARestAdapter.createService(PointsService.class, this);
        Call<LoyaltyCard> bodyResponse = pointsService.getLoyaltyCard(newCard);
        bodyResponse.enqueue(new Callback<LoyaltyCard>() {
            @Override
            public void onResponse(Call<LoyaltyCard> call, Response<LoyaltyCard> response) {
                LoyaltyCard card = response.body();
                if (card != null) {
                    LASession.getInstance().setBarcode(RegisterActivity.this, card.getBarCode());
                    mLoader.setVisibility(View.GONE);
                    Intent intent = new Intent(RegisterActivity.this, PointsActivity.class);
                    intent.putExtra("barcode", card.getBarCode());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<LoyaltyCard> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }


    /**
     * Looks up an existing member's card. On success it stores the barcode and opens
     * PointsActivity. A 404 is taken as "no card yet" and handed to generateNewCard. Any other
     * error shows the OTP layout in place of the form, with a try-again toast.
     */
    private void getBarcodeApi(int userId) {
        PointsService pointsService =
                LARestAdapter.createService(PointsService.class, this);
        Call<LoyaltyCard> bodyResponse = pointsService.getBarcodeByUserId(userId);
        bodyResponse.enqueue(new Callback<LoyaltyCard>() {
            @Override
            public void onResponse(Call<LoyaltyCard> call, Response<LoyaltyCard> response) {
                if (response.isSuccessful()) {
                    mLoader.setVisibility(View.GONE);
                    LoyaltyCard card = response.body();
                    if (card != null) {
                        LASession.getInstance().setBarcode(RegisterActivity.this, card.getBarCode());
                        Intent intent = new Intent(RegisterActivity.this, PointsActivity.class);
                        intent.putExtra("barcode", card.getBarCode());
                        startActivity(intent);
                    }
                } else {
                    if (response.code() == 404) {
                        generateNewCard();
                    } else {
                        totalLayout.setVisibility(View.GONE);
                        registerOtpScreen.setVisibility(View.VISIBLE);
                        mLoader.setVisibility(View.GONE);
                        Toast.makeText(RegisterActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                    }
                    mLoader.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<LoyaltyCard> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    /**
     * Checks the required fields for the current mode and returns true only if all of them pass.
     * status collects "any check failed", so the result is its negation. Every validator is called
     * before status is computed, so none is skipped.
     */
    private boolean mandatoryValidation() {

        boolean isEmailValidated, isPwdValidated, isCnfrmPwdValidated, status;
        boolean isPhnValidated;
        if(type.equals("become_member") ) {
            isEmailValidated = LAValidation.getInstance().isStringEmpty(email,RegisterActivity.this);
            isPwdValidated = LAValidation.getInstance().isPasswordValid(password,RegisterActivity.this);
            isCnfrmPwdValidated = LAValidation.getInstance().isPasswordValid(confirmPassword,RegisterActivity.this);
            // In sign-up mode the phone field goes through the same isPasswordValid check as the
            // two password fields.
            isPhnValidated = LAValidation.getInstance().isPasswordValid(phoneNumber,RegisterActivity.this);
            status = !isPhnValidated || !isPwdValidated || !isEmailValidated  || !isCnfrmPwdValidated;
        }else {
            isPhnValidated = LAValidation.getInstance().isStringEmpty(phoneNumber,RegisterActivity.this);
            isPwdValidated = LAValidation.getInstance().isPasswordValid(password,RegisterActivity.this);
            status = !isPhnValidated || !isPwdValidated ;
        }

        return !status;
    }

    /**
     * Dispatches the clicks of the five registered controls by view id.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_register) {
            // The button is disabled here, before apiRequest runs, so a second tap cannot start
            // another request; apiRequest re-enables it on every exit path.
            register.setEnabled(false);
            apiRequest();
        } else if (id == R.id.forgot_password) {
            onShowAlert();
        } else if (id == R.id.btn_vrfy_smile_card) {
            // The input must pass isOTPValid and the countdown must still be running before it is
            // compared with the server's code.
            if(!LAValidation.getInstance().isOTPValid(otpText,RegisterActivity.this)) {
                return;
            }
            // an empty timer text means the countdown has finished
            if(timerText.getText() == "") {
                Toast.makeText(this, R.string.otp_expired,Toast.LENGTH_SHORT).show();
                return;
            }

            // The code is checked on the device against the otp saved from the last OTP response;
            // a match moves on to the terms layout, and a mismatch only shows a toast.
            if(otp.equals(otpText.getText().toString())) {
                registerOtpScreen.setVisibility(View.GONE);
                termsLayout.setVisibility(View.VISIBLE);
                // Stopping the countdown on success keeps onFinish from showing the resend link
                // later.
                if (otpTimer != null) {
                    otpTimer.cancel();
                    timerText.setText("");
                }
            }else {
                Toast.makeText(this, R.string.otp_incorrect,Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_send_again) {
            // Resending reuses the userDetails captured when the form was submitted; edits made to
            // the form since then are not sent.
            sendOtpForRegister(userDetails);
        } else if (id == R.id.terms_btn) {
            // Registration starts only when the agreement box is ticked; the submit button is
            // disabled until userRegistration re-enables it on failure.
            if(agreeCheckBox.isChecked()) {
                btnSubmit.setEnabled(false);
                userRegistration();
            }else{
                Toast.makeText(this, R.string.accept_terms_condition,Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Asks whether to reset the password; yes opens ForgotPasswordActivity, and the dialog can
     * only be closed with one of its two buttons.
     */
    private void onShowAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this,R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.forget_password_dialog))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yess), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(RegisterActivity.this, ForgotPasswordActivity.class);
                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The action bar home item is treated like the hardware back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Goes back one step within the screen: terms to OTP, OTP to form, and from the form to
     * MyCardActivity, finishing this activity.
     */
    @Override
    public void onBackPressed() {

        // The countdown is cancelled on every back press. Returning from terms to OTP therefore
        // leaves the timer text empty, and the verify button then reports an expired code until a
        // new one is requested.
        if (otpTimer != null) {
            otpTimer.cancel();
            timerText.setText("");
        }
        if(registerOtpScreen.getVisibility() == View.VISIBLE){
            registerOtpScreen.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
        } else if(termsLayout.getVisibility() == View.VISIBLE) {
            termsLayout.setVisibility(View.GONE);
            registerOtpScreen.setVisibility(View.VISIBLE);
        }else {
            // Leaves by opening MyCardActivity with the from value this activity was given, rather
            // than returning to whatever screen came before.
            Intent intent = new Intent(this,MyCardActivity.class);
            intent.putExtra("from",from);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Changes the given user to carry the current device key, the login device "Android" and the
     * country id, then saves the profile. The result is only logged and failures are ignored, so
     * nothing waits on it.
     */
    public void updateFCMToken(User user) {

        user.setAppDeviceKey(LASession.getInstance().getSavedRefToken(RegisterActivity.this));
        user.setLoginDevice("Android");
        user.setCountryId(LASession.getInstance().getCountryId(this));

        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            return;
        }
        UserService userService =
                LARestAdapter.createService(UserService.class, this);
        Call<User> bodyResponse = userService.saveUserProfile(user);
        bodyResponse.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        System.out.println("==========fcm key updated====");

                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });

    }

    /**
     * Checks whether a bonus promotion is active for the new card. On 200 with a body it stores
     * the promotion message, shows the success pop-up and credits the welcome bonus. On 404 it
     * goes straight to PointsActivity. The loader is hidden for every response.
     */
    private void getBonusPopUpStatus(final String barcode) {

        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            return;
        }

        PointsService pointsService =
                LARestAdapter.createService(PointsService.class, this);
        Call<BonusPoint> bodyResponse = pointsService.getBonusPopupStatus();
        bodyResponse.enqueue(new Callback<BonusPoint>() {
            @Override
            public void onResponse(Call<BonusPoint> call, Response<BonusPoint> response) {
                if (response.code() == 200) {
                    BonusPoint popUpDetails = response.body();
                    if (popUpDetails != null) {
                        LASession.getInstance().setBonusMessage(RegisterActivity.this, popUpDetails.getPromotionDescriptionMessage());
                        showRegisterSuccessPopUp(popUpDetails, barcode);
                        getBonusPointsByBarcode(barcode);
                    }
                } else if (response.code() == 404) {
                    Intent intent = new Intent(RegisterActivity.this, PointsActivity.class);
                    intent.putExtra("barcode", barcode);
                    startActivity(intent);
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BonusPoint> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());

            }
        });
    }

    /**
     * Credits the welcome bonus by posting a one-item list for the barcode: invoice
     * "WelcomeBonus", the welcome flag set, and the other fields empty strings. The response has
     * no body; only the loader reacts to it.
     */
    private void getBonusPointsByBarcode(String barCode) {

        if (!NetworkUtil.getInstance(RegisterActivity.this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(RegisterActivity.this);
            return;
        }

        mLoader.setVisibility(View.VISIBLE);
        ArrayList<BonusPoint> bonusPointsList = new ArrayList<>();
        BonusPoint bonusPoint = new BonusPoint();
        bonusPoint.setBarCode(barCode);
        bonusPoint.setInvoiceNo("WelcomeBonus");
        bonusPoint.setWelcomeBonus(true);
        bonusPoint.setProductId("");
        bonusPoint.setTerminal("");
        bonusPoint.setStore("");
        bonusPoint.setStaffId("");
        bonusPoint.setStaffName("");
        bonusPoint.setReceiptNo("");
        bonusPointsList.add(bonusPoint);
        PointsService pointsService = LARestAdapter.createService(PointsService.class, this);
        Call<Void> bodyResponse = pointsService.getBonusPointsByBarcode(bonusPointsList);
        bodyResponse.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    mLoader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });

    }

    /**
     * Shows the modal welcome pop-up with the promotion name, the formatted points and the message
     * behind a scratch card. It can only be closed with its OK button, which opens PointsActivity
     * for the barcode.
     */
    private void showRegisterSuccessPopUp(BonusPoint popUpDetails, final String barcode) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_register_success_popup);
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back press or an outside tap, so the OK button is the only way out of
        // the pop-up.
        dialog.setCancelable(false);


        final Button okButton = dialog.findViewById((R.id.ok_button));
        final TextView promoTitle = dialog.findViewById(R.id.popup_title);
        final TextView points = dialog.findViewById(R.id.points);
        final TextView messageContent = dialog.findViewById(R.id.points_content);
        final ScratchCard mScratchCard = dialog.findViewById(R.id.scratchCard);

        promoTitle.setText(popUpDetails.getPromotionName());
        DecimalFormat df = new DecimalFormat("#.##");
        // The points string is parsed as a double and shown with at most two decimals and no
        // trailing zeros: "150.0" shows as "150" and "12.5" as "12.5". A non-numeric value throws
        // here.
        String pointsWithDecimal = df.format(Double.parseDouble(popUpDetails.getPoint()));
        points.setText(pointsWithDecimal + " Points");
        messageContent.setText(popUpDetails.getPromotionDescriptionMessage());

        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // The scratch layer is removed once the reported visible share passes 0.3, showing
                // the whole content underneath.
                if (visiblePercent > 0.3) {
                    mScratchCard.setVisibility(View.GONE);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, PointsActivity.class);
                intent.putExtra("barcode", barcode);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();


    }
}
