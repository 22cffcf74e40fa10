/*
 * Declares the Retrofit endpoints for check-in data, which CheckInRestModel turns into a client
 * through RestClient.create and wraps with threading. The one upload endpoint posts multipart form
 * parts and returns a Message. The other five send their arguments as query strings and return
 * lists of CheckIn.
 */
package id.obdelix.android.models.checkIn

import id.obdelix.android.models.Message
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Observable

interface CheckInRestInterface {
    /**
     * Every part is a RequestBody, so callers must convert strings first, as CheckInRestModel.add
     * does with toRequestBody.
     */
    @Multipart
    @POST("checkin/pay.php")
    fun add(@Part("key") key: RequestBody,
            @Part("code") code: RequestBody,
            @Part("latitude") latitude: RequestBody,
            @Part("longitude") longitude: RequestBody): Observable<Message>

    @GET("checkin/finishdrive.php")
    fun finishDrive(@Query("key") key: String,
                    @Query("id") id: String,
                    @Query("latitude") latitude: String,
                    @Query("longitude") longitude: String): Observable<List<CheckIn>>


    @GET("checkin/pax.php")
    fun gets(@Query("key") key: String,
       @Query("id") id: String): Observable<List<CheckIn>>

    @GET("checkin/datapax.php")
    fun getsdata(@Query("key") key: String,
             @Query("id") id: String): Observable<List<CheckIn>>

    @GET("checkin/getorder.php")
    fun searchByBarcode(@Query("key") key: String,
            @Query("code") code: String): Observable<List<CheckIn>>

    /**
     * Coordinates travel as text, so their format is whatever the caller passes.
     */
    @GET("checkin/startdrive.php")
    fun startDrive(@Query("key") key: String,
         @Query("id") id: String,
         @Query("latitude") latitude: String,
         @Query("longitude") longitude: String): Observable<List<CheckIn>>

}
