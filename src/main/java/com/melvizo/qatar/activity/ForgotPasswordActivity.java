/*
 * Resets a forgotten password in two server calls. sendOtpApiCall checks the number and posts it
 * with the 974 prefix. On success it locks the number field, swaps the send button for the code
 * section and starts a 60-second countdown, after which "resend" appears. resetPasswordApiCall
 * checks the code, the password and its confirmation, then posts them with the same number;
 * success closes the screen. otpReceiver is registered only between onResume and onPause. The
 * countdown is cancelled in onDestroy.
 */
package com.melvizo.qatar.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.User;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LAValidation;
import com.melvizo.qatar.util.MaskWatcher;
import com.melvizo.qatar.util.NetworkUtil;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password: the server sends a code to the mobile number, and the code with the new
 * password resets it. While the screen shows, the code of an incoming SMS ("otp" broadcast of
 * MySMSBroadCastReceiver) fills the code field.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ForgotPasswordActivity";
    /**
     * Request code passed with the RECEIVE_SMS permission request in onCreate.
     */
    private static final int SMS_REQUEST = 1;

    private EditText phoneNumber, otpText, password, confirmPassword;
    private Button btnSendOtp, btnSubmit;
    private TextView timerText, txtResendOtp;
    private LinearLayout otpLayout;
    private AVLoadingIndicatorView mLoader;
    /**
     * Set by each timerSetup call and kept so onDestroy can cancel it.
     */
    private CountDownTimer otpTimer;

    /**
     * Puts the broadcast's "message" extra into the code field exactly as received, replacing
     * anything typed.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            otpText.setText(intent.getStringExtra("message"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initializeView();
        btnSendOtp.setOnClickListener(this);
        txtResendOtp.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Android delivers no SMS to an app without RECEIVE_SMS; refused, the code is typed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, SMS_REQUEST);
    }

    private void initializeView() {
        backToolbarSetup(R.id.toolbar);
        phoneNumber = findViewById(R.id.txt_phone_number);
        // mobileNumber removes the spaces that this mask pattern contains before the number is
        // sent.
        phoneNumber.addTextChangedListener(new MaskWatcher("### #####"));
        // The send button is R.id.btn_submit and the final submit is R.id.submit_button; onClick
        // tells them apart by these ids.
        btnSendOtp = findViewById(R.id.btn_submit);
        otpLayout = findViewById(R.id.otp_layout);
        otpText = findViewById(R.id.enter_otp);
        timerText = findViewById(R.id.forgot_timer);
        txtResendOtp = findViewById(R.id.resend_button);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);
        btnSubmit = findViewById(R.id.submit_button);
        mLoader = findViewById(R.id.avloader_change_pwd);
        CommonMethods.LoaderSetup(mLoader, this);
        CommonMethods.textColorSetup(txtResendOtp, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each register in onResume has its matching unregister in onPause, so only a visible
        // screen receives codes.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otp"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onPause();
    }

    private String mobileNumber() {
        // For example, "555 12345" becomes "97455512345".
        return "974" + phoneNumber.getText().toString().replace(" ", "");
    }

    /**
     * Counts 60000 ms in 1000 ms ticks and shows whole seconds, so 59400 ms left reads "59s".
     * Resend stays invisible until onFinish clears the text and shows it again.
     */
    private void timerSetup() {
        txtResendOtp.setVisibility(View.INVISIBLE);
        otpTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText(getString(R.string.request_otp_in) + " " + millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                timerText.setText("");
                txtResendOtp.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void sendOtpApiCall() {
        // An invalid number returns before the network check, so no request is sent.
        if (!CommonMethods.getInstance().isValid(phoneNumber.getText().toString(), phoneNumber)) {
            return;
        }
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        User user = new User();
        user.setPhoneNumber(mobileNumber());
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        userService.forgotPassword(user).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mLoader.setVisibility(View.GONE);
                // A non-success status marks the number invalid and leaves the field editable for
                // another try.
                if (response.isSuccessful()) {
                    phoneNumber.setEnabled(false);
                    btnSendOtp.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                    timerSetup();
                } else {
                    phoneNumber.setError(getText(R.string.mobile_no_invalid));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    private void resetPasswordApiCall() {
        // Code and password are checked first, then the confirmation must match. Any failure
        // returns before the loader shows.
        if (!LAValidation.getInstance().isOTPValid(otpText, this)
                || !LAValidation.getInstance().isPasswordValid(password, this)) {
            return;
        }
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(getText(R.string.pwd_cnfrmpwd_mismatch));
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        User user = new User();
        user.setPhoneNumber(mobileNumber());
        user.setOtp(otpText.getText().toString());
        user.setPassword(password.getText().toString());
        user.setConfirmPassword(confirmPassword.getText().toString());
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        // The request carries the same 974-prefixed number as the code request, because the field
        // is locked after the code was sent.
        userService.resetPassword(user).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mLoader.setVisibility(View.GONE);
                // Success closes the screen. Any other status keeps the entered values so the code
                // can be corrected.
                if (response.isSuccessful()) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.pwd_change_successfully, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.otp_incorrect, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first send and every resend take the same path, including validation and the
        // countdown restart.
        if (id == R.id.btn_submit || id == R.id.resend_button) {
            sendOtpApiCall();
        } else if (id == R.id.submit_button) {
            resetPasswordApiCall();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to the views of a destroyed screen.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
