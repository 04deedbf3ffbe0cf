package com.melvizo.qatar.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvizo.qatar.R;
import com.melvizo.qatar.util.LASession;

import java.util.Locale;

/**
 * Parent of every screen. Before the screen is created it applies the stored theme (codes 1 to 4;
 * any other code keeps the manifest theme) and the stored language's locale ("Nolang" keeps the
 * device's), the way SplashActivity.setLocale does.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = LASession.getTheme(this);
        if (theme == 1) {
            setTheme(R.style.AppTheme_Green);
        } else if (theme == 2) {
            setTheme(R.style.AppTheme);
        } else if (theme == 3) {
            setTheme(R.style.AppTheme_Grey);
        } else if (theme == 4) {
            setTheme(R.style.AppTheme_Teal);
        }
        String language = LASession.getInstance().getLanguage(this);
        if (!language.equals("Nolang")) {
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale(language.equals("English") ? "en" : "ar");
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }
}
