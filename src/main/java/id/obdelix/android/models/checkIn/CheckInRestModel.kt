package id.obdelix.android.models.checkIn

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import okhttp3.RequestBody.Companion.toRequestBody
import y6.d

/**
 * Every method forwards its arguments unchanged and applies the same d(m7.a.a).a(z6.a.a()) chain
 * to the result.
 */
class CheckInRestModel(context: Context): RestModel<CheckInRestInterface>(context) {
    /**
     * Each string becomes a request body with no media type, matching the text parts that
     * CheckInRestInterface.add expects.
     */
    fun add(key:String,code:String,latitude: String,longitude: String):d<Message>{
        return getRestInterface().add(key.toRequestBody(), code.toRequestBody(), latitude.toRequestBody(), longitude.toRequestBody()).d(m7.a.a).a(z6.a.a())
    }

    fun finishDrive(key: String,id: String,latitude: String,longitude: String):d<List<CheckIn>>{
        return getRestInterface().finishDrive(key, id, latitude, longitude).d(m7.a.a).a(z6.a.a())
    }


    fun gets(key: String,id: String): d<List<CheckIn>> {
        return getRestInterface().gets(key, id).d(m7.a.a).a(z6.a.a())
    }

    fun getsdata(key: String,id: String): d<List<CheckIn>> {
        return getRestInterface().getsdata(key, id).d(m7.a.a).a(z6.a.a())
    }

    fun searchByBarcode(key: String,barcode: String):d<List<CheckIn>>{
        return getRestInterface().searchByBarcode(key, barcode).d(m7.a.a).a(z6.a.a())
    }

    fun startDrive(key: String,id: String,latitude: String,longitude: String):d<List<CheckIn>>{
        return getRestInterface().startDrive(key, id, latitude, longitude).d(m7.a.a).a(z6.a.a())
    }

    override fun createRestInterface(): CheckInRestInterface = RestClient.create(CheckInRestInterface::class.java)
}
