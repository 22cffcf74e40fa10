/*
 * Presenter for an order's detail screen that turns view events into interactor calls and turns
 * the interactor's results back into view updates. On creation it builds a location-permission
 * callback, runs the permission check and loads the tracked order by the view's id; a granted
 * permission leads to a location fix that goes out through the interactor with the session's store
 * type. The three order entry points build one Book through placeOrder, show a loading dialog and
 * send it as a transaction, and onSuccessOrder closes that by opening the success page or showing
 * an error. Tracking results fill the view's fields and place markers for the driver, pickup and
 * destination, while book lists are copied and open the order, send or food screens. The payment
 * field and the view's id are shared state read when an order is placed.
 */
package id.obdelix.android.feature.book.detail

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.models.book.Book
import id.obdelix.android.models.book.BookRestModel
import id.obdelix.android.models.tracking.Tracking
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.models.user.RequestLogout
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.AppSession
import id.obdelix.android.utils.PermissionUtil
import com.google.gson.Gson
import org.osmdroid.util.GeoPoint
import id.obdelix.android.utils.LocationProvider
import id.obdelix.android.utils.LocationProvider.LocationError

/**
 * Serves as both the Presenter the view calls and the InteractorOutput the interactor answers, so
 * the onSuccess* methods and onFailedAPI below are where results of the requests started here
 * arrive.
 */
class DetailPresenter (
        val context: Context,
        val view: DetailContract.View) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {
    /**
     * Assigned only inside the permission callback's onSuccess, so it stays null until location
     * permission is granted.
     */
    private var locationProvider: LocationProvider? = null
    /**
     * Set in onViewCreated and read by getDeviceToken, so calling getDeviceToken before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback

    var userrestModel: UserRestModel = UserRestModel(context)

    private var book: Book? = null

    override fun onCheckStaff() {

    }

    /**
     * Hands the route list and fare values to the interactor unchanged; the voucher goes through
     * as given, null included.
     */
    override fun onNext(routeList: ArrayList<HashMap<String, String>>, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String?) {
        interactor.callGetDataAPI(context, restModel, routeList, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, voucher)
    }

    override fun onNextSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String, voucher: String?) {
        interactor.callGetDataSendAPI(context, restModel, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, voucher)
    }

    /**
     * Food orders add the store id plus goods and receiver details; placeOrder runs this block
     * after the shared fields and payment are set, so anything assigned here wins over them.
     */
    override fun onFood(totaldriver: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String) {
        placeOrder(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, discount) {
            it.totaldriver = totaldriver
            it.id_store = id_store
            it.receiver = receiver
            it.phonereceiver = phonereceiver
            it.name_weigth = nameweigth
            it.name_goods = goods
            it.fee = fee
        }
    }

    /**
     * Same as onFood but with no store id, so id_store keeps whatever a new Book starts with.
     */
    override fun onSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String) {
        placeOrder(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, discount) {
            it.totaldriver = totaldriver
            it.receiver = receiver
            it.phonereceiver = phonereceiver
            it.name_weigth = nameweigth
            it.name_goods = goods
            it.fee = fee
        }
    }

    /**
     * Passes an empty block, so only the shared fields and payment reach the request.
     */
    override fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String) {
        placeOrder(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, discount) {}
    }

    /** The payment chosen on the sheet ("saldo" or "cod"); the view sets it before each order. */
    var payment: String? = null

    /**
     * Orders the tracked order (the view's id) with the values its sheet hands over, the payment
     * chosen there, and the price as shown (after any voucher) as the amount; the interactor adds
     * the session key.
     */
    private fun placeOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String, more: (Book) -> Unit) {
        val order = Book()
        order.name_pickup = name_pickup
        order.name_dest = name_dest
        order.add_pickup = add_pickup
        order.add_dest = add_dest
        order.duration = duration
        order.distance = distance
        order.distancemeter = distancemeter
        order.price = price
        order.type = type
        order.latitude = latitude
        order.longitude = longitude
        order.discount = discount
        order.payment = payment
        // Runs after the shared fields, so a block that assigned price or payment would override
        // the values set above.
        more(order)
        // This dialog is hidden again only in onSuccessOrder.
        view.showLoadingDialog()
        val req = RequestTransaction()
        // The view's id goes in as it is here, whereas getMarkers and loadData force it with !!.
        req.id = view.getId()
        // A price with no parseable number gives a null amount, and the order is still sent.
        req.payment_amount = amount(price)
        req.order = order
        interactor.callGetOrderAPI(context, transactionRestModel, req)
    }

    /**
     * An amount as the sheets show it, back to a number: the session's currency comes off, and
     * with "No Decimal" the dots between the thousands too ("Rp 15.000" gives 15000.0). Null when
     * it shows no number.
     */
    private fun amount(shown: String): Double? {
        // removePrefix drops the currency only when the text starts with it; otherwise the symbol
        // stays and parsing returns null.
        val number = shown.removePrefix(AppConstant.CURRENCY.currencyData).trim()
        // Only the exact setting "No Decimal" strips dots; with any other setting "Rp 15.50"
        // becomes "15.50" and gives 15.5, while a comma such as "15,000" gives null.
        return (if (AppConstant.DECIMAL.decimalData == "No Decimal") number.replace(".", "") else number).toDoubleOrNull()
    }

    /**
     * Sends only the invoice number; the result comes back through the interactor's output
     * methods.
     */
    override fun onConfirmation(no_invoice: String) {
        interactor.callConfirmAPI(context, restModel, no_invoice);
    }

    override fun onFinish(no_invoice: String) {
        interactor.callFinishAPI(context, restModel, no_invoice);

    }

    override fun onDestroy() {
        interactor.onDestroy();
    }

    /**
     * Makes the same request as loadData, and both force the view's id, so a null id throws
     * NullPointerException before any call is made.
     */
    override fun getMarkers() {
        interactor.callDataAPI(context, restModel, view.getId()!!)
    }

    override fun loadData(){
        interactor.callDataAPI(context, restModel, view.getId()!!)
    }

    /**
     * Built with this presenter as its output target; property initializers run top to bottom
     * during construction, so these objects exist before any method here can run.
     */
    var interactor: DetailInteractor = DetailInteractor(this);
    private var restModel: BookRestModel = BookRestModel(context)
    private var transactionRestModel: TransactionRestModel = TransactionRestModel(context)
    private var permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * Replaced with a new list on every book result, so it only holds the latest copy.
     */
    private var books = ArrayList<Book>()

    /**
     * Also carries local errors: empty results and location failures report code 999.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    /**
     * Only the first tracking entry is used; any later entries are ignored.
     */
    override fun onSuccessData(list: List<Tracking>) {
        if (list.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }

        val tacke = list[0];
        // A missing route list becomes empty, so setData and addMarker always receive a list.
        val routes = tacke.routes ?: ArrayList()

        view.setData( tacke.totaldriver, tacke.name_pickup, tacke.name_dest, tacke.add_pickup, tacke.add_dest, tacke.duration, tacke.distance, tacke.distancemeter, tacke.price, tacke.type, tacke.receiver, tacke.phonereceiver, tacke.name_goods, tacke.name_weigth, tacke.full_name, tacke.phone_number, tacke.img, tacke.imguser, tacke.plate, tacke.no_invoice, tacke.sender, tacke.phonesender, tacke.chat,routes)
        // Strict parsing: a null coordinate throws at !!, and a non-numeric one throws
        // NumberFormatException, unlike the confirm and finish handlers, which fall back to 0.0.
        val lat = GeoPoint(java.lang.Double.parseDouble(tacke.latitude!!), java.lang.Double.parseDouble(tacke.longitude!!))
        val latpick = GeoPoint(java.lang.Double.parseDouble(tacke.locpicka!!), java.lang.Double.parseDouble(tacke.locpickb!!))
        val latdes = GeoPoint(java.lang.Double.parseDouble(tacke.locdesa!!), java.lang.Double.parseDouble(tacke.locdesb!!))
        val plate = "Plate: " + tacke.plate;

        // The marker label shows the pickup coordinates only while status is exactly "in pickup"
        // and the destination's for every other status; locpicka "1.5" with locpickb "2.5" gives
        // "1.5, 2.5".
        if (tacke.status =="in pickup"){
            val addpick ="" + tacke.locpicka!!+", "+tacke.locpickb!!+"";
            view.addMarker(lat, latpick, latdes, tacke.plate!!, plate, tacke.status!!, tacke.type!!,addpick,routes);
        } else {
            val adddes ="" + tacke.locdesa!!+", "+tacke.locdesb!!+"";
            view.addMarker(lat, latpick, latdes, tacke.plate!!, plate, tacke.status!!, tacke.type!!,adddes,routes);
        }
    }

    // Parses the string as a double, falling back to 0.0 when it is null or not a number.
    fun String?.toSafeDouble(): Double = this?.toDoubleOrNull() ?: 0.0

    /**
     * Same flow as onSuccessData except that a non-numeric coordinate becomes 0.0 instead of
     * throwing; a null one still throws at the !! before toSafeDouble runs.
     */
    override fun onSuccessGetConfirm(list: List<Tracking>) {
        if (list.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }

        val tacke = list[0];
        val routes = tacke.routes ?: ArrayList()

        view.setData( tacke.totaldriver, tacke.name_pickup, tacke.name_dest, tacke.add_pickup, tacke.add_dest, tacke.duration, tacke.distance, tacke.distancemeter, tacke.price, tacke.type, tacke.receiver, tacke.phonereceiver, tacke.name_goods, tacke.name_weigth, tacke.full_name, tacke.phone_number, tacke.img, tacke.imguser, tacke.plate, tacke.no_invoice, tacke.sender, tacke.phonesender, tacke.chat,routes)
        val lat = GeoPoint(tacke.latitude!!.toSafeDouble(), tacke.longitude!!.toSafeDouble())
        val latpick = GeoPoint(tacke.locpicka!!.toSafeDouble(), tacke.locpickb!!.toSafeDouble())
        val latdes = GeoPoint(tacke.locdesa!!.toSafeDouble(), tacke.locdesb!!.toSafeDouble())
        val plate = "Plate: " + tacke.plate;

        if (tacke.status =="in pickup"){
            val addpick ="" + tacke.locpicka!!+", "+tacke.locpickb!!+"";
            view.addMarker(lat, latpick, latdes, tacke.plate!!, plate, tacke.status!!, tacke.type!!,addpick,routes);
        } else {
            val adddes ="" + tacke.locdesa!!+", "+tacke.locdesb!!+"";
            view.addMarker(lat, latpick, latdes, tacke.plate!!, plate, tacke.status!!, tacke.type!!,adddes,routes);
        }
    }

    /**
     * Identical to onSuccessGetConfirm, applied to the finish result.
     */
    override fun onSuccessGetFinis(list: List<Tracking>) {
        if (list.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        val tacke = list[0];
        val routes = tacke.routes ?: ArrayList()

        view.setData( tacke.totaldriver, tacke.name_pickup, tacke.name_dest, tacke.add_pickup, tacke.add_dest, tacke.duration, tacke.distance, tacke.distancemeter, tacke.price, tacke.type, tacke.receiver, tacke.phonereceiver, tacke.name_goods, tacke.name_weigth, tacke.full_name, tacke.phone_number, tacke.img, tacke.imguser, tacke.plate, tacke.no_invoice, tacke.sender, tacke.phonesender, tacke.chat,routes)
        val lat = GeoPoint(tacke.latitude!!.toSafeDouble(), tacke.longitude!!.toSafeDouble())
        val latpick = GeoPoint(tacke.locpicka!!.toSafeDouble(), tacke.locpickb!!.toSafeDouble())
        val latdes = GeoPoint(tacke.locdesa!!.toSafeDouble(), tacke.locdesb!!.toSafeDouble())
        val plate = "Plate: " + tacke.plate;

        if (tacke.status =="in pickup"){
            val addpick ="" + tacke.locpicka!!+", "+tacke.locpickb!!+"";
            view.addMarker(lat, latpick, latdes, tacke.plate!!, plate, tacke.status!!, tacke.type!!,addpick,routes);
        } else {
            val adddes ="" + tacke.locdesa!!+", "+tacke.locdesb!!+"";
            view.addMarker(lat, latpick, latdes, tacke.plate!!, plate, tacke.status!!, tacke.type!!,adddes,routes);
        }
    }


    /**
     * The callback must exist before getDeviceToken hands it to the permission check; loadData
     * then runs at once without waiting for the permission or location result.
     */
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so a context that is not an Activity throws
                // ClassCastException here.
                locationProvider = LocationProvider(context as Activity?, object : LocationProvider.LocationListener {
                    override fun onSuccess(location: Location) {
                        // Each fix writes its coordinates and the session's store type into the
                        // shared req before it is sent with the user rest model.
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        req.type = appSession.getTypeStore(context)
                            interactor.getDeviceToken(context, userrestModel, req);
                    }

                    // A location failure and a refused permission show the same message with code
                    // 999.
                    override fun onFailed(locationFailedEnum: LocationError) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location));
                    }

                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location));
            }
        }
        getDeviceToken()
        loadData()
    }

    /**
     * Has no empty check, so an empty list still opens the order screen with no entries; only the
     * listed fields are copied, and sender, receiver, goods and coordinates keep their Book
     * defaults.
     */
    override fun onSuccessGetData(list: List<Book>) {
        books = ArrayList();
        for (x in list) {
            val book = Book()
            book.name_pickup = x.name_pickup
            book.name_dest = x.name_dest
            book.add_pickup = x.add_pickup
            book.add_dest = x.add_dest
            book.duration = x.duration
            book.distance = x.distance
            book.distancemeter = x.distancemeter
            book.subtotal = x.subtotal
            book.totaldriver = x.totaldriver
            book.id_store = x.id_store
            book.admin = x.admin
            book.price = x.price
            book.type = x.type
            book.balance = x.balance
            book.no_invoice = x.no_invoice
            book.status = x.status
            book.detailstat = x.detailstat
            book.payment = x.payment
            book.routes = x.routes
            books.add(book)
        }
        Log.d("books", Gson().toJson(books))
        view.openOrder("Detail Order", books,this.book)
    }

    /**
     * Copies more fields than onSuccessGetData, adding sender, receiver, goods, fee and
     * coordinates for the send and food screens.
     */
    override fun onSuccessGetDataSend(list: List<Book>) {
        if (list.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        books = ArrayList();
        for (x in list) {
            val book = Book()
            book.name_pickup = x.name_pickup
            book.name_dest = x.name_dest
            book.add_pickup = x.add_pickup
            book.add_dest = x.add_dest
            book.duration = x.duration
            book.distance = x.distance
            book.distancemeter = x.distancemeter
            book.subtotal = x.subtotal
            book.admin = x.admin
            book.price = x.price
            book.type = x.type
            book.balance = x.balance
            book.sender = x.sender
            book.phonesender = x.phonesender
            book.receiver = x.receiver
            book.phonereceiver = x.phonereceiver
            book.name_goods = x.name_goods
            book.name_weigth = x.name_weigth
            book.fee = x.fee
            book.latitude = x.latitude
            book.longitude = x.longitude
            book.no_invoice = x.no_invoice
            book.status = x.status
            book.totaldriver = x.totaldriver
            book.id_store = x.id_store
            book.detailstat = x.detailstat
            book.payment = x.payment
            book.routes = x.routes
            books.add(book)
        }
        Log.d("books", Gson().toJson(books))
        // Only the first entry's type picks the screen: "send" opens the send screen, and anything
        // else opens the food screen. An empty list was reported above as "No Data".
        if (list[0].type == "send") {
            view.openSend("Detail Order", books,  this.book)
        } else  {
            view.openFood("Detail Order", books, this.book)
        }
    }

    /**
     * Hides the dialog from placeOrder first, then needs a non-null invoice to open the success
     * page; without one it shows code 999.
     */
    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        if (order.invoice == null) {
            view.showMessage(999, "Invoice number not found")
        } else {
            view.openSuccessPage(order.invoice!!)
        }
    }

    var appSession: AppSession = AppSession()
    /**
     * One request object reused for every location fix, so it always holds the most recent
     * coordinates.
     */
    var req:RequestLogout = RequestLogout()
    /**
     * Starts the location flow; it depends on onViewCreated having set locationTracking, whose
     * onSuccess builds the LocationProvider that sends each fix.
     */
    override fun getDeviceToken(){
        permissionUtil.checkLocationPermission(locationTracking)
    }
}
