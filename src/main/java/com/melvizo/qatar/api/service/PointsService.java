/*
 * Declares the loyalty calls: member lookup by mobile number, points, card and barcode, bonus
 * popup and bonus submission, vouchers and transactions. Barcodes and ids go as query parameters,
 * cards and bonus lists as JSON bodies, and a Void call reports only the HTTP status.
 */
package com.melvizo.qatar.api.service;

import com.google.gson.JsonObject;
import com.melvizo.qatar.model.BonusPoint;
import com.melvizo.qatar.model.LoyaltyCard;
import com.melvizo.qatar.model.LoyaltyPoint;
import com.melvizo.qatar.model.NotificationMessage;
import com.melvizo.qatar.model.Product;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PointsService {

    /**
     * The answer is left as a raw JsonObject rather than mapped to a model.
     */
    @GET("api/Points/GetUserDetailsByMobileNumber")
    Call<JsonObject> getUserDetailsByMobileNumber(@Query("mobileNumber") String mobileNumber);

    @GET("api/Points/GetPointsByBarcode")
    Call<LoyaltyPoint> getPointsByBarcode(@Query("barCode") String barcode);

    @GET("api/Points/GetMessage")
    Call<NotificationMessage> getMessage();

    @POST("api/Points/GetLoyaltyCard")
    Call<LoyaltyCard> getLoyaltyCard(@Body LoyaltyCard card);

    @GET("api/Points/GetBarcodeByUserId")
    Call<LoyaltyCard> getBarcodeByUserId(@Query("userId") int userId);

    @GET("api/Points/GetBonusPopupStatus")
    Call<BonusPoint> getBonusPopupStatus();

    @POST("api/Points/AddBonusPoints")
    Call<Void> getBonusPointsByBarcode(@Body ArrayList<BonusPoint> bonusPoints);

    /**
     * isActive true lists the vouchers still active and false the used ones, matching the two
     * redeem history tabs.
     */
    @GET("api/Points/GetRedeemedVouchers")
    Call<ArrayList<LoyaltyPoint>> getRedeemedVouchers(@Query("barCode") String barcode,
                                                      @Query("isActive") boolean isActive);

    @GET("api/Points/GetTransactions")
    Call<ArrayList<Product>> getTransactions(@Query("barCode") String barcode);
}
