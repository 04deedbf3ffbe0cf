/*
 * One GET call returning the new-arrival products as a list of Product.
 */
package com.melvizo.qatar.api.service;

import com.melvizo.qatar.model.Product;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NewArrivalService {

    @GET("api/NewArrival/GetNewArrivals")
    Call<ArrayList<Product>> getNewArrival();
}
