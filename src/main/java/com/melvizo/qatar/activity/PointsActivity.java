/*
 * Shows a member's loyalty point balance, a CODE_128 image of the barcode string passed in, and
 * voucher information, on a screen with a navigation drawer. onCreate reads the barcode from the
 * launching intent and draws it, then starts two independent request chains. getPointsApi fetches
 * the balance and, once it answers, chains getMessageApi for a message in the session language.
 * getUserDetailsByMobileNumber fetches member details to build the points description, the expiry
 * note and the count of redeemable vouchers. The shared loader is shown by both chains and hidden
 * by the message callbacks and by failures.
 */
package com.melvizo.qatar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.PointsService;
import com.melvizo.qatar.model.LoyaltyPoint;
import com.melvizo.qatar.model.NotificationMessage;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.LASession;
import com.melvizo.qatar.util.NetworkUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener{
    public static final String TAG = "PointsActivity";

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    public NavigationView mDrawer;
    private View drawerHeaderView;
    private ImageView back_arrow;
    private ImageView home;
    private TextView mTitle, pointsValue, pointDescription, msgText, pointInfoDescription;
    private Button btnCoupons;
    private ImageView barcodeImage, toolbarAppIcon;
    /**
     * Read from the "barcode" intent extra; it is both drawn as the barcode image and sent to the
     * points lookup, and it stays null if the extra is missing.
     */
    private String barcode;
    private AVLoadingIndicatorView mLoader;
    private LinearLayout signOut;
    private RelativeLayout signoutLayout;
    /**
     * Raw JSON from the member-details response, kept after the call returns.
     */
    private JsonObject memberDetails;
    /**
     * Keeps at most two decimal places and drops trailing zeros, so 120.456 becomes "120.46" and
     * 120.0 becomes "120".
     */
    private DecimalFormat format = new DecimalFormat("#.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);

        initializeView();
        toolbarSetup();
        widgetSetup();
        // intentMethod must run before getPointsApi, because the points request sends the barcode
        // it reads.
        intentMethod();
        getPointsApi();
        // Runs alongside the points chain; the two sets of responses can arrive in either order
        // and update separate views.
        getUserDetailsByMobileNumber();
        /** bind the open and close actions to drawer */

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar,
                R.string.drawer_open,
                R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer_icon, getTheme()));
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        home.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        btnCoupons.setOnClickListener(this);
        signOut.setOnClickListener(this);
        toolbarAppIcon.setOnClickListener(this);
    }

    private void initializeView() {
        mToolbar= findViewById(R.id.pts_toolbar);
        mDrawer = findViewById(R.id.main_drawer);
        mDrawerLayout= findViewById(R.id.drawer_layout);
        if(mDrawer != null) {
            MenuItem item = mDrawer.getMenu().findItem(R.id.menu_signin);
            if (LASession.getInstance().getUserId(this) == -1)
                item.setTitle(R.string.sign_in);
            else
                item.setTitle(getResources().getString(R.string.hi) + "  " + LASession.getInstance().getUserName(this));

            mDrawer.setNavigationItemSelectedListener(this);
            drawerHeaderView = mDrawer.getHeaderView(0);
        }
        // As above, drawerHeaderView and the mDrawer lookups rely on main_drawer being present in
        // the layout.
        home = drawerHeaderView.findViewById(R.id.home);
        back_arrow = drawerHeaderView.findViewById(R.id.back_arrow);
        mTitle = findViewById(R.id.pts_title_text);
        btnCoupons = findViewById(R.id.btn_my_coupons);
        barcodeImage = findViewById(R.id.barcode_image);
        pointsValue = findViewById(R.id.point_value);
        pointDescription = findViewById(R.id.point_description);
        signOut = mDrawer.findViewById(R.id.sign_out);
        signoutLayout = mDrawer.findViewById(R.id.signout_layout);
        msgText = findViewById(R.id.message_txt);
        mLoader = findViewById(R.id.avloader_points);
        CommonMethods.LoaderSetup(mLoader, this);

        // Shown or hidden by the member-details response, depending on whether expiryPointInfo is
        // empty.
        pointInfoDescription = findViewById(R.id.expiry_point_info);
    }

    private void toolbarSetup() {
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(mToolbar);
        if(getSupportActionBar()!= null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Looked up from the toolbar and wired to onClick in onCreate, where a tap returns to
        // MainActivity.
        toolbarAppIcon = mToolbar.findViewById(R.id.app_image);
    }

    private void widgetSetup() {
        CommonMethods.navThemeSetup(mDrawer, this);
        int txtColor = Color.parseColor("#757575");
        mTitle.setTextColor(txtColor);

        // The sign-out row appears only when a user is signed in, that is when userId is not -1.
        if(LASession.getInstance().getUserId(this) == -1)
            signoutLayout.setVisibility(View.GONE);
        else
            signoutLayout.setVisibility(View.VISIBLE);
    }

    private void intentMethod() {
        // Without extras, barcode stays null and is still passed to the encoder below.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            barcode = bundle.getString("barcode");
        }

        // If encoding throws WriterException, the image view keeps its layout content and only a
        // stack trace is printed.
        try {
            Bitmap bitmap = CommonMethods.getInstance().encodeAsBitmap(barcode, BarcodeFormat.CODE_128, 600, 300);
            barcodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the member by the mobile number stored in the session, not by the barcode.
     */
    private void getUserDetailsByMobileNumber() {
        if(!NetworkUtil.getInstance(this).isInternet()){
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }
        mLoader.setVisibility(View.VISIBLE);
        PointsService service = LARestAdapter.createService(PointsService.class, this);
        Call<JsonObject> retroResult = service.getUserDetailsByMobileNumber(LASession.getInstance().getMobileNo(this));
        retroResult.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    memberDetails = jsonObject;

                    // Each field name read here, including "availabetAmount", has to appear in the
                    // response body as written; JsonObject.get returns null for an absent one.
                    String price = memberDetails.get("availabetAmount").getAsString();

                    // String.valueOf gives the element's JSON text, so a plain number such as 1200
                    // parses directly to 1200.0.
                    Float availablePoints = Float.parseFloat(String.valueOf(memberDetails.get("availablePoints")));
                    // The redeem settings all come from the first entry of the "tiers" array.
                    Float redeemPoint = Float.parseFloat(memberDetails.get("tiers").getAsJsonArray().get(0).getAsJsonObject().get("redeemPoint").getAsString());
                    Float redeem_min_amount = Float.parseFloat(memberDetails.get("tiers").getAsJsonArray().get(0).getAsJsonObject().get("redeemMinAmount").getAsString());
                    Float redeem_total_points = Float.parseFloat(memberDetails.get("tiers").getAsJsonArray().get(0).getAsJsonObject().get("redeemTotalPoints").getAsString());

                    System.out.println(availablePoints);
                    System.out.println(redeemPoint);

                    Float Amount = 500 - (redeemPoint * availablePoints);

                    JsonArray vouchers = memberDetails.get("redeemedVouchers").getAsJsonArray();
                    int voucherCount = 0;
                    // voucherCount ends equal to the number of entries in redeemedVouchers that are
                    // active and not used, the ones that can still be redeemed.
                    for(int i=0; i< vouchers.size(); i++){
                        JsonElement isActive = vouchers.get(i).getAsJsonObject().get("isActive");
                        JsonElement isUsed = vouchers.get(i).getAsJsonObject().get("isUsed");
                        JsonElement expiryDate = vouchers.get(i).getAsJsonObject().get("expiryDate");
                        System.out.println(isActive);
                        System.out.println(isUsed);

                        // A missing isUsed counts as unused, but a missing isActive excludes the
                        // voucher; expiryDate is read yet does not affect the count. Example:
                        // {isActive:true} counts, {isActive:true,isUsed:true} does not, and
                        // {isUsed:false} does not.
                        if (isActive != null && isActive.getAsBoolean() && (isUsed == null || !isUsed.getAsBoolean()))
                            voucherCount++;
                    }

                    // Example: price "50", redeem_total_points 500.0 and redeem_min_amount 25.0
                    // give "= 50QAR, ", the earn text, " 500.0 ", the points text, " 25.0 QAR "
                    // and the voucher text; the Float values print with their ".0".
                    String desc = "= " + price + "QAR, " + getResources().getString(R.string.earn) + " " + redeem_total_points + " " + getResources().getString(R.string.points_to_get_a_25) + " " + redeem_min_amount + " QAR " + getResources().getString(R.string.voucher);
                    pointDescription.setText(desc);

                    String expiryDescription = memberDetails.get("expiryPointInfo").getAsString();
                    // An empty expiryPointInfo hides the note; the text is set in either case.
                    if(expiryDescription.equalsIgnoreCase("")){
                        pointInfoDescription.setVisibility(View.GONE);
                    }else{
                        pointInfoDescription.setVisibility(View.VISIBLE);
                    }
                    pointInfoDescription.setText(expiryDescription);

                    // With two redeemable vouchers the button reads the you_have text, " 2 ", the
                    // vouchers text, a line break and the redeem text; with none, its visibility
                    // stays as the layout set it.
                    if(voucherCount > 0) {
                        String description = getResources().getString(R.string.you_have) + " " + voucherCount + " " + getResources().getString(R.string.vouchers) + System.getProperty("line.separator") + getResources().getString(R.string.redeem_it_now);
                        btnCoupons.setText(description);
                        btnCoupons.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {

                // Only hides the loader and logs the error; the description and button keep their
                // layout state.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }

    /**
     * Fetches the balance for the intent barcode; every response, successful or not, then triggers
     * getMessageApi, which hides the loader on this path.
     */
    private void getPointsApi() {
        if(!NetworkUtil.getInstance(this).isInternet()){
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }

        mLoader.setVisibility(View.VISIBLE);

        PointsService service = LARestAdapter.createService(PointsService.class, this);
        Call<LoyaltyPoint> retroResult = service.getPointsByBarcode(barcode);
        retroResult.enqueue(new Callback<LoyaltyPoint>() {
            @Override
            public void onResponse(Call<LoyaltyPoint> call, Response<LoyaltyPoint> response) {

                LoyaltyPoint point = response.body();
                if (point != null) {
                    // The loyalty points string is parsed as a double and shown through format, so
                    // "1234.5" displays as "1234.5" and "10.000" as "10".
                    pointsValue.setText(format.format(Double.parseDouble(point.getLoyaltyPoints())));
                }
                // Called after every response, including one with an empty body, so the message
                // loads even when the balance could not be shown.
                getMessageApi();
            }

            @Override
            public void onFailure(Call<LoyaltyPoint> call, Throwable error) {

                // On failure the message call is skipped, so the loader is hidden here instead.
                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }

    private void getMessageApi() {
        if(!NetworkUtil.getInstance(this).isInternet()){
            // The points call showed the loader; no message call will hide it.
            mLoader.setVisibility(View.GONE);
            NetworkUtil.getInstance(this).showNetworkSettingsAlert(this);
            return;
        }

        PointsService service = LARestAdapter.createService(PointsService.class, this);
        Call<NotificationMessage> retroResult = service.getMessage();
        retroResult.enqueue(new Callback<NotificationMessage>() {
            @Override
            public void onResponse(Call<NotificationMessage> call, Response<NotificationMessage> response) {

                NotificationMessage message = response.body();
                if (message != null) {
                    // Only the exact session language "English" selects the English text; any
                    // other value shows the Arabic message.
                    if(LASession.getInstance().getLanguage(PointsActivity.this).equals("English"))
                        msgText.setText(message.getMessageEng());
                    else
                        msgText.setText(message.getMessageArab());
                }
                mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NotificationMessage> call, Throwable error) {

                mLoader.setVisibility(View.GONE);
                Log.d(TAG, "RetrofitError : " + error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(id == R.id.back_arrow){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(id == R.id.btn_my_coupons){
            Intent intent = new Intent(this, RedeemHistoryActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.sign_out){
            // Sign-out clears the session, then opens MyCardActivity with "from" set to "signin"
            // without finishing this screen.
            LASession.getInstance().destroy(this);
            Intent intent =  new Intent(this, MyCardActivity.class);
            intent.putExtra("from" , "signin");
            startActivity(intent);
        }
        else if(id == R.id.app_image){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        CommonMethods.redirectActivity(item.getItemId(),this, mDrawerLayout);
        return true;
    }

    @Override
    public void onBackPressed(){
        // Back always leads to MainActivity, clearing the activities above it, and finishes this
        // screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
