/*
 * Declares the catalogue and wish-list calls. Product lists come paged, searched, or filtered by
 * category, brand, division or product group, and the lookup lists feed those filters. Wish-list
 * changes post a WishList or Product body or pass an id in the query string. They answer with
 * Void, so callers learn only the HTTP status.
 */
package com.melvizo.qatar.api.service;

import com.melvizo.qatar.model.Brand;
import com.melvizo.qatar.model.Category;
import com.melvizo.qatar.model.Division;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.model.SubCategory;
import com.melvizo.qatar.model.WishList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProductService {

    /**
     * Paging goes in the query string: limit 20 and start 40 give
     * api/Product/GetProducts?limit=20&start=40.
     */
    @GET("api/Product/GetProducts")
    Call<ArrayList<Product>> getProducts(@Query("limit") int limit, @Query("start") int start);

    /**
     * The text is sent as its toString value, URL-encoded, with the same limit and start paging as
     * getProducts.
     */
    @GET("api/Product/Search")
    Call<ArrayList<Product>> getProductBasedOnSearch(@Query("text") CharSequence text, @Query("limit") int limit,
                                                     @Query("start") int start);

    @GET("api/Product/GetCategories")
    Call<ArrayList<Category>> getCategory();

    @GET("api/Product/GetBrands")
    Call<ArrayList<Brand>> getBrand();

    @GET("api/Product/GetDivisions")
    Call<ArrayList<Division>> getDivision();

    /**
     * Product groups of one category; they arrive here as SubCategory models.
     */
    @GET("api/Product/GetProductGroups")
    Call<ArrayList<SubCategory>> getSubCategory(@Query("categoryId") int categoryId);

    @GET("api/Product/GetProductsByCategory")
    Call<ArrayList<Product>> getProductByCategory(@Query("categoryId") int categoryId);

    @GET("api/Product/GetProductsByBrand")
    Call<ArrayList<Product>> getProductByBrand(@Query("brandId") int brandId);

    @GET("api/Product/GetProductsByDivision")
    Call<ArrayList<Product>> getProductByDivision(@Query("divisionId") int divisionId);

    /**
     * A null sortType is left out of the URL, as Retrofit does for any null query value.
     */
    @GET("api/Product/GetProductsByProductGroup")
    Call<ArrayList<Product>> getProductByProductGroup(@Query("productGroupId") int productGroupId,
                                                      @Query("sortType") String sortType);

    @GET("api/WishList/GetWishLists")
    Call<ArrayList<WishList>> getWishListItem(@Query("userId") int userId);

    @POST("api/WishList/Create")
    Call<Void> createWishList(@Body WishList wishList);

    @POST("api/WishList/SaveProduct")
    Call<Void> saveWishList(@Body Product product);

    @GET("api/WishList/GetItems")
    Call<ArrayList<WishList>> getWishListProducts(@Query("listId") int listId);

    @POST("api/WishList/UpdateItem")
    Call<Void> updateWishListItem(@Body WishList item);

    /**
     * Both deletes carry their id in the query string, not in a body.
     */
    @DELETE("api/WishList/DeleteItem")
    Call<Void> deleteWishListItem(@Query("id") int id);

    @POST("api/WishList/Rename")
    Call<Void> renameWishList(@Body WishList wishList);

    @DELETE("api/WishList/Delete")
    Call<Void> deleteWishList(@Query("listId") int listId);
}
