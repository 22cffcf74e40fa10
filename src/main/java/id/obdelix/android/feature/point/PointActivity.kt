/*
 * Lets the user pick a point on an osmdroid map and send it, with an address, to a save request. A
 * point comes from a map tap, an autocomplete place pick or the presenter's setLocation. Each one
 * goes through addMarker, which moves the single pin, recentres the map and reverse-geocodes the
 * point over HTTP to fill the name, longitude and latitude fields. The save button reads those
 * three fields and passes them to the presenter, and showMessage later hides the loading dialog
 * and routes the result codes. Setup runs from startingUpActivity, which configures osmdroid
 * before the map view is built.
 */
package id.obdelix.android.feature.point

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.ui.PlaceAutocompleteFragment
import com.google.android.libraries.places.compat.ui.PlaceSelectionListener
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import java.net.URL

class PointActivity : BaseActivity<PointPresenter, PointContract.View>(), PointContract.View {

    private var osmMap: MapView? = null
    private var myRunnable: Runnable? = null
    private val handler = Handler()
    /**
     * Initial map centre before any pick. Autocomplete picks and setLocation overwrite it, while
     * map taps only move the pin and leave it unchanged.
     */
    private var chosenPoint = GeoPoint(3.926143, 108.376515)
    var locationLatLng: GeoPoint? = null
    var pickUpLatLng: GeoPoint? = null

    /**
     * Moves the pin and centres on latlng at once, but fills the fields only when the geocode
     * reply arrives. So the fields can lag behind the pin, and a failed lookup leaves them showing
     * the previous point.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Earlier pins are removed first so only one Marker is ever on the map. The tap overlay is
        // not a Marker and stays.
        osmMap?.overlays?.removeAll { it is Marker }

        val marker = Marker(osmMap)
        marker.setPosition(latlng)
        // A null info window stops a tap on the pin from opening a popup.
        marker.setInfoWindow(null)
        marker.setIcon(resources.getDrawable(R.drawable.marker, null))

        osmMap?.overlays?.add(marker)

        osmMap?.controller?.setCenter(latlng)

        val url = getURL(latlng)

        // Reverse-geocode the point and fill in the address and coordinates
        lifecycleScope.launch {
            // The network read runs on the IO dispatcher and lifecycleScope resumes on the main
            // thread, so the view updates below run on the UI thread. The coroutine is cancelled
            // when the activity is destroyed.
            val result = try {
                withContext(Dispatchers.IO) {
                    URL(url).readText()
                }
            } catch (e: Exception) {
                Log.e("Error", "Error in fetching or parsing data", e)
                // A failed request ends the coroutine with only a log entry, and the fields keep
                // their earlier values.
                return@launch
            }

            try {
                val jsonResponse = Parser.default().parse(StringBuilder(result)) as JsonObject
                val jsonArray = jsonResponse.get("results") as JsonArray<*>?

                if (jsonArray != null && jsonArray.size > 0) {
                    val firstResult = jsonArray[0] as JsonObject
                    // The fallback text is used only when the first result has no string
                    // formatted_address; the coordinates are still filled in that case.
                    val address = firstResult.get("formatted_address") as? String ?: "Alamat tidak ditemukan"
                    findViewById<TextView>(R.id.et_namedest).text = address

                    // et_dest holds longitude and et_dest2 holds latitude, the same fields
                    // onSaveClick reads them from.
                    findViewById<TextView>(R.id.et_dest).text = latlng.longitude.toString()
                    findViewById<TextView>(R.id.et_dest2).text = latlng.latitude.toString()
                }
            } catch (e: Exception) {
                Log.e("Error", "Error in fetching or parsing data", e)
            }
        }
    }


    companion object {
        @JvmStatic
        fun onSaveClick(activity: PointActivity, view: View) {
            // The dialog shown here is hidden in showMessage, so it stays up until showMessage is
            // called.
            activity.showLoadingDialog()
            val namedest = activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val longitude = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            val latitude = activity.findViewById<TextView>(R.id.et_dest2).text.toString()

            // Values go as the raw field text, in name, longitude, latitude order, and an empty
            // field sends an empty string.
            activity.presenter?.onSave(namedest, longitude, latitude)
        }

        @JvmStatic
        fun onLocationClick(activity: PointActivity, view: View) {
            activity.presenter?.loadData()
        }
    }

    /**
     * Builds the reverse-geocode request by appending a query to the geocode_url string resource,
     * latitude first. For example, GeoPoint(3.926143, 108.376515) gives a query that starts with
     * "?latlng=3.926143,108.376515&sensor=false" and ends with the key parameter.
     */
    private fun getURL(from: GeoPoint): String {
        val latLng = "latlng=${from.latitude},${from.longitude}&sensor=false&key="
        return getString(R.string.geocode_url) + "?$latLng"
    }


    private fun renderView() {
        // Must run after the layout is set and the osmdroid Configuration is loaded. It wires the
        // map, the tap overlay, the autocomplete field and the two click handlers.
        osmMap = findViewById<MapView>(R.id.mapspoint)
        osmMap?.setMultiTouchControls(true)
        osmMap?.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE)

        // Starts at zoom 18 on the initial chosenPoint.
        osmMap?.controller?.setZoom(18.0)
        osmMap?.controller?.setCenter(chosenPoint)

        val mapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let {
                    addMarker(it, "", "")
                }
                // Returning true consumes the tap so other overlays do not also handle it. A null
                // point is ignored.
                return true
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                // Long presses are left unhandled.
                return false
            }
        })

        osmMap?.overlays?.add(mapEventsOverlay)
        osmMap?.invalidate()

        setupAutoCompleteFragment()

        findViewById<Button>(R.id.btn_save).setOnClickListener { onSaveClick(this, it) }
        findViewById<TextView>(R.id.et_location).setOnClickListener { onLocationClick(this, it) }
    }

    private fun setupAutoCompleteFragment() {
        // The layout must hold a PlaceAutocompleteFragment with this id in the framework fragment
        // manager, or the cast throws. A missing fragment view makes the !! below throw.
        val autocompleteFragment = fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment

        val fView = autocompleteFragment.view
        val textView = fView?.findViewById<EditText>(R.id.places_autocomplete_search_input)
        textView!!.textSize = 14f

        val imagePin = fView.findViewById<ImageView>(R.id.places_autocomplete_search_button)
        imagePin.setImageResource(R.drawable.ic_marker_dest)
        autocompleteFragment.view?.setBackgroundResource(R.drawable.rounded_white_search)
        autocompleteFragment.setHint(getString(R.string.lbl_address_hint))

        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onError(status: Status) {
                status.statusMessage?.let {
                    Log.e("Error", it)
                }
            }

            override fun onPlaceSelected(place: Place?) {
                place?.let {
                    // The fields are set from the place's own address first. addMarker then starts
                    // a reverse-geocode that replaces the name field with the geocoded address if
                    // that lookup succeeds.
                    chosenPoint = GeoPoint(place.latLng.latitude, place.latLng.longitude)
                    findViewById<TextView>(R.id.et_namedest).text = place.address.toString()
                    findViewById<TextView>(R.id.et_dest).text = chosenPoint.longitude.toString()
                    findViewById<TextView>(R.id.et_dest2).text = chosenPoint.latitude.toString()
                    addMarker(chosenPoint, "", "")
                }
            }
        })
    }

    private fun setupToolbar() {
        // Runs on every onResume, so the title and up button are reapplied each time the activity
        // returns.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = getString(R.string.lbl_point_location)
            elevation = 0f
        }
    }




    override fun onClose(code: Int) {
        // Returns the activity's own launch intent as result data, with the code chosen by the
        // caller.
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the map to release its resources, and drops pending handler posts before the
        // presenter is torn down.
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the activity but still passes the item on to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun setLocation(latlong: GeoPoint) {
        chosenPoint = latlong
        addMarker(chosenPoint, "", "")
    }

    override fun showMessage(code: Int, message: String?) {
        // Every code path first closes the loading dialog opened by onSaveClick. The three known
        // codes open other screens, and any other code shows the message as a toast, or nothing
        // when the message is null.
        hideLoadingDialog()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                message?.apply {
                    toast(this@PointActivity, this)
                }
            }
        }
    }

    override fun openSuccessPage(id: String) {}

    override fun startingUpActivity(bundle: Bundle?) {
        // osmdroid settings are loaded and the user agent is set before renderView builds the map,
        // because osmdroid reads them when it requests tiles.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = "id.obdelix.android"

        renderView()
        // The presenter is told only after the map exists, so any addMarker or setLocation it
        // triggers finds osmMap already set.
        presenter?.onViewCreated()
    }

    override fun createPresenter(): PointPresenter {
        return PointPresenter(this, this)
    }

    override fun createLayout(): Int {
        // Supplies the layout whose views renderView and the click handlers look up by id.
        return R.layout.activity_maps_point
    }
}
