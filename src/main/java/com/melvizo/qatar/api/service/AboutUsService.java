/*
 * Two GET calls, each answering with a list: the stores that the Find us tabs show, and the query
 * types.
 */
package com.melvizo.qatar.api.service;

import com.melvizo.qatar.model.Query;
import com.melvizo.qatar.model.Store;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AboutUsService {

    @GET("api/AboutUs/GetStores")
    Call<ArrayList<Store>> getStores();

    @GET("api/AboutUs/GetQueryTypes")
    Call<ArrayList<Query>> getQueryTypes();
}
