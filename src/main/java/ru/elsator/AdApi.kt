/*
 * Retrofit interface for fetching ads, either by full URL with an optional sequence number or by
 * POSTing a request body.
 */
package ru.elsator

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AdApi {
    /**
     * If adNumber is null, Retrofit leaves out the ad_seq_number query parameter.
     */
    @GET
    suspend fun fetchAdBySequence(
        @Url url: String,
        @Query("ad_seq_number") adNumber: Int?
    ): Response<ResponseBody>

    @POST("v3.1/ad")
    suspend fun postAdRequest(@Body adRequest: RequestBody): Response<ResponseBody>

    @GET
    suspend fun fetchUrl(@Url url: String): Response<ResponseBody>
}
