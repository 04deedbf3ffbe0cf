/*
 * Three GET calls: all promotions, the promotion categories, and the promotions of one category
 * picked by promotionCategoryId. Categories also come back as Promotion objects.
 */
package com.melvizo.qatar.api.service;

import com.melvizo.qatar.model.Promotion;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PromotionService {

    @GET("api/Promotion/GetPromotions")
    Call<ArrayList<Promotion>> getPromotions();

    @GET("api/Promotion/GetPromotionCategories")
    Call<ArrayList<Promotion>> getPromotionCategories();

    @GET("api/Promotion/GetPromotionsByCategory")
    Call<ArrayList<Promotion>> getPromotionByCategory(@Query("promotionCategoryId") int promotionCategoryId);
}
