/*
 * Home screen fragment that shows store or driver status, a news menu grid, a driver order list, a
 * banner slider and a promo popup, and sends button taps to other pages. reloadData asks the
 * presenter to load data, and the results come back through the HomeContract.View overrides here,
 * which fill the views. The handler and myRunnable form a reload loop that runs every 15 seconds.
 * Most methods that start another activity clear the handler before they leave, and onResume posts
 * the loop again. initAction must store _view before renderView or reloadData runs, because both
 * read it.
 */
package id.obdelix.android.feature.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider

import id.obdelix.android.R
import id.obdelix.android.base.BaseFragment
import id.obdelix.android.feature.balanceHistory.main.HistoryActivity
import id.obdelix.android.feature.book.detail.DetailActivity
import id.obdelix.android.feature.chat.list.ChatListActivity
import id.obdelix.android.feature.checkIn.edit.DetailCheckInActivity
import id.obdelix.android.feature.dialog.MenuDialog
import id.obdelix.android.feature.dialog.TransactionDialog
import id.obdelix.android.feature.hotNews.view.ViewNewsActivity
import id.obdelix.android.feature.idCard.IdCardActivity
import id.obdelix.android.feature.incomeOrder.IncomeOrderActivity
import id.obdelix.android.feature.point.PointActivity
import id.obdelix.android.feature.scan.ScanCodeActivity
import id.obdelix.android.feature.topup.add.AddTopupActivity
import id.obdelix.android.feature.verify.list.VerifyListActivity
import id.obdelix.android.feature.webview.WebViewActivity
import id.obdelix.android.models.checkIn.CheckIn
import id.obdelix.android.models.news.News
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.store.Store
import id.obdelix.android.models.user.User
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.GridItemOffsetDecoration
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.AppSession

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_home.view.*

import com.bumptech.glide.Glide

import slider.SlideItem

/**
 * Acts as the HomeContract view for HomePresenter and as the listener for the menu and transaction
 * dialogs; every view access goes through the stored root _view.
 */
class HomeFragment : BaseFragment<HomePresenter, HomeContract.View>(), HomeContract.View, MenuDialog.Listener, TransactionDialog.Listener {

    /**
     * Set in initAction; reading it earlier throws UninitializedPropertyAccessException, so
     * nothing that touches views may run before initAction.
     */
    private lateinit var _view: View

    /**
     * CODE_OPEN_TRACK marks detail, check-in, notification and verify pages, and onActivityResult
     * ignores it; only CODE_OPEN_SCAN results are acted on.
     */
    private val CODE_OPEN_TRACK = 1002
    private val CODE_OPEN_SCAN = 1003
    /**
     * Stays null until renderView runs, so the ?.let guards in onResume, onDestroy and the page
     * openers do nothing before then.
     */
    private var myRunnable: Runnable? = null

    /**
     * Both adapters live as long as the fragment and are refilled in place by setData and
     * setDriver.
     */
    val adapter = MenuAdapter()
    val driverAdapter = DriverAdapter()

    var list2: ArrayList<News> = arrayListOf()

    /**
     * Handler() with no looper argument binds to the looper of the thread that builds the
     * fragment, so each posted reload runs on that thread.
     */
    private var handler = Handler()

    /**
     * Called once per view from initAction: starts the reload loop, sets up both lists and wires
     * every button.
     */
    private fun renderView() {
        // Runnable to refresh data
        val refreshRunnable = object : Runnable {
            // The runnable reposts itself, so reloadData runs every 15 seconds until the handler's
            // callbacks are removed. renderView starts this loop, and onResume starts it again
            // after a page opened from here stopped it.
            override fun run() {
                reloadData()
                handler.postDelayed(this, 15000) // Refresh every 15 seconds
            }
        }
        // The same Runnable object is kept so later code can remove it or post it again.
        myRunnable = refreshRunnable

        // Start the initial runnable
        handler.postDelayed(refreshRunnable, 15000)

        // addItemDecoration adds a new decoration on each call, so running this twice on one view
        // would double the item spacing.
        val padding = resources.getDimensionPixelSize(R.dimen.standard_margin)
        _view.rv_list.addItemDecoration(GridItemOffsetDecoration(padding))

        // No span size lookup is set, so each menu item takes one of the six columns and a row
        // holds six items.
        val layoutManager = GridLayoutManager(activity, 6)
        _view.rv_list.layoutManager = layoutManager

        adapter.setCallback(object : MenuAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        })
        _view.rv_list.adapter = adapter

        val driverLayoutManager = LinearLayoutManager( activity, RecyclerView.VERTICAL, false)
        _view.rv_list3.layoutManager = driverLayoutManager

        // An order with a null title is ignored; a non-null title is used as the id of the detail
        // page.
        driverAdapter.setCallback(object : DriverAdapter.ItemClickCallback {
            override fun onClick(data: Order) {
                data.title?.let { openMapsPage(it) }
            }
        })
        _view.rv_list3.adapter = driverAdapter

        // Most buttons go through private *Click helpers to the public open methods; Pay asks the
        // presenter through checkScanClick instead of opening a page itself.
        _view.btn_balance.setOnClickListener { openBalanceHistoryPageClick() }
        _view.btn_idcard.setOnClickListener { openProfilePageClick() }
        _view.btn_topup.setOnClickListener { openBalancePageClick() }
        _view.btn_witdraw.setOnClickListener { openWithdrawPageClick() }
        _view.btn_chat.setOnClickListener { openChatPageClick() }
        _view.btn_pay.setOnClickListener { checkScanClick() }
        _view.btn_active.setOnClickListener { showAcceptBidDialog() }
        _view.btn_autobid.setOnClickListener { showAutoBidDialog() }
        _view.btn_nonactive.setOnClickListener { showNotAcceptBidDialog() }
        _view.btn_menu.setOnClickListener { openFastMenu() }
        _view.sw_refresh.setOnRefreshListener { reloadOnRefresh() }
    }

    /**
     * The non-null cast means the fragment must be attached; a null activity makes the cast throw.
     */
    override fun createPresenter(): HomePresenter =
        HomePresenter(activity as Context, this)

    /**
     * attachToRoot is false, so the caller attaches the returned view to the container.
     */
    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    /**
     * The direct reloadData call loads data at once instead of waiting 15 seconds for the first
     * loop run.
     */
    override fun initAction(view: View) {
        _view = view
        renderView()
        presenter?.onViewCreated()
        reloadData()
        showSize()
    }

    private fun showSize() {

    }

    /**
     * A cancelled scan, or a result with no "data" string, does nothing. The loading dialog shown
     * here is hidden by openPayPage, or by showErrorMessage on failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_OPEN_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getStringExtra("data")
                if (result != null) {
                    showLoadingDialog()
                    presenter?.onScan(result)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // One pending run at a time: the loop is posted anew, 15 seconds on.
        myRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 15000)
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, the loop
     * included, so reloadData cannot run on a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    /**
     * The presenter is torn down on detach as well, so its onDestroy can be reached from both
     * callbacks.
     */
    override fun onDetach() {
        super.onDetach()
        presenter?.onDestroy()
    }

    /**
     * Each page opener that leaves the screen stops the reload loop first, so no reload runs while
     * another activity is in front; onResume posts the loop again.
     */
    override fun openBalanceHistoryPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, HistoryActivity::class.java)
        startActivity(intent)
    }

    override fun openBalancePage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, AddTopupActivity::class.java)
        startActivity(intent)
    }

    override fun openChatPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, ChatListActivity::class.java)
        startActivity(intent)
    }

    /**
     * Casts the host to FragmentActivity to reach its support fragment manager, so the host must
     * be one.
     */
    override fun openFastMenu() {
        MenuDialog.newInstance().show((activity as FragmentActivity).supportFragmentManager, null)
    }

    override fun openManageStockPage() {
    }

    /**
     * The same value goes under both the "data" and "id" keys. The request code is
     * CODE_OPEN_TRACK, so whatever the detail page returns is ignored here.
     */
    override fun openMapsPage(id: String) {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Closes the scan flow that started in onActivityResult by hiding its loading dialog. This
     * opener does not stop the reload loop.
     */
    override fun openPayPage(data: CheckIn) {
        hideLoadingDialog()
        val intent = Intent(activity, DetailCheckInActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Uses CODE_OPEN_SCAN, so a RESULT_OK from PointActivity that carries a "data" string is
     * handled exactly like a scan and passed to presenter.onScan.
     */
    override fun openPoint() {
        val intent = Intent(activity, PointActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun openProfilePage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, IdCardActivity::class.java)
        startActivity(intent)
    }

    override fun openSalesreturnPage() {
    }

    /**
     * The scanned text comes back through onActivityResult under the "data" key.
     */
    override fun openScanPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, ScanCodeActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun openViewNewsPage(data: News) {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, ViewNewsActivity::class.java)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    /**
     * The title and URL travel under AppConstant.Webview keys. This method leaves the loop alone;
     * openWidtrawPage stops it before calling here.
     */
    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    /**
     * The !! throws when the presenter is null or returns no withdrawal URL.
     */
    override fun openWidtrawPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        openWebviewPage("Withdrawal", presenter?.getWithdrawalUrl()!!)
    }

    /**
     * The store always loads. A type of "user" also loads orders, and "driver" loads the driver
     * list and notifications. Any other type loads only the store and the device token. context!!
     * means this must not run while the fragment is detached.
     */
    override fun reloadData() {
        _view.sw_refresh.isRefreshing = true
        presenter?.loadStore()
        val preference = AppSession()
        val typeStore = preference.getTypeStore(context!!)
        if (typeStore == "user") {
            presenter?.loadOrder()
        }
        if (typeStore == "driver") {
            presenter?.loadDriver()
            presenter?.loadNotif()
        }
        presenter?.getDeviceToken()
    }

    /**
     * For drivers this starts a full reload again and then picks the bid button from the first
     * store's status: "1" shows btn_active and anything else shows btn_nonactive. An empty list
     * throws at list[0].
     */
    override fun setAction(list: List<Store>) {
        val preference = AppSession()
        val typeStore = preference.getTypeStore(context!!)

        if (typeStore == "driver") {
            reloadData()
            if (list[0].status.toString() == "1"){
                _view.btn_nonactive.visibility = View.GONE
                _view.btn_active.visibility = View.VISIBLE
            } else {
                _view.btn_nonactive.visibility = View.VISIBLE
                _view.btn_active.visibility = View.GONE
            }
        } else {
            _view.btn_nonactive.visibility = View.GONE
            _view.btn_active.visibility = View.GONE
        }
    }

    /**
     * view!! needs the fragment's view to exist. An empty list gives an empty range, 0..-1, so the
     * slider gets no slides.
     */
    override fun setBanner(list: List<News>) {
        val imageSlider = view!!.findViewById<ImageSlider>(R.id.imageSlider)

        val slideModels: MutableList<SlideItem> = ArrayList()
        for (i in 0..list.size - 1){
            slideModels.add(SlideItem(list[i].img, list[i].title))
        }

        imageSlider.setSlides(slideModels)
    }

    /**
     * Clearing first makes the new list replace the old one instead of being added to it.
     */
    override fun setData(list: List<News>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setDriver(list: List<Order>) {
        driverAdapter.clearAdapter()
        driverAdapter.setItems(list)
    }

    /**
     * Only the first order is used. Its title goes under both "data" and "id", so an empty list,
     * or a null type or title, throws before the page opens.
     */
    override fun setNotif(list: List<Order>) {
        Log.d("Data Notif", list[0].type!!)
        val intent = Intent(activity, IncomeOrderActivity::class.java)
        intent.putExtra("data", list[0].title)
        intent.putExtra("id", list[0].title!!)
        intent.putExtra("type", list[0].type!!)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Shows at most one popup, built from the first order and only when it has an image. The
     * dialog cannot be cancelled, so only the close button dismisses it. Glide.with(this) ties the
     * image load to this fragment's lifecycle.
     */
    override fun setPromo(list: List<Order>) {
        if (list.isNotEmpty()) {
            if(list[0].img != null) {
                val imgUrl = list[0].img!!
                val dialogView = LayoutInflater.from(context).inflate(R.layout.popup_image, null)
                val imageView: ImageView = dialogView.findViewById(R.id.popupImage)
                val closeButton: ImageView = dialogView.findViewById(R.id.closeButton)

                Glide.with(this).load(imgUrl).into(imageView)

                val builder = AlertDialog.Builder(context)
                builder.setView(dialogView)
                builder.setCancelable(false)
                val dialog = builder.create()
                closeButton.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setStore(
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
    ) {
        // Kotlin string concatenation turns a null autoBid into the text "Auto Bid null".
        _view.et_autobid.text = "Auto Bid "+autoBid

        _view.tv_name.text = nameStore

        val preference = AppSession()
        val currency = preference.getCurrency(context!!)
        val typeStore = preference.getTypeStore(context!!)
        val decimal = preference.getDecimal(context!!)

        // Drivers see the vendor block, withdraw and top-up, and pay and chat are hidden. Other
        // types hide all bid buttons and the vendor block but show top-up and pay. A null active
        // becomes "null", so the off-duty button shows.
        if (typeStore == "driver") {
            _view.ll_vendor.visibility = View.VISIBLE
            _view.btn_witdraw.visibility = View.VISIBLE
            _view.btn_topup.visibility = View.VISIBLE
            _view.btn_pay.visibility = View.GONE
            _view.btn_chat.visibility = View.GONE
            if (active.toString() == "1"){
                _view.btn_nonactive.visibility = View.GONE
                _view.btn_active.visibility = View.VISIBLE
            } else {
                _view.btn_nonactive.visibility = View.VISIBLE
                _view.btn_active.visibility = View.GONE
            }
        } else {
            _view.btn_nonactive.visibility = View.GONE
            _view.btn_active.visibility = View.GONE
            _view.ll_vendor.visibility = View.GONE
            _view.ll_vendor.visibility = View.GONE
            _view.btn_witdraw.visibility = View.GONE
            _view.btn_topup.visibility = View.VISIBLE
            _view.btn_pay.visibility = View.VISIBLE
            _view.btn_chat.visibility = View.GONE
        }

        // A null numChat leaves the badge unchanged. The test compares strings, not numbers: "2"
        // and "10" are >= "1", while "0" and "" are not.
        if (numChat != null) {
            if (numChat >= "1"){
                _view.et_chat.visibility = View.VISIBLE
                _view.et_chat.text = numChat
            } else {
                _view.et_chat.visibility = View.GONE
                _view.et_chat.text = "0"
            }
        }

        // currency + " 0", with a space, stays on screen only when omset is null; otherwise it is
        // overwritten below.
        _view.tv_omset.setText(currency+" 0")
        if (omset != null) {
            if (decimal == "No Decimal") {
                // Without decimals the turnover is parsed, grouped and its commas turned into
                // dots, e.g. "1234567" gives "1,234,567", then currency + "1.234.567". Text that does
                // not parse shows currency + "0". The default DecimalFormat rounding is half-even, so
                // "1234.5" becomes "1.234".
                _view.tv_omset.text = StringBuilder().append(currency).append(DecimalFormat("#,###,###").format(try { omset.toDouble() } catch (e: NumberFormatException) { 0.0 }).replace(",", ".")).toString()
            } else {
                // With any decimal setting other than "No Decimal", the raw omset text is appended
                // with no formatting.
                _view.tv_omset.setText(currency+omset)
            }
        }
        // The pull-to-refresh spinner turned on in reloadData is turned off when store data
        // arrives here, or in showErrorMessage when a load fails.
        _view.sw_refresh.isRefreshing = false
    }

    /**
     * Writes the same auto bid label as setStore, taken from the first user; an empty list throws
     * at list[0].
     */
    @SuppressLint("SetTextI18n")
    override fun setUser(list: List<User>) {
        _view.et_autobid.text = "Auto Bid "+list[0].autobid
    }

    /**
     * id here is the Fragment's own id property, the id of the container view it was added with,
     * not an order id.
     */
    override fun setVerify() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, VerifyListActivity::class.java)
        intent.putExtra("data", id)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * For any other code only the loading dialog and the pull-to-refresh spinner are hidden, and
     * no message is shown.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        _view.sw_refresh.isRefreshing = false
        // Each of these three codes leaves the home screen for its own page.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        }
    }

    /**
     * The presenter decides what a Pay tap leads to.
     */
    private fun checkScanClick() {
        presenter?.onCheckScan()
    }

    private fun openBalancePageClick() {
        openBalancePage()
    }

    private fun openChatPageClick() {
        openChatPage()
    }

    private fun openWithdrawPageClick() {
        openWidtrawPage()
    }

    /**
     * Tapping outside or pressing back only closes the dialog. OK goes through the companion's
     * confirmGetOff, which dismisses the dialog and asks the presenter to go off duty.
     */
    private fun showNotAcceptBidDialog() {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle("Info")
        alertDialog.setMessage(getString(R.string.lbl_btn_notaccept_bid))
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton(
            "OK"
        ) { dialogInterface, _ ->
            confirmGetOff(this, dialogInterface, DialogInterface.BUTTON_POSITIVE)
        }
        alertDialog.show()
    }

    /**
     * OK dismisses the dialog and then asks the presenter to change auto bid; the result is not
     * read here.
     */
    private fun showAutoBidDialog() {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle("Info")
        alertDialog.setMessage(getString(R.string.lbl_btn_auto_bid))
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton(
            "OK"
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
            confirmChangeAutoBid()
        }
        alertDialog.show()
    }

    private fun openBalanceHistoryPageClick() {
        openBalanceHistoryPage()
    }

    /**
     * Private, yet reachable from the companion, because a companion object may use the private
     * members of its enclosing class.
     */
    private fun confirmGetOff() {
        presenter?.getOff()
    }

    private fun reloadOnRefresh() {
        reloadData()
    }

    private fun confirmGetOn() {
        presenter?.getOn()
    }

    private fun openProfilePageClick() {
        openProfilePage()
    }

    private fun confirmChangeAutoBid() {
        presenter?.changeAutoBid()
    }

    /**
     * Mirror of showNotAcceptBidDialog: OK dismisses the dialog and asks the presenter to go on
     * duty.
     */
    private fun showAcceptBidDialog() {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle("Info")
        alertDialog.setMessage(getString(R.string.lbl_btn_accept_bid))
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton(
            "OK"
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
            confirmGetOn()
        }
        alertDialog.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /** The promo's close button. */
        @JvmStatic
        fun dismissPromoDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        /** OK on the go-off-duty question. */
        @JvmStatic
        fun confirmGetOff(fragment: HomeFragment, dialogInterface: DialogInterface, which: Int) {
            // Inside with(fragment) the no-argument confirmGetOff() resolves to the fragment's
            // private method, because the companion's own confirmGetOff needs three arguments.
            with(fragment) {
                dialogInterface.dismiss()
                confirmGetOff()
            }
        }
    }
}
