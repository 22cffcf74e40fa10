/*
 * Gets the device position for the point screen and forwards the save of a named point. loadData
 * chains two callbacks: PermissionUtil checks the location permission, and on success a
 * LocationProvider is built on the hosting Activity, whose fix reaches the view as a GeoPoint. A
 * denied permission and a failed fix both end in onFailedAPI with code 999 and the same
 * location-permission text, so the view cannot tell them apart. onSave hands the texts to
 * PointInteractor, whose results come back through onSuccessSave or onFailedAPI, and onDestroy
 * releases the interactor.
 */
package id.obdelix.android.feature.point

import android.app.Activity
import android.content.Context
import android.location.Location
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.models.store.StoreRestModel
import id.obdelix.android.utils.PermissionUtil
import org.osmdroid.util.GeoPoint
import id.obdelix.android.utils.LocationProvider

/**
 * Presenter for the point screen: the device position on request, and the save call for the
 * chosen point.
 */
class PointPresenter(val context: Context, val view: PointContract.View) : BasePresenter<PointContract.View>(),
    PointContract.Presenter, PointContract.InteractorOutput {

    private var interactor = PointInteractor(this)
    private var restModel = StoreRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Stays null until the permission callback succeeds and a provider is built.
     */
    private var locationProvider: LocationProvider? = null

    override fun onViewCreated() {
    }

    override fun getMarkers() {
    }

    override fun onCheckStaff() {
    }

    /**
     * Asks for the location permission, then for one fix, which becomes the chosen point.
     */
    override fun loadData() {
        permissionUtil.checkLocationPermission(object : PermissionCallback {
            override fun onSuccess() {
                // The cast requires the presenter's context to be an Activity; any other Context
                // makes it throw ClassCastException.
                locationProvider = LocationProvider(context as Activity, object : LocationProvider.LocationListener {
                    override fun onSuccess(location: Location) {
                        view.setLocation(GeoPoint(location.latitude, location.longitude))
                    }

                    override fun onFailed(locationFailedEnum: LocationProvider.LocationError) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        })
    }

    /**
     * longitude is the et_dest text and latitude the et_dest2 text.
     */
    override fun onSave(namedest: String, longitude: String, latitude: String) {
        interactor.callSaveAPI(context, restModel, namedest, latitude, longitude)
    }

    /**
     * Success shows the message with code 200, then closes the screen with RESULT_OK.
     */
    override fun onSuccessSave(message: String) {
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
