/*
 * Groups helpers used across the app's screens: converting HTML to styled text, applying an asset
 * font whose path comes from StringManager, tinting views by the theme number kept in LASession,
 * routing navigation-drawer item ids to activities, computing distances and barcode bitmaps,
 * loading images, and joining a Wi-Fi network. The five theme helpers share one mapping, in which
 * theme numbers 1 to 4 each pick a resource and any other value leaves the view unchanged. Drawer
 * routing treats a LASession user id of -1 as signed out. The Wi-Fi path runs connectWifi, then on
 * one background thread getWifiIPAddress, readXML and HttpGetRequest.doInBackground in turn.
 */
package com.melvizo.qatar.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.activity.ContactUsActivity;
import com.melvizo.qatar.activity.LocationActivity;
import com.melvizo.qatar.activity.MyCardActivity;
import com.melvizo.qatar.activity.MyProfileActivity;
import com.melvizo.qatar.activity.NewArrivalsActivity;
import com.melvizo.qatar.activity.NotificationActivity;
import com.melvizo.qatar.activity.PointsActivity;
import com.melvizo.qatar.activity.PromotionCategoryActivity;
import com.melvizo.qatar.activity.RedeemHistoryActivity;
import com.melvizo.qatar.activity.SearchProductActivity;
import com.melvizo.qatar.activity.SettingsActivity;
import com.melvizo.qatar.activity.ShoppingCategoryActivty;
import com.melvizo.qatar.activity.TermsAndConditionsActivity;
import com.melvizo.qatar.activity.TransactionHistoryActivity;
import com.melvizo.qatar.activity.WishListTitleActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CommonMethods {
    public static final String TAG = "CommonMethods";

    /**
     * Initialised through getInstance when the class loads, so callers of the instance methods
     * (distance, barcode, image and Wi-Fi helpers) get an object without ever constructing one.
     */
    private static CommonMethods commonMethods = getInstance();

    /**
     * Opaque ARGB pixel values written into the barcode bitmap: 0xFF alpha with all colour
     * channels set for white, and all cleared for black.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Creates the instance only while the field is still null; after class loading the field is
     * already set, so later calls just return it.
     */
    public static CommonMethods getInstance() {
        if (commonMethods == null) {
            synchronized (CommonMethods.class) {
                commonMethods = new CommonMethods();
            }
        }
        return commonMethods;
    }

    /**
     * On API 24 and later the two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY is used,
     * because the one-argument form is deprecated there; older devices only have the one-argument
     * form.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Each call loads a fresh Typeface from the assets, using the path StringManager returns for
     * the "en" key "font", so the font follows that string resource rather than the view's theme.
     */
    public static void setTextViewFont(Context context, TextView textView) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), StringManager.getInstance().getString("en", "font"));
        textView.setTypeface(custom_font);
    }

    public static void setEditTextFont(Context context, EditText editText) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), StringManager.getInstance().getString("en", "font"));
        editText.setTypeface(custom_font);
    }

    public static void setButtonFont(Context context, Button btn) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), StringManager.getInstance().getString("en", "font"));
        btn.setTypeface(custom_font);
    }
    /**
     * Unlike the other font helpers, this one uses a fixed asset path instead of the StringManager
     * lookup.
     */
    public static void setButtonDefault(Context context, Button btn) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerif_Regular.ttf");
        btn.setTypeface(custom_font);
    }

    public static void applyFontToMenuItem(Context context, MenuItem item) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), StringManager.getInstance().getString("en", "font"));
        System.out.println("");
        // MenuItem titles take a CharSequence, so the font is applied as a span over a
        // SpannableString copy of the title and not through a setTypeface call.
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        // The span covers the whole title, from 0 to its length, and INCLUSIVE_INCLUSIVE makes
        // text later inserted at either end take the same font.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Sets a solid background colour for the theme: 4 teal, 2 blue, 3 grey, 1 green.
     * LASession.getTheme is read again for each comparison.
     */
    public static void navThemeSetup(View view, Context context) {
        if (LASession.getTheme(context) == 4) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryColorDark_teal));
        } else if (LASession.getTheme(context) == 2) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.appblue));
        } else if (LASession.getTheme(context) == 3) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryColorDark_grey));
        } else if (LASession.getTheme(context) == 1) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryAccent_green));
        }
    }

    /**
     * Same theme mapping as navThemeSetup, but sets a drawable background; theme 1 uses the pink
     * indicator drawable.
     */
    public static void indicatorSetup(View view, Context context) {
        if (LASession.getTheme(context) == 4) {
            view.setBackgroundResource(R.drawable.indicator_style_teal);
        } else if (LASession.getTheme(context) == 2) {
            view.setBackgroundResource(R.drawable.indicator_style_blue);
        } else if (LASession.getTheme(context) == 3) {
            view.setBackgroundResource(R.drawable.indicator_style_grey);
        } else if (LASession.getTheme(context) == 1) {
            view.setBackgroundResource(R.drawable.indicator_style_pink);
        }
    }


    /**
     * Tints the loading indicator with the same colour resources navThemeSetup uses for each theme
     * number.
     */
    public static void LoaderSetup(AVLoadingIndicatorView view, Context context) {
        if (LASession.getTheme(context) == 4) {
            view.setIndicatorColor(ContextCompat.getColor(context, R.color.primaryColorDark_teal));
        } else if (LASession.getTheme(context) == 2) {
            view.setIndicatorColor(ContextCompat.getColor(context, R.color.appblue));
        } else if (LASession.getTheme(context) == 3) {
            view.setIndicatorColor(ContextCompat.getColor(context, R.color.primaryColorDark_grey));
        } else if (LASession.getTheme(context) == 1) {
            view.setIndicatorColor(ContextCompat.getColor(context, R.color.primaryAccent_green));
        }
    }

    /**
     * Uses colour state lists rather than single colours, so the tab text can change colour with
     * state such as selection.
     */
    public static void tabTextSetup(TextView tabTextView, Context context) {
        if (LASession.getTheme(context) == 4) {
            tabTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.tab_text_color_teal));
        } else if (LASession.getTheme(context) == 2) {
            tabTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.tab_text_color_blue));
        } else if (LASession.getTheme(context) == 3) {
            tabTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.tab_text_color_grey));
        } else if (LASession.getTheme(context) == 1) {
            tabTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.tab_text_color_pink));
        }
    }

    /**
     * Theme 4 uses the teal accent colour here, not the dark teal used by the background helpers.
     */
    public static void textColorSetup(TextView textView, Context context) {
        if (LASession.getTheme(context) == 4) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.primaryAccent_teal));
        } else if (LASession.getTheme(context) == 2) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.appblue));
        } else if (LASession.getTheme(context) == 3) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.primaryColorDark_grey));
        } else if (LASession.getTheme(context) == 1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.primaryAccent_green));
        }
    }

    // barcode generation

    private static String guessAppropriateEncoding(CharSequence contents) {
        // Any character above 0xFF cannot be held in ISO-8859-1, so UTF-8 is requested. Returning
        // null leaves the hints empty, and the barcode writer then uses its own default character
        // set.
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }


    /**
     * Each branch closes the drawer before it starts the next activity. An id with no branch does
     * nothing, and the drawer stays open. For members-only items a signed-out user is sent to
     * MyCardActivity, whose "from" extra is "signin", or "mycbcard" for the card item.
     */
    public static void redirectActivity(int itemId, Context context, DrawerLayout drawer) {

        if (itemId == R.id.menu_setting) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, SettingsActivity.class));

        } else if (itemId == R.id.menu_promotion) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, PromotionCategoryActivity.class));

        } else if (itemId == R.id.menu_contact) {
            drawer.closeDrawer(GravityCompat.START);
            // A user id of -1 means no signed-in user.
            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "signin");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, ContactUsActivity.class));
            }

        } else if (itemId == R.id.menu_myProfile) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, MyProfileActivity.class));

        } else if (itemId == R.id.menu_muclub_card) {
            drawer.closeDrawer(GravityCompat.START);
            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "mycbcard");
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, PointsActivity.class);
                // The points screen receives the stored barcode as an extra, so it is read from
                // LASession at tap time.
                intent.putExtra("barcode", LASession.getInstance().getBarcode(context));
                context.startActivity(intent);
            }

        } else if (itemId == R.id.menu_terms_condition) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, TermsAndConditionsActivity.class));

        } else if (itemId == R.id.menu_location) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, LocationActivity.class));

        } else if (itemId == R.id.menu_wish_list) {
            drawer.closeDrawer(GravityCompat.START);

            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "signin");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, WishListTitleActivity.class));
            }

        } else if (itemId == R.id.menu_search_product) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, SearchProductActivity.class));

        } else if (itemId == R.id.menu_shop_list) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, ShoppingCategoryActivty.class));

        } else if (itemId == R.id.menu_transaction_history) {
            drawer.closeDrawer(GravityCompat.START);
            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "signin");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, TransactionHistoryActivity.class));
            }

        } else if (itemId == R.id.menu_new_arrival) {
            drawer.closeDrawer(GravityCompat.START);
            context.startActivity(new Intent(context, NewArrivalsActivity.class));
        } else if (itemId == R.id.menu_signin) {
            drawer.closeDrawer(GravityCompat.START);
            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "signin");
                context.startActivity(intent);
            } else {
                // A signed-in user who taps sign-in goes to the profile instead, tagged with
                // "from" set to "mainActivity".
                Intent intent = new Intent(context, MyProfileActivity.class);
                intent.putExtra("from", "mainActivity");
                context.startActivity(intent);
            }

        } else if (itemId == R.id.menu_redeem) {
            drawer.closeDrawer(GravityCompat.START);
            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "signin");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, RedeemHistoryActivity.class));
            }

        } else if (itemId == R.id.menu_notification) {
            drawer.closeDrawer(GravityCompat.START);

            if (LASession.getInstance().getUserId(context) == -1) {
                Intent intent = new Intent(context, MyCardActivity.class);
                intent.putExtra("from", "signin");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, NotificationActivity.class));
            }
        }
    }

    /**
     * Returns the first address of the requested family that is not a loopback address, in the
     * order of the interfaces and their addresses. The empty string means either that none was
     * found or that the enumeration threw.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // Loopback addresses are skipped so that only an address reachable from other
                    // hosts is returned.
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                // An IPv6 literal such as "fe80:0:0:0:0:0:0:1%wlan0" carries a zone
                                // after '%'. It is returned as "fe80:0:0:0:0:0:0:1".
                                int delim = sAddr.indexOf('%');
                                // drop ip6 zone suffix
                                return delim < 0 ? sAddr :
                                        sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as the interface enumeration throwing, is logged and falls through
            // to the empty-string result.
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * Haversine great-circle distance in kilometres (6371 is the mean Earth radius in km).
     * Returns 0 when myPosition or destination is null.
     */
    public Float calculateDistance(LatLng myPosition, LatLng destination) {

        if (myPosition != null && destination != null) {
            double startLatitude = myPosition.latitude;
            double endLatitude = destination.latitude;
            double startLongitude = myPosition.longitude;
            double endLongitude = destination.longitude;

            // The differences are converted to radians before halving. Converting start and end
            // latitudes separately afterwards gives the cosines the radian values they need.
            double dLat = Math.toRadians((endLatitude - startLatitude));
            double dLong = Math.toRadians((endLongitude - startLongitude));

            startLatitude = Math.toRadians(startLatitude);
            endLatitude = Math.toRadians(endLatitude);

            // Haversine term. For two points one degree of latitude apart on the same meridian,
            // dLong is 0, so a = sin²(0.0087266) and c equals dLat, which is 0.0174533 rad.
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(startLatitude) * Math.cos(endLatitude) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
            // asin of √a is used directly; floating-point rounding could push a slightly above 1
            // for nearly antipodal points, which would give NaN.
            double c = 2 * Math.asin(Math.sqrt(a));
            double km = 6371 * c;

            // "####.##" keeps at most two decimals and drops trailing zeros. For example, 111.1949
            // becomes "111.19" and 5.0 becomes "5".
            // English symbols, so Float.valueOf reads the text whatever the device's locale.
            DecimalFormat decimalFormat = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            String distance = decimalFormat.format(km);
            // Rounds through text to two decimals, so the Float carries the same value the
            // formatted string shows.
            return Float.valueOf(distance);

        }
        return 0.0f;
    }

    /**
     * Same computation as calculateDistance, returned as the formatted text. Returns "0.0f" when
     * myPosition or destination is null.
     */
    public String calculateDistanceStr(LatLng myPosition, LatLng destination) {

        // The null-input result is the literal text "0.0f", not a number format.
        String distance="0.0f";
        if (myPosition != null && destination != null) {
            double startLatitude = myPosition.latitude;
            double endLatitude = destination.latitude;
            double startLongitude = myPosition.longitude;
            double endLongitude = destination.longitude;

            double dLat = Math.toRadians((endLatitude - startLatitude));
            double dLong = Math.toRadians((endLongitude - startLongitude));

            startLatitude = Math.toRadians(startLatitude);
            endLatitude = Math.toRadians(endLatitude);

            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(startLatitude) * Math.cos(endLatitude) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
            double c = 2 * Math.asin(Math.sqrt(a));
            double km = 6371 * c;

            // Unlike calculateDistance, this uses the default locale's symbols, so the decimal
            // separator in the returned text follows the device locale.
            DecimalFormat decimalFormat = new DecimalFormat("####.##");
            distance = decimalFormat.format(km);
        }
        return distance;
    }


    /**
     * Returns null for null contents or for a format the writer rejects with
     * IllegalArgumentException. A WriterException from encoding itself is thrown to the caller.
     * The writer may return a matrix of a different size from the requested one, so the bitmap
     * uses the matrix's own width and height.
     */
    public Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        // Stays null unless non-Latin-1 characters were found, so the writer receives no hints in
        // the common case.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 3, the module at x 2, y 1 lands at index 1×3+2 = 5.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        // ARGB_8888 matches the 32-bit colour ints in the pixel array, and setPixels copies them
        // with a row stride equal to the width.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

public boolean isValid(String mobile, EditText edittext_mobile) {
    Boolean valid = false;
    // Spaces are removed before counting, so "1234 5678" is valid (8 digits), while "1234567" is
    // not. A null mobile throws a NullPointerException here. Only the length is checked, not
    // whether the characters are digits.
    if (mobile.replace(" ", "").length() == 8) {
        valid = true;
    }
    if (!valid) {
        // The error is shown on the field only when the check fails; a valid number leaves any
        // earlier error in place.
        edittext_mobile.setError("Mobile number invalid");
    }
    return valid;
}


    /**
     * The same default_images drawable is shown while loading and if loading fails, so a failed
     * load looks like an image that has not arrived yet.
     */
    public void loadImageUsingPicasso(final Context context, final ImageView imageview, String imageUrl) {
        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.default_images)
                .error(R.drawable.default_images)
                .into(imageview);
    }

    public void loadImageUsingFresco(SimpleDraweeView draweeView, Uri sourceUri) {
        draweeView.setImageURI(sourceUri);
    }

    /**
     * Enables Wi-Fi if it is off, adds the network and reconnects, and shows a toast with the
     * reconnect result. On success a background thread waits until the interface has an IPv4
     * address and then sends the request.
     */
    public void connectWifi(Context context, String ssid, String password) {
        // Connect to Wi-Fi access point
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID and pre-shared key as quoted strings when they are
        // plain text, hence the added double quotes.
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.preSharedKey = "\"" + password + "\"";

        // A network cannot be added while Wi-Fi is off, so the radio is switched on first.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // addNetwork returns -1 if the configuration is rejected; that id is still passed to
        // enableNetwork below.
        int netId = wifiManager.addNetwork(wifiConfig);
        wifiManager.disconnect();
        // Passing true disables every other configured network, so reconnect() can only join this
        // one.
        wifiManager.enableNetwork(netId, true);
        boolean res = wifiManager.reconnect();
        // Captured before the thread starts; its MAC address is what readXML receives.
        WifiInfo info = wifiManager.getConnectionInfo();
        // The toast reports only whether reconnect() was accepted, not whether an address has been
        // obtained yet.
        Toast.makeText(context, (res) ? "connected " : "not connected", Toast.LENGTH_SHORT).show();
        if (res) {
            // Waiting for the address and the request block, so they run off the UI thread.
            new Thread(() -> {
                String ipp = getWifiIPAddress(context);
                System.out.println("============ipp" + ipp);
                String s = readXML(ssid, password, ipp, info.getMacAddress());
                System.out.println("================xml" + s);
            }).start();
        }
    }

    /**
     * Polls every 3 seconds until the address is non-zero, so it blocks the calling thread. An
     * interrupt is only logged, and polling continues.
     */
    private String getWifiIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiManager gives the IPv4 address as an int whose lowest byte is the first octet; 0
        // means none assigned yet.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // no address assigned yet: wait and try again
        while (ipAddress == 0) {
            try {
                // The loop has no upper bound, so this thread waits as long as the interface has
                // no address.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        }

        return String.format(
                "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * Builds a Request containing a LiveUserLogin element with Username, Password, IPAddress and
     * MacAddress children, sends it with HttpGetRequest, and returns the XML text. It returns ""
     * if serializing or sending throws.
     */
    private String readXML(String userName, String password, String ipaddress, String macAddress) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Elements are written with an empty namespace, so the tags carry no prefix.
            serializer.startTag("", "Request");

            serializer.startTag("", "LiveUserLogin");

            serializer.startTag("", "Username");
            serializer.text("this is a username");
            serializer.endTag("", "Username");

            serializer.startTag("", "Password");
            serializer.text("this is a Password");
            serializer.endTag("", "Password");

            serializer.startTag("", "IPAddress");
            serializer.text("this is a IPAddress");
            serializer.endTag("", "IPAddress");


            serializer.startTag("", "MacAddress");
            serializer.text("this is a MacAddress");
            serializer.endTag("", "MacAddress");


            serializer.endTag("", "LiveUserLogin");


            serializer.endTag("", "Request");
            // endDocument flushes the serializer into the StringWriter; without it the text read
            // below could be incomplete.
            serializer.endDocument();


            // doInBackground is called directly rather than through execute, so the request runs
            // synchronously on the current thread, which is the background thread from
            // connectWifi.
            new HttpGetRequest().doInBackground(writer.toString());

            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * An inner class, so it can only be created through a CommonMethods instance.
     */
    public class HttpGetRequest extends AsyncTask<String, Void, String> {
        public static final String REQUEST_METHOD = "GET";
        /**
         * Both limits are in milliseconds: 15 seconds to connect and 15 seconds of waiting between
         * reads.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... params) {

            // params[0] is URL-encoded after "reqxml=".
            String stringUrl = "https://gateway.example:3333/webconsole/APIController?reqxml=";
            String result;
            String inputLine;
            result = "";
            HttpURLConnection connection = null;
            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl + URLEncoder.encode(params[0], "UTF-8"));
                //Create a connection
                connection = (HttpURLConnection)
                        myUrl.openConnection();
                //Set methods and timeouts

                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                // getInputStream throws for an HTTP error status, so those responses end in the
                // catch block and yield null.
                connection.connect();

                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line terminators, so a multi-line response comes back as one
                // joined line.
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }

                reader.close();
                streamReader.close();

                result = stringBuilder.toString();
                System.out.println("======================result " + result);
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                // null tells a failure apart from an empty answer
                return null;
            } finally {
                // also closes the connection's streams when reading fails
                if (connection != null)
                    connection.disconnect();
            }
        }

    }
}
