/*
 * Declares the order calls: two form-encoded POSTs that price an order, and three GETs that fetch
 * an order's tracking state by id. The pricing calls send every value as a string field and read
 * back a JSON array of Book. The GETs read a JSON array of Tracking. getDetailOrder carries the
 * goods and receiver fields of a courier order, while getDetail carries the stops as one JSON
 * string instead.
 */
package id.obdelix.android.models.book

import id.obdelix.android.models.tracking.Tracking
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BookRestInterface {

    /**
     * The price of a courier order. type_book may be null, and is then left out.
     */
    @FormUrlEncoded
    @POST("book/detailorder.php")
    fun getDetailOrder(@Field("key") key: String,
                       @Field("totaldriver") totaldriver: String,
                       @Field("name_pickup") name_pickup: String,
                       @Field("name_dest") name_dest: String,
                       @Field("add_pickup") add_pickup: String,
                       @Field("add_dest") add_dest: String,
                       @Field("duration") duration: String,
                       @Field("distance") distance: String,
                       @Field("distancemeter") distancemeter: String,
                       @Field("price") price: String,
                       @Field("type") type: String,
                       @Field("receiver") receiver: String,
                       @Field("phonereceiver") phonereceiver: String,
                       @Field("name_goods") name_goods: String,
                       @Field("name_weigth") name_weigth: String,
                       @Field("fee") fee: String,
                       @Field("latitude") latitude: String,
                       @Field("longitude") longitude: String,
                       @Field("type_book") type_book: String?): Observable<List<Book>>

    /**
     * The price of a ride or food order; routes is the JSON array of the stops.
     */
    @FormUrlEncoded
    @POST("book/detail.php")
    fun getDetail(@Field("key") key: String,
                  @Field("routes") routes: String,
                  @Field("name_pickup") name_pickup: String,
                  @Field("name_dest") name_dest: String,
                  @Field("add_pickup") add_pickup: String,
                  @Field("add_dest") add_dest: String,
                  @Field("duration") duration: String,
                  @Field("distance") distance: String,
                  @Field("distancemeter") distancemeter: String,
                  @Field("price") price: String,
                  @Field("type") type: String,
                  @Field("latitude") latitude: String,
                  @Field("longitude") longitude: String,
                  @Field("type_book") type_book: String?): Observable<List<Book>>

    /**
     * Sends key and order id as query parameters. The reply is the order as Tracking, in the same
     * shape that getTracking returns.
     */
    @GET("book/confirm.php")
    fun getConfirm(@Query("key") key: String,
                   @Query("id") id: String): Observable<List<Tracking>>

    /**
     * Same request shape as getConfirm, on the finish endpoint. A non-2xx answer surfaces as a
     * RestException through the client's interceptor.
     */
    @GET("book/finish.php")
    fun getFinish(@Query("key") key: String,
                  @Query("id") id: String): Observable<List<Tracking>>

    /**
     * Unlike confirm and finish, this call also sends type next to the id. None of the three
     * values may be null, since each is declared as a non-null String.
     */
    @GET("book/tracking.php")
    fun getTracking(@Query("key") key: String,
                    @Query("type") type: String,
                    @Query("id") id: String): Observable<List<Tracking>>
}
