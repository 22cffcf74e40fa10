package id.obdelix.android.models.typestore

import android.content.Context
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import y6.d
import z6.a_2

class TypeStoreRestModel(context: Context) : RestModel<TypeStoreRestInterface>(context) {

    // key is not sent with this request
    fun geTypestore(key: String): d<List<TypeStore>> {
        // Uses the same two chained calls as every UserRestModel method, and callers get the
        // chained result.
        return restInterface.geTypestore()
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    override fun createRestInterface(): TypeStoreRestInterface {
        return RestClient.create(TypeStoreRestInterface::class.java)
    }
}
