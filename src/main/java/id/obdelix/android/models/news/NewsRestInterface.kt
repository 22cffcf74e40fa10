/*
 * Two GET calls with one shape: key as a query parameter, and a JSON array of News back.
 */
package id.obdelix.android.models.news

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsRestInterface {

    @GET("news/banner.php")
    fun getBanner(@Query("key") key: String): Observable<List<News>>

    @GET("news/list.php")
    fun gets(@Query("key") key: String): Observable<List<News>>
}
