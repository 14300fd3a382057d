/*
 * Retrofit interface of the error-report endpoint: posts one length-prefixed envelope body.
 */
package ru.elsator

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface EnvelopeApi {
    @POST("envelope/")
    suspend fun sendEnvelope(@Body body: RequestBody): Response<Void>
}
