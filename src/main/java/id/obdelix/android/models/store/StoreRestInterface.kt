/*
 * Declares the store calls: a form-encoded POST that saves a location with its coordinates as
 * strings, and two GETs that switch the duty state and answer with the store.
 */
package id.obdelix.android.models.store

import id.obdelix.android.models.Message
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StoreRestInterface {

    @FormUrlEncoded
    @POST("store/location.php")
    fun saveLocation(@Field("key") key: String,
                     @Field("location") location: String,
                     @Field("latitude") latitude: String,
                     @Field("longitude") longitude: String): Observable<Message>

    /**
     * Puts the driver on duty; the answer is the store with its new status.
     */
    @GET("store/on.php")
    fun getOn(@Query("key") key: String): Observable<List<Store>>

    /**
     * Counterpart of getOn; it also answers with the store list.
     */
    @GET("store/off.php")
    fun getOff(@Query("key") key: String): Observable<List<Store>>
}
