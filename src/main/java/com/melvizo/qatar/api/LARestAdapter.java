package com.melvizo.qatar.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvizo.qatar.util.LASession;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the service interfaces against Constant.API_BASE, read at each call.
 */
public class LARestAdapter {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Sends the session's key ("Bearer <token>", empty when signed out) as the Authorization header.
     */
    public static <S> S createService(Class<S> serviceClass, Context context) {
        final String key = LASession.getInstance().getKey(context);
        OkHttpClient client = CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", key).build()))
                .build();
        return retrofit(client).create(serviceClass);
    }

    public static <S> S createServiceWithoutAuth(Class<S> serviceClass, Context context) {
        return retrofit(CLIENT).create(serviceClass);
    }

    private static Retrofit retrofit(OkHttpClient client) {
        String base = Constant.API_BASE.endsWith("/") ? Constant.API_BASE : Constant.API_BASE + "/";
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the screens on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
