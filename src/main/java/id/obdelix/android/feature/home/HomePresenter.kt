package id.obdelix.android.feature.home

import android.app.Activity
import android.content.Context
import android.location.Location
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.models.checkIn.CheckIn
import id.obdelix.android.models.checkIn.CheckInRestModel
import id.obdelix.android.models.news.News
import id.obdelix.android.models.news.NewsRestModel
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel
import id.obdelix.android.models.store.Store
import id.obdelix.android.models.store.StoreRestModel
import id.obdelix.android.models.user.RequestLogout
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.AppSession
import id.obdelix.android.utils.PermissionUtil
import id.obdelix.android.utils.LocationProvider

/**
 * Loads the home dashboard: the store header, the orders, the incoming orders, the banners, the
 * news and the promo, and carries out the duty, auto-bid and scan-to-pay actions.
 */
class HomePresenter(val context: Context, val view: HomeContract.View) : BasePresenter<HomeContract.View>(),
    HomeContract.Presenter, HomeContract.InteractorOutput {

    private var interactor = HomeInteractor(this)
    private var userRestModel = UserRestModel(context)
    private var orderRestModel = OrderRestModel(context)
    private var newsRestModel = NewsRestModel(context)
    private var storeRestModel = StoreRestModel(context)
    private var checkInRestModel = CheckInRestModel(context)
    private var permissionUtil = PermissionUtil(context)
    private var appSession = AppSession()
    private var req = RequestLogout()
    private var locationProvider: LocationProvider? = null

    /**
     * The banners, the news grid and the promo are loaded once; the store and the orders are
     * loaded by the view's reloadData.
     */
    override fun onViewCreated() {
        interactor.callGetBannerAPI(context, newsRestModel)
        interactor.callGetNewsAPI(context, newsRestModel)
        interactor.callGetPromoAPI(context, orderRestModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onScan(result: String) {
        interactor.callSearchByBarcodeAPI(context, checkInRestModel, result)
    }

    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(object : PermissionCallback {
            override fun onSuccess() {
                view.openScanPage()
            }

            override fun onFailed() {
                view.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }
        })
    }

    override fun loadStore() {
        interactor.callGetStoreAPI(context, userRestModel)
    }

    override fun loadOrder() {
        interactor.callGetOrderAPI(context, orderRestModel)
    }

    override fun loadDriver() {
        interactor.callGetDriverAPI(context, orderRestModel)
    }

    override fun loadNotif() {
        interactor.callGetNotifAPI(context, orderRestModel)
    }

    /**
     * With the location permission and a location fix, the device token is sent with the position
     * and the store type. Without them it is not sent, and the view is told nothing: Home shows no
     * message for it, and the reload that asked goes on until the store answers.
     */
    override fun getDeviceToken() {
        permissionUtil.checkLocationPermission(object : PermissionCallback {
            override fun onSuccess() {
                locationProvider = LocationProvider(context as Activity?, object : LocationProvider.LocationListener {
                    override fun onSuccess(location: Location) {
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        req.type = appSession.getTypeStore(context)
                        interactor.getDeviceToken(context, userRestModel, req)
                    }

                    override fun onFailed(locationFailedEnum: LocationProvider.LocationError) {
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
            }
        })
    }

    override fun getWithdrawalUrl(): String? {
        return AppConstant.URL.WITHDRAW + interactor.getToken(context)
    }

    override fun getOn() {
        interactor.callGetOnAPI(context, storeRestModel)
    }

    override fun getOff() {
        interactor.callGetOffAPI(context, storeRestModel)
    }

    override fun changeAutoBid() {
        interactor.callChangeAutoBidAPI(context, userRestModel)
    }

    /**
     * The store header comes from the first row; an empty answer means the store was not found.
     */
    override fun onSuccessGetStore(list: List<User>) {
        if (list.isEmpty()) {
            view.showErrorMessage(999, "Store not found")
            return
        }
        val store = list[0]
        view.setStore(
            store.name_store, store.img_store, store.img, store.omset, store.phone_number, store.address,
            store.description, false, store.created_at, store.status, store.chat, store.active, store.maps,
            store.autobid
        )
    }

    override fun onSuccessGetOrder(list: List<Order>) {
        view.setDriver(list)
    }

    /**
     * The view opens the first incoming order, so an empty answer shows nothing.
     */
    override fun onSuccessGetNotif(list: List<Order>) {
        if (list.isNotEmpty()) {
            view.setNotif(list)
        }
    }

    override fun onSuccessGetPromo(list: List<Order>) {
        view.setPromo(list)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetNews(list: List<News>) {
        view.setData(list)
    }

    /**
     * The view reads the first store's status and reloads the screen.
     */
    override fun onSuccessGetAction(list: List<Store>) {
        if (list.isNotEmpty()) {
            view.setAction(list)
        }
    }

    override fun onSuccessChangeAutoBid(list: List<User>) {
        if (list.isNotEmpty()) {
            view.setUser(list)
        }
    }

    /**
     * The first order found is opened for payment; none found is an error, which also hides the
     * loading dialog.
     */
    override fun onSuccessByBarcode(list: List<CheckIn>) {
        if (list.isEmpty()) {
            view.showErrorMessage(999, "Order not found")
        } else {
            view.openPayPage(list[0])
        }
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }
}
