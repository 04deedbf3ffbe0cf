package com.melvizo.qatar.util;

import android.app.NotificationChannel;

/**
 * Creates a {@link NotificationChannel} from the given id, name and importance.
 */
public final class NotificationChannelFactory {

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level first.
     */
    public static NotificationChannel create(String id,
                                             CharSequence name,
                                             int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
