/*
 * Reads the whole body at url as UTF-8 text and blocks the caller, so AddMarkerRoute calls it on
 * Dispatchers.IO.
 */
package id.obdelix.android.feature.book.detail

import java.net.URL

internal object RouteFetcher {
    fun fetch(url: String): String =
        URL(url).readBytes().toString(Charsets.UTF_8)
}
