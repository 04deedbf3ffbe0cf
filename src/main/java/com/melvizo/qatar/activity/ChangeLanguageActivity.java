/*
 * Stores the chosen language and the fixed country, then leaves for the home screen. Either button
 * stores the language, then the country id and ISO code from Constant, then openHome runs and this
 * screen finishes. Screens created after that read the new language in BaseActivity.onCreate.
 */
package com.melvizo.qatar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.util.LASession;

/**
 * English or Arabic. The choice and the country are stored in the session, and the dashboard
 * opens in that language (BaseActivity applies it).
 */
public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        Button btnEnglish = findViewById(R.id.btn_english);
        Button btnArabic = findViewById(R.id.btn_arabic);
        btnEnglish.setOnClickListener(this);
        btnArabic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons carry this listener, so any id other than btn_english is
        // btn_arabic.
        if (view.getId() == R.id.btn_english) {
            LASession.getInstance().setLanguage(this, "English");
        } else {
            LASession.getInstance().setLanguage(this, "Arabic");
        }
        LASession.getInstance().setCountryId(this, Constant.CountryID);
        LASession.getInstance().setCountryIsoCode(this, Constant.CountryISOCode);
        openHome();
        // Finishing removes this screen, so back from home does not return to it.
        finish();
    }
}
