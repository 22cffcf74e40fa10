/*
 * Retrofit declaration of the single GET that lists store types.
 */
package id.obdelix.android.models.typestore

import retrofit2.http.GET
import io.reactivex.Observable

interface TypeStoreRestInterface {

    @GET("typestore/list.php")
    fun geTypestore(): Observable<List<TypeStore>>

}
