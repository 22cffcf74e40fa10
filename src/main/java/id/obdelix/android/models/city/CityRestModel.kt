/*
 * Wraps CityRestInterface so each request runs on the RxJava IO scheduler and delivers results on
 * the Android main thread. Every method forwards its plain string arguments in the same order and
 * applies subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()). Before calling,
 * add and update convert each string to a RequestBody for the multipart form. The interface comes
 * from getRestInterface, inherited from RestModel, and createRestInterface builds it through
 * RestClient. Nothing is sent until a caller subscribes.
 */
package id.obdelix.android.models.city

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CityRestModel(context: Context): RestModel<CityRestInterface>(context) {
    /**
     * All nine parameters are strings, so swapping two, such as departure and destination, still
     * compiles but posts them under the wrong part names.
     */
    fun add(key: String, id_car: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String):Observable<Message>{
        return getRestInterface().add(key.toRequestBody(), id_car.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver.toRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(key: String,id: String):Observable<Message>{
        return getRestInterface().delete(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The id parameter reaches the server as id_customer because the interface maps it that way.
     */
    fun detail(key: String,id: String): Observable<City> {
        return getRestInterface().detail(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No key is sent, so this call works without one, as does getTypes.
     */
    fun getArea(): Observable<List<City>> {
        return getRestInterface().getArea().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getRoute(key: String,id_car: String): Observable<List<Route>> {
        return getRestInterface().getRoute(key, id_car).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads types from the profile endpoint with a key, while getTypes below reads the city
     * endpoint without one.
     */
    fun getType(key: String): Observable<List<Type>> {
        return getRestInterface().getType(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getTypes(): Observable<List<Type>> {
        return getRestInterface().getTypes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key: String): Observable<List<City>> {
        return getRestInterface().gets(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun search(key: String,search: String): Observable<List<City>> {
        return getRestInterface().search(key, search).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same conversion and order as add, but the second value identifies the record to change
     * rather than a car.
     */
    fun update(key: String, id: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String):Observable<Message>{
        return getRestInterface().update(key.toRequestBody(),id.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver.toRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Provides the proxy every method above reaches through getRestInterface.
     */
    override fun createRestInterface(): CityRestInterface  = RestClient.create(CityRestInterface::class.java)
}
