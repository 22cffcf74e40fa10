/*
 * Declares the home dashboard's four roles. The view shows the store header, order lists, banners
 * and news, and opens the other pages. The presenter loads data and carries out actions. The
 * interactor has one REST call per item, and the output carries each call's result back.
 */
package id.obdelix.android.feature.home

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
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

/**
 * Home dashboard contract. HomeFragment implements View, and HomePresenter is created as its
 * Presenter.
 */
interface HomeContract {
    interface View : BaseViewImpl {
        fun openBalanceHistoryPage()
        fun openBalancePage()
        fun openChatPage()
        fun openFastMenu()
        fun openManageStockPage()
        fun openMapsPage(id: String)
        fun openPayPage(data: CheckIn)
        fun openPoint()
        fun openProfilePage()
        fun openSalesreturnPage()
        fun openScanPage()
        fun openViewNewsPage(data: News)
        fun openWebviewPage(title: String, url: String)
        fun openWidtrawPage()
        fun reloadData()
        /**
         * Given the stores returned by switching on or off duty, and only when that list is not
         * empty.
         */
        fun setAction(list: List<Store>)
        fun setBanner(list: List<News>)
        fun setData(list: List<News>)
        /**
         * Receives both the account's orders and a driver's orders, since both calls end in
         * onSuccessGetOrder.
         */
        fun setDriver(list: List<Order>)
        /**
         * Only called with a non-empty list.
         */
        fun setNotif(list: List<Order>)
        fun setPromo(list: List<Order>)
        /**
         * Filled from the first store row; HomePresenter passes false for isSynch.
         */
        fun setStore(
            nameStore: String?,
            imageStore: String?,
            imageStoreKeeper: String?,
            omset: String?,
            phone: String?,
            address: String?,
            description: String?,
            isSynch: Boolean,
            createdAt: String?,
            isActive: String?,
            numChat: String?,
            active: String?,
            maps: String?,
            autoBid: String?,
        )
        fun setUser(list: List<User>)
        fun setVerify()
        /**
         * Code 999 marks errors found on the device, such as a store or order not found or a
         * refused camera permission.
         */
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        /**
         * The scanned text is searched as a barcode, and a match opens the pay page.
         */
        fun onScan(result: String)
        fun onCheckScan()
        fun loadStore()
        fun loadOrder()
        fun loadDriver()
        fun loadNotif()
        /**
         * Sends the device token only when location permission is granted and a location fix
         * arrives.
         */
        fun getDeviceToken()
        /**
         * The withdrawal address with the session token appended.
         */
        fun getWithdrawalUrl(): String?
        fun getOn()
        fun getOff()
        fun changeAutoBid()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetStoreAPI(context: Context, restModel: UserRestModel)
        fun callGetOrderAPI(context: Context, restModel: OrderRestModel)
        fun callGetDriverAPI(context: Context, restModel: OrderRestModel)
        fun callGetNotifAPI(context: Context, restModel: OrderRestModel)
        fun callGetPromoAPI(context: Context, restModel: OrderRestModel)
        fun callGetBannerAPI(context: Context, restModel: NewsRestModel)
        fun callGetNewsAPI(context: Context, restModel: NewsRestModel)
        fun callGetOnAPI(context: Context, restModel: StoreRestModel)
        fun callGetOffAPI(context: Context, restModel: StoreRestModel)
        fun callChangeAutoBidAPI(context: Context, restModel: UserRestModel)
        fun callSearchByBarcodeAPI(context: Context, restModel: CheckInRestModel, code: String)
        /**
         * Fills the request's key and device token from the session before sending it.
         */
        fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout)
        /**
         * The stored session token, which may be null.
         */
        fun getToken(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * From the store profile call; the header uses only the first row.
         */
        fun onSuccessGetStore(list: List<User>)
        fun onSuccessGetOrder(list: List<Order>)
        fun onSuccessGetNotif(list: List<Order>)
        fun onSuccessGetPromo(list: List<Order>)
        fun onSuccessGetBanner(list: List<News>)
        fun onSuccessGetNews(list: List<News>)
        /**
         * Fed by both the on-duty and off-duty calls.
         */
        fun onSuccessGetAction(list: List<Store>)
        fun onSuccessChangeAutoBid(list: List<User>)
        fun onSuccessByBarcode(list: List<CheckIn>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
