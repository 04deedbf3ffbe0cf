/*
 * Wraps a Context to report whether a network is connected and to offer the system wireless
 * settings when it is not.
 */
package com.melvizo.qatar.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.melvizo.qatar.R;

public class NetworkUtil {
    private final Context context;

    private NetworkUtil(Context context) {
        this.context = context;
    }

    public static NetworkUtil getInstance(Context context) {
        // Each call builds a new instance that holds the Context passed in, so nothing is shared
        // between callers.
        return new NetworkUtil(context);
    }

    public boolean isInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both make the answer false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Offers to open the wireless settings.
     */
    public void showNetworkSettingsAlert(final Context context) {
        // The dialog is built from the parameter, not the stored context. It must be an Activity
        // context, because an application context cannot show an AlertDialog. Settings starts the
        // system wireless settings screen, and Cancel only dismisses.
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(R.string.want_to_change_setting)
                .setPositiveButton(R.string.settings, (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
    }
}
