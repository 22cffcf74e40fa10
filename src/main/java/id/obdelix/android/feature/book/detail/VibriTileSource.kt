package id.obdelix.android.feature.book.detail

import java.util.Locale

class VibriTileSource(tileUrls: Array<String>) :
        qb.c("VibriRaster", 0, 20, 256, ".png", tileUrls) {

        override fun getTileURLString(pMapTileIndex: Long): String {
            // Locale.US keeps the digits ASCII on any device. The first number is the top six bits
            // of the tile index.
            return "%s%d/%d/%d.png".format(
                Locale.US,
                baseUrl,
                (pMapTileIndex shr 58).toInt(),
                mb.a_2.i(pMapTileIndex),
                (pMapTileIndex % mb.a_2.i).toInt()
            )
        }
    }
