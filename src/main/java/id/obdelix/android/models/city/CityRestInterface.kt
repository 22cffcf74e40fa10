/*
 * Declares the Retrofit endpoints for cities, their routes and types, which CityRestModel builds
 * through RestClient.create. Writes (add, update) post multipart parts and return a Message, and
 * delete is a GET that also returns a Message. Reads use query strings and mostly return lists.
 * The one exception is detail, which yields a single City. Two reads, getArea and getTypes, take
 * no key at all.
 */
package id.obdelix.android.models.city

import id.obdelix.android.models.Message
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Observable

interface CityRestInterface {
    /**
     * Nine parts, all RequestBody; the part names here decide the form field names the server
     * receives.
     */
    @Multipart
    @POST("city/insert.php")
    fun add(@Part("key") key: RequestBody,
            @Part("id_car") id_car: RequestBody,
            @Part("departure") departure: RequestBody,
            @Part("departuredetail") departuredetail: RequestBody,
            @Part("departurehour") departurehour: RequestBody,
            @Part("destination") destination: RequestBody,
            @Part("destinationdetail") destinationdetail: RequestBody,
            @Part("destinationhour") destinationhour: RequestBody,
            @Part("driver") driver: RequestBody): Observable<Message>

    @GET("city/delete.php")
    fun delete(@Query("key") key: String,
               @Query("id") id: String): Observable<Message>

    /**
     * The id is sent under the query name id_customer, not id, and one City object is expected
     * rather than a list.
     */
    @GET("city/detail.php")
    fun detail(@Query("key") key: String,
               @Query("id_customer") id: String): Observable<City>

    @GET("city/area.php")
    fun getArea(): Observable<List<City>>

    @GET("city/route.php")
    fun getRoute(@Query("key") key: String,
                 @Query("id_car") id_car: String): Observable<List<Route>>

    /**
     * Unlike its sibling getTypes, this call uses the profile path and requires a key.
     */
    @GET("profile/type.php")
    fun getType(@Query("key") key: String): Observable<List<Type>>

    @GET("city/type.php")
    fun getTypes(): Observable<List<Type>>

    @GET("city/list.php")
    fun gets(@Query("key") key: String): Observable<List<City>>

    @GET("city/search.php")
    fun search(@Query("key") key: String,
               @Query("search") search: String): Observable<List<City>>

    /**
     * Mirrors add except the second part is id instead of id_car.
     */
    @Multipart
    @POST("city/update.php")
    fun update(@Part("key") key: RequestBody,
               @Part("id") id: RequestBody,
               @Part("departure") departure: RequestBody,
               @Part("departuredetail") departuredetail: RequestBody,
               @Part("departurehour") departurehour: RequestBody,
               @Part("destination") destination: RequestBody,
               @Part("destinationdetail") destinationdetail: RequestBody,
               @Part("destinationhour") destinationhour: RequestBody,
               @Part("driver") driver: RequestBody): Observable<Message>

}
