/*
 * Serves 256-pixel PNG tiles for zoom levels 0 to 20, building each tile's address from the base
 * URL plus zoom/x/y.png.
 */
package id.obdelix.android.feature.book.detail

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import java.util.Locale

class VibriTileSource(tileUrls: Array<String>) :
        OnlineTileSourceBase("VibriRaster", 0, 20, 256, ".png", tileUrls) {

        override fun getTileURLString(pMapTileIndex: Long): String {
            // Zoom 12, x 3 and y 5 give baseUrl + "12/3/5.png". Locale.US keeps the digits ASCII.
            return "%s%d/%d/%d.png".format(
                Locale.US,
                baseUrl,
                MapTileIndex.getZoom(pMapTileIndex),
                MapTileIndex.getX(pMapTileIndex),
                MapTileIndex.getY(pMapTileIndex)
            )
        }
    }
