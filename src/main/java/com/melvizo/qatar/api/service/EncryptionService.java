package com.melvizo.qatar.api.service;

import com.melvizo.qatar.model.EncryptData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EncryptionService {

    /**
     * The answer is a JSON string: the Base64 AES payload of {"OTP": ..., "nextOTPTimer": ...}.
     */
    @POST("api/Encryption/SendOtp")
    Call<String> sendOtpApiCall(@Body EncryptData data);
}
