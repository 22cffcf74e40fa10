/*
 * Two GET calls, each sending key as a query parameter and reading a JSON array as List<Bank>.
 */
package id.obdelix.android.models.bank

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface BankRestInterface {

    @GET("bank/list.php")
    fun gets(@Query("key") key: String): Observable<List<Bank>>

    @GET("bank/stokis.php")
    fun getStokis(@Query("key") key: String): Observable<List<Bank>>
}
