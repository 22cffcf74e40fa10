/*
 * Declares, as interfaces only, the four roles of the order tracking screen and the calls between
 * them. Presenter methods take the raw strings of a booking, and Interactor methods add a Context
 * and a rest model to the same kind of data. Every Interactor call except the three getters
 * returns Unit, so results and failures come back only through InteractorOutput. They arrive as
 * lists of Tracking or Book, a single Order, or a code and message. The View then takes text
 * through setData, map points through addMarker and book lists through the open methods.
 */
package id.obdelix.android.feature.book.detail

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.book.Book
import id.obdelix.android.models.book.BookRestModel
import id.obdelix.android.models.tracking.Tracking
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.models.user.RequestLogout
import id.obdelix.android.models.user.UserRestModel
import org.osmdroid.util.GeoPoint

/**
 * Contract for the order tracking map. The activity is the View and the host of the order sheets,
 * the Presenter drives it, and the Interactor makes the tracking, order and token calls and reports
 * through InteractorOutput.
 */
interface DetailContract {

    /**
     * Most View parameters are plain String or String? values passed by position, so two swapped
     * arguments still compile; callers must keep the declared order.
     */
    interface View : BaseViewImpl {
        fun getId(): String?
        fun showMessage(code: Int, msg: String?)
        /**
         * setData takes every field as nullable, so an implementation must cope with any of them
         * missing; only routes is non-null.
         */
        fun setData(totaldriver: String?, name_pickup: String?, name_dest: String?, add_pickup: String?, add_dest: String?, duration: String?, distance: String?, distancemeter: String?, price: String?, type: String?, receiver: String?, phonereceiver: String?, name_goods: String?, name_weigth: String?, full_name: String?, phone_number: String?, img: String?, imguser: String?, plate: String?, no_invoice: String?, sender: String?, phonesender: String?, chat: String?, routes: ArrayList<HashMap<String, String>>)
        /**
         * Unlike setData, addMarker requires all three points and every label to be present.
         */
        fun addMarker(driver: GeoPoint, pickup: GeoPoint, dest: GeoPoint, plate: String, plateLabel: String, status: String, type: String, target: String, routes: ArrayList<HashMap<String, String>>)
        /**
         * selected is nullable: a sheet can open with no entry chosen from list.
         */
        fun openOrder(title: String, list: List<Book>, selected: Book?)
        fun openSend(title: String, list: List<Book>, selected: Book?)
        fun openFood(title: String, list: List<Book>, selected: Book?)
        fun openSuccessPage(id: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadData()
        fun getMarkers()
        fun getDeviceToken()
        fun onCheckStaff()
        /**
         * onNext and onNextSend take a nullable voucher, while onFood, onSend and onOrder take a
         * non-null discount string instead.
         */
        fun onNext(routeList: ArrayList<HashMap<String, String>>, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String?)
        fun onNextSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String, voucher: String?)
        fun onFood(totaldriver: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String)
        /**
         * onSend lists nameweigth before goods, the reverse of name_goods and name_weigth in
         * onNextSend, so arguments copied between the two must be reordered.
         */
        fun onSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String)
        fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String)
        /**
         * The Presenter's invoice numbers are non-null, while callConfirmAPI and callFinishAPI
         * below accept a nullable idBook.
         */
        fun onConfirmation(no_invoice: String)
        fun onFinish(no_invoice: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        /**
         * The three getters are the only Interactor members that return a value; each takes a
         * Context and may yield null.
         */
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun callDataAPI(context: Context, restModel: BookRestModel, id: String)
        fun callConfirmAPI(context: Context, restModel: BookRestModel, idBook: String?)
        fun callFinishAPI(context: Context, restModel: BookRestModel, idBook: String?)
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction)
        fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout)
        /**
         * type_book is nullable in both booking calls, while every other booking field is
         * required.
         */
        fun callGetDataAPI(context: Context, restModel: BookRestModel, routeList: ArrayList<HashMap<String, String>>, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, type_book: String?)
        fun callGetDataSendAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String, type_book: String?)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * onFailedAPI has a non-null message, whereas View.showMessage accepts a null one.
         */
        fun onFailedAPI(code: Int, msg: String)
        fun onSuccessData(list: List<Tracking>)
        fun onSuccessGetConfirm(list: List<Tracking>)
        fun onSuccessGetFinis(list: List<Tracking>)
        fun onSuccessGetData(list: List<Book>)
        fun onSuccessGetDataSend(list: List<Book>)
        /**
         * onSuccessOrder is the only success callback that carries a single object rather than a
         * list.
         */
        fun onSuccessOrder(order: Order)
    }
}
