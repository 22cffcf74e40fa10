package id.obdelix.android.feature.book.detail

import sb.f_2

internal object PointsParam {
    /**
     * Writes b before a, e.g. b = 1.5 and a = 2.5 give "point=1.5,2.5".
     */
    val transform: (f_2) -> CharSequence = { "point=${it.b},${it.a}" }
}
