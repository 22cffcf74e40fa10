/*
 * Declares the transaction calls: an order sent as a JSON body, the top-up list, a top-up's detail
 * by code, and a multipart payment upload.
 */
package id.obdelix.android.models.transaction

import id.obdelix.android.models.Message
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface TransactionRestInterface {

    /**
     * The Gson converter turns request into the JSON body. The answer's invoice field fills
     * transaction.Order.
     */
    @POST("transaction/orderdirect.php")
    fun orderDirect(@Body request: RequestTransaction): Observable<Order>

    @GET("transaction/list.php")
    fun gets(@Query("key") key: String): Observable<List<Transaction>>

    @GET("transaction/detail.php")
    fun detail(@Query("key") key: String,
               @Query("code") code: String): Observable<DetailTransaction>

    /**
     * Three named text parts and one file part that carries its own name.
     */
    @Multipart
    @POST("transaction/pay.php")
    fun pay(@Part("key") key: RequestBody,
            @Part("no_invoice") no_invoice: RequestBody,
            @Part("bank") bank: RequestBody,
            @Part img: MultipartBody.Part): Observable<Message>
}
