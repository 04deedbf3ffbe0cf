/*
 * Shows the splash layout for three seconds, then sends the user to the language chooser when the
 * stored language is "Nolang", or otherwise sets the app locale and opens MainActivity. Before the
 * delay, it creates the notification channel on Android O and later, resets the version-dialog
 * flag and stores the encryption key in the session. The delayed task is kept in next, so onStop
 * can cancel it and onRestart can post it again with the full delay.
 */
package com.melvizo.qatar.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.util.LASession;

import java.util.Locale;

public class SplashActivity extends BaseActivity {
    public static final String NOTIF_CHANNEL_ID = "AnsarAndroid#";
    /**
     * Delay in milliseconds before the routing task runs.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private RelativeLayout totlaLayout;
    private ImageView splashImg;
    private final Handler handler = new Handler();
    private Runnable next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // NotificationChannel exists only from API 26, so older devices skip this step.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotifChannel(SplashActivity.this);
        }

        LASession.getInstance().saveVersionDialogStatus(false,this);
        LASession.getInstance().setEncryptionKey(SplashActivity.this, Constant.EncryptionKey);
        totlaLayout = findViewById(R.id.splash_total_layout);
        splashImg = findViewById(R.id.splash_image);

        // onStop takes the pending task back (Back or Home during the delay), onRestart posts it again.
        handler.postDelayed(next = new Runnable() {
            @Override
            public void run() {
                if (LASession.getInstance().getLanguage(SplashActivity.this).equals("Nolang")) {
                    Intent i = new Intent(SplashActivity.this, ChangeLanguageActivity.class);
                    startActivity(i);
                } else {
                    Intent i;
                    if (LASession.getInstance().getLanguage(SplashActivity.this).equals("English")) {
                        setLocale("en");
                        i = new Intent(SplashActivity.this, MainActivity.class);
                    } else {
                        setLocale("ar");
                        i = new Intent(SplashActivity.this, MainActivity.class);
                    }
                    startActivity(i);
                }
                // Finishing the splash screen means Back from the next screen does not return to
                // it.
                finish();

            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(next);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The full delay starts over, so returning to the app waits another three seconds.
        handler.postDelayed(next, SPLASH_TIME_OUT);
    }

    /**
     * Also stores the country id and ISO code constants. It then puts the locale into the
     * resources configuration, so later resource lookups resolve in that language.
     */
    public void setLocale(String lang) {
        LASession.getInstance().setCountryId(this, Constant.CountryID);
        LASession.getInstance().setCountryIsoCode(this, Constant.CountryISOCode);

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    /**
     * Creates a high-importance channel with the default notification sound and public lock-screen
     * visibility. Re-creating a channel with the same id on each launch does not add a second
     * channel.
     */
    private void createNotifChannel(Context context) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationChannel nchan = new NotificationChannel(NOTIF_CHANNEL_ID, "MyApp events", NotificationManager.IMPORTANCE_HIGH);
        AudioAttributes att = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        nchan.setDescription("MyApp event controls");
        nchan.setShowBadge(true);
        nchan.setSound(alarmSound, att);
        nchan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager nManager = context.getSystemService(NotificationManager.class);
        nManager.createNotificationChannel(nchan);
        System.out.println("======channel==id===" + NOTIF_CHANNEL_ID);
        Log.d("Splash====activity====", "createNotifChannel: created=" + NOTIF_CHANNEL_ID);
    }
}
