/*
 * Wraps the typestore Retrofit interface so the list request is started on the RxJava IO scheduler
 * and its result is delivered on the Android main thread.
 */
package id.obdelix.android.models.typestore

import android.content.Context
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class TypeStoreRestModel(context: Context) : RestModel<TypeStoreRestInterface>(context) {

    // key is not sent with this request
    fun geTypestore(key: String): Observable<List<TypeStore>> {
        return restInterface.geTypestore()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Supplies the typed interface that RestClient.create builds from the interface class.
     */
    override fun createRestInterface(): TypeStoreRestInterface {
        return RestClient.create(TypeStoreRestInterface::class.java)
    }
}
