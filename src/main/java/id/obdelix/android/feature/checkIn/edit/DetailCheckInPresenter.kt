/*
 * Fills the detail view from the CheckIn carried in the launching intent and submits its code with
 * the device location. onViewCreated must run before onCheck, because it builds the permission
 * callback that onCheck passes to PermissionUtil. After permission is granted, LocationProvider
 * supplies a fix, and only then does the interactor send the code with the coordinates. Interactor
 * results come back through the InteractorOutput methods and become view messages and the close
 * signal.
 */
package id.obdelix.android.feature.checkIn.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location

import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.models.checkIn.CheckIn
import id.obdelix.android.models.checkIn.CheckInRestModel
import id.obdelix.android.utils.PermissionUtil

import id.obdelix.android.utils.LocationProvider

class DetailCheckInPresenter(private val context: Context, private val view: DetailCheckInContract.View):
    BasePresenter<DetailCheckInContract.View>(),
    DetailCheckInContract.Presenter,
    DetailCheckInContract.InteractorOutput{

    var interactor = DetailCheckInInteractor(this)
    var restModel = CheckInRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Set only in onViewCreated, so calling onCheck first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationPermission: PermissionCallback
    private var locationProvider: LocationProvider? = null
    private var data: CheckIn? = null
    /**
     * Keeps the code from onCheck so the location callback, which fires later, can send it.
     */
    var code = ""

    private fun checkProduct() {
        // Every field is forced non-null, so a record missing any of them throws here.
        if (data != null){
            view.setCode(data!!.no_invoice!!)
            view.setRoute(data!!.route!!)
            view.setUser(data!!.operator!!)
            view.setDate(data!!.date!!)
            view.setPax(data!!.pax!!)
        }
    }

    override fun onCheck(code: String) {
        this.code = code
        permissionUtil.checkLocationPermission(locationPermission)
    }

    override fun onSuccessByBarcode(data: MutableList<CheckIn>) {
        view.hideLoadingDialog()
        // An empty list leaves the current record and view as they were, and only the first
        // element is used.
        if (data.isNotEmpty()){
            this.data = data[0]
            checkProduct()
        }
    }
    override fun onSuccessEditProduct(msg: String?) {
        // 200 matches none of the redirect codes, so the view shows msg in a dialog and then
        // closes with RESULT_OK.
        view.showMessage(200, msg)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onViewCreated(intent: Intent) {
        locationPermission = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so the presenter must be built with an
                // activity, as DetailCheckInActivity does.
                locationProvider = LocationProvider(context as Activity, object : LocationProvider.LocationListener {
                    override fun onSuccess(loc: Location) {
                        // Loading is shown only once a fix arrives, right before the request.
                        view.showLoadingDialog()
                        interactor.callEditProductAPI(context, restModel, code, loc.latitude.toString(),loc.longitude.toString())
                    }

                    override fun onFailed(locationFailedEnum: LocationProvider.LocationError) {
                        // A location failure reuses the permission message with code 999, which
                        // reaches the view as a dialog.
                        onFailedAPI(999,context.getString(R.string.reason_permission_location))
                    }
                },"YOUR_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999,context.getString(R.string.reason_permission_location))
            }
        }

        // The intent must carry a CheckIn under "data", because a missing extra makes this cast
        // throw.
        data = intent.getSerializableExtra("data") as CheckIn
        checkProduct()
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onFailedByBarcode(code: Int, msg: String) {
        // A barcode failure only hides loading, and code and msg are ignored.
        view.hideLoadingDialog()
    }
}
