/*
 * Shows one check-in record's fields and lets the user confirm payment for it, acting as the View
 * for DetailCheckInPresenter. On start, renderView wires the pay button, and the presenter reads
 * the launching intent and pushes the record's values back through the setter methods. Tapping pay
 * shows a loading dialog and then a confirmation, and confirming hands the displayed code to the
 * presenter. Results return through showMessage, which hides loading and may redirect to other
 * screens, and through onClose, which sets the result and finishes.
 */
package id.obdelix.android.feature.checkIn.edit

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import id.obdelix.android.utils.Helper

import java.text.DecimalFormat

class DetailCheckInActivity : BaseActivity<DetailCheckInPresenter, DetailCheckInContract.View>(),
    DetailCheckInContract.View{

    /**
     * The loading dialog appears before confirmation. The presenter's later showMessage or
     * hideLoading call is what hides it.
     * A cancelled confirmation hides it too, so the screen is usable again.
     */
    private fun onPayClick(view: View) {
        showLoadingDialog()
        // The code is read from the et_id field, which setCode filled from the record, so the
        // value confirmed is whatever is on screen when the button is tapped.
        val no = findViewById<TextView>(R.id.et_id).text.toString()

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Info")
        builder.setMessage(getString(R.string.lbl_notif_confirm_pay))
        builder.setCancelable(true)
        builder.setOnCancelListener { hideLoadingDialog() }

        builder.setPositiveButton(
            getString(R.string.lbl_pay)
        ) { dialog: DialogInterface, which: Int -> onPayConfirmed(no, dialog, which) }
        builder.show()
    }

    private fun onPayConfirmed(code: String, dialog: DialogInterface, which: Int) {
        // The dialog is dismissed before the presenter starts its location permission check.
        dialog.dismiss()
        getPresenter()?.onCheck(code)
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_pay)
            elevation = 0f
        }
    }

    override fun onClose(resultCode: Int) {
        // The launching intent is returned as result data, so the caller gets its own extras back
        // together with resultCode.
        setResult(resultCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter disposes the interactor's pending requests, so no result arrives after the
        // activity is gone.
        getPresenter()?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow finishes the screen, and the super call still runs for every item.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set in onResume, so its title and up arrow are applied again each time
        // the screen comes back.
        setupToolbar()
    }

    override fun setCode(value: String) {
        findViewById<TextView>(R.id.et_id).text = value
    }

    override fun setDate(value: String) {
        // Helper reformats the stored yyyy-MM-dd value into a long form with weekday and month
        // name.
        findViewById<TextView>(R.id.et_date).text = Helper.getDateFormat(this,value,"yyyy-MM-dd","EEEE, dd MMMM yyyy")
    }

    override fun setPax(value: String) {
        findViewById<TextView>(R.id.et_pax).text = value
    }

    @SuppressLint("SetTextI18n")
    override fun setUser(value: String) {
        val session = AppSession()
        val cur = session.getCurrency(this)
        // Only the exact session value "No Decimal" selects whole-number formatting, and any other
        // value shows the raw string after the currency prefix.
        if (session.getDecimal(this) == "No Decimal"){
            // Whole amount with dots as thousands separators
            val nf = DecimalFormat("#,###,###")
            // A value that does not parse leaves 0.0, so the field shows the currency followed by
            // 0 and does not crash.
            var nilai = 0.0
            try {
                nilai = value.toDouble()
            } catch (e: NumberFormatException){
            }

            // Example where the grouping separator is a comma: "1234567.8" rounds to 1,234,568,
            // and the replace turns it into 1.234.568.
            findViewById<TextView>(R.id.et_user).text = cur + nf.format(nilai).replace(",",".")
        } else {
            findViewById<TextView>(R.id.et_user).text = cur + value
        }
    }

    override fun setRoute(value: String) {
        findViewById<TextView>(R.id.et_route).text = value
    }

    override fun showMessage(code: Int, msg: String?) {
        // Loading is hidden first for every code, including the redirect cases.
        hideLoadingDialog()

        // Session, maintenance and update codes open other screens with no dialog, and any other
        // code shows a dialog only when msg is non-null.
        if (code == RestException.CODE_USER_NOT_FOUND)
            restartLoginActivity()
        else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (msg != null) {
            val builder = AlertDialog.Builder(this)

            builder.setTitle("Info")
            builder.setMessage(msg)
            builder.setCancelable(true)

            builder.setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            builder.show()
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The button is wired before the presenter fills the fields from the intent.
        renderView()
        getPresenter()?.onViewCreated(this.intent)
    }

    /**
     * The activity is passed both as the Context and as the View.
     */
    override fun createPresenter(): DetailCheckInPresenter = DetailCheckInPresenter(this, this)

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_pay).setOnClickListener { onPayClick(it) }
    }

    override fun createLayout(): Int = R.layout.activity_detail_checkin

    fun hideLoading(){
        hideLoadingDialog()
    }

    companion object {
        /**
         * A static entry that forwards to the private onPayClick, so code outside the class can
         * start the pay flow.
         */
        @JvmStatic
        fun onPayClick(activity: DetailCheckInActivity, view: View) {
            activity.onPayClick(view)
        }
    }
}
