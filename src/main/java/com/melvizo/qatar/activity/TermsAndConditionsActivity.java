/*
 * Fetches the terms as a JSON object and renders the text for the session language in a WebView. A
 * network check runs first; when offline, only the settings alert appears. The from extra, read in
 * onCreate, is used only by onBackPressed to decide whether to open home before closing.
 */
package com.melvizo.qatar.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;


import com.melvizo.qatar.R;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the served terms text. Opened from the drawer, or from RegisterActivity (from =
 * "RegisterActivity"), where back returns.
 */
public class TermsAndConditionsActivity extends BaseActivity {
    public static final String TAG = "TermsAndConditions";

    private WebView webView;
    private AVLoadingIndicatorView mLoader;
    /**
     * Holds the "from" extra, which is null when the screen is opened without it, as from the
     * drawer.
     */
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        // This is read before any view setup, since only onBackPressed uses it.
        from = getIntent().getStringExtra("from");
        drawerSetup(findViewById(R.id.toolbar));
        initializeView();
        getTermsApiCall();
    }

    private void initializeView() {
        webView = findViewById(R.id.webView1);
        mLoader = findViewById(R.id.avloader_terms_condition);
        CommonMethods.LoaderSetup(mLoader, this);
    }

    private void getTermsApiCall() {
        // When offline, this returns before the loader is shown, so the WebView stays blank.
        if (!NetworkUtil.getInstance(this).isInternet()) {
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        UserService userService = LARestAdapter.createServiceWithoutAuth(UserService.class, this);
        userService.getTermsAndConditions().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject terms = response.body();
                if (terms != null) {
                    // Only the exact session language "English" selects "termsEng"; any other
                    // value selects "termsArab". For example, a session language of "Arabic" loads
                    // terms.get("termsArab").
                    String key = LASession.getInstance().getLanguage(TermsAndConditionsActivity.this).equals("English") ? "termsEng" : "termsArab";
                    // The string is loaded as HTML with no base URL, so the served text is
                    // rendered as markup rather than shown as plain text.
                    webView.loadDataWithBaseURL(null, terms.get(key).getAsString(), "text/html", "UTF-8", null);
                }
                // This runs whether or not a body arrived. A null body leaves the page blank.
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calling equals on the literal handles a null from. A null from opens home, while a value
        // of "RegisterActivity" just finishes, returning to the registration screen.
        if (!"RegisterActivity".equals(from)) {
            openHome();
        }
        finish();
    }
}
