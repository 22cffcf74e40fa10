/*
 * Gives screens a check-in API whose network work runs on the IO scheduler and whose results
 * arrive on the main thread. Each method obtains the interface through getRestInterface, inherited
 * from RestModel, while createRestInterface builds it from RestClient. Because these observables
 * are cold, no request is sent until a caller subscribes, and disposing of the subscription is
 * left to that caller.
 */
package id.obdelix.android.models.checkIn

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Every method forwards its arguments unchanged and applies the same subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) chain
 * to the result.
 */
class CheckInRestModel(context: Context): RestModel<CheckInRestInterface>(context) {
    /**
     * toRequestBody with no media type encodes each string as UTF-8 with a null content type; this
     * is the only conversion before the multipart post.
     */
    fun add(key:String,code:String,latitude: String,longitude: String):Observable<Message>{
        return getRestInterface().add(key.toRequestBody(), code.toRequestBody(), latitude.toRequestBody(), longitude.toRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shares its argument shape with startDrive: key, id, then latitude and longitude as strings
     * in that order.
     */
    fun finishDrive(key: String,id: String,latitude: String,longitude: String):Observable<List<CheckIn>>{
        return getRestInterface().finishDrive(key, id, latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    fun gets(key: String,id: String): Observable<List<CheckIn>> {
        return getRestInterface().gets(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getsdata(key: String,id: String): Observable<List<CheckIn>> {
        return getRestInterface().getsdata(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The barcode argument goes out under the query name code, matching the interface.
     */
    fun searchByBarcode(key: String,barcode: String):Observable<List<CheckIn>>{
        return getRestInterface().searchByBarcode(key, barcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun startDrive(key: String,id: String,latitude: String,longitude: String):Observable<List<CheckIn>>{
        return getRestInterface().startDrive(key, id, latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Supplies the proxy that getRestInterface hands to every method above; relative paths such as
     * checkin/pay.php resolve against RestClient's base.
     */
    override fun createRestInterface(): CheckInRestInterface = RestClient.create(CheckInRestInterface::class.java)
}
