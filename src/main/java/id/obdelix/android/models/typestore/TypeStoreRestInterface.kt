package id.obdelix.android.models.typestore

import hc.f_2
import y6.d

interface TypeStoreRestInterface {

    /**
     * Takes no parameters, so every caller gets the same list from typestore/list.php.
     */
    @f_2("typestore/list.php")
    fun geTypestore(): d<List<TypeStore>>

}
