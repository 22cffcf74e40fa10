/*
 * Wraps the store calls so requests run on the io scheduler and results arrive on the Android main
 * thread. latitude and longitude are strings here, so any formatting of the numbers happens before
 * saveLocation is called. getOn and getOff answer with a list, so callers read the store from its
 * elements.
 */
package id.obdelix.android.models.store

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The driver's store: its location and its on-duty state.
 */
class StoreRestModel(context: Context) : RestModel<StoreRestInterface>(context) {

    fun saveLocation(key: String, location: String, latitude: String, longitude: String): Observable<Message> {
        return getRestInterface().saveLocation(key, location, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOn(key: String): Observable<List<Store>> {
        return getRestInterface().getOn(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOff(key: String): Observable<List<Store>> {
        return getRestInterface().getOff(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Built on the first getRestInterface call, then reused by all three methods.
     */
    override fun createRestInterface(): StoreRestInterface = RestClient.create(StoreRestInterface::class.java)
}
