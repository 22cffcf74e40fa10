/*
 * Declares four GET calls that each send only the key and read a JSON array of models.order.Order.
 * They differ only in endpoint.
 */
package id.obdelix.android.models.order

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderRestInterface {

    @GET("order/list.php")
    fun gets(@Query("key") key: String): Observable<List<Order>>

    @GET("order/driver.php")
    fun getDriver(@Query("key") key: String): Observable<List<Order>>

    /**
     * The orders waiting for this driver; empty when there is none.
     */
    @GET("order/notif.php")
    fun getNotif(@Query("key") key: String): Observable<List<Order>>

    /**
     * Promo rows use the same Order type.
     */
    @GET("order/promo.php")
    fun getPromo(@Query("key") key: String): Observable<List<Order>>
}
