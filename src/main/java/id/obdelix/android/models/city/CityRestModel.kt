package id.obdelix.android.models.city

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import okhttp3.RequestBody.Companion.toRequestBody
import y6.d

class CityRestModel(context: Context): RestModel<CityRestInterface>(context) {
    /**
     * Arguments map by position onto the parts of CityRestInterface.add, and all are strings, so a
     * swapped pair still compiles.
     */
    fun add(key: String, id_car: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String):d<Message>{
        return getRestInterface().add(key.toRequestBody(), id_car.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver.toRequestBody()).d(m7.a.a).a(z6.a.a())
    }

    fun delete(key: String,id: String):d<Message>{
        return getRestInterface().delete(key, id).d(m7.a.a).a(z6.a.a())
    }

    fun detail(key: String,id: String): d<City> {
        return getRestInterface().detail(key, id).d(m7.a.a).a(z6.a.a())
    }

    fun getArea(): d<List<City>> {
        return getRestInterface().getArea().d(m7.a.a).a(z6.a.a())
    }

    fun getRoute(key: String,id_car: String): d<List<Route>> {
        return getRestInterface().getRoute(key, id_car).d(m7.a.a).a(z6.a.a())
    }

    fun getType(key: String): d<List<Type>> {
        return getRestInterface().getType(key).d(m7.a.a).a(z6.a.a())
    }

    fun getTypes(): d<List<Type>> {
        return getRestInterface().getTypes().d(m7.a.a).a(z6.a.a())
    }

    fun gets(key: String): d<List<City>> {
        return getRestInterface().gets(key).d(m7.a.a).a(z6.a.a())
    }

    /**
     * The search text is sent as the query parameter named search.
     */
    fun search(key: String,search: String): d<List<City>> {
        return getRestInterface().search(key, search).d(m7.a.a).a(z6.a.a())
    }

    /**
     * The same positional mapping applies here, with id second in place of add's id_car.
     */
    fun update(key: String, id: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String):d<Message>{
        return getRestInterface().update(key.toRequestBody(),id.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver.toRequestBody()).d(m7.a.a).a(z6.a.a())
    }

    override fun createRestInterface(): CityRestInterface  = RestClient.create(CityRestInterface::class.java)
}
