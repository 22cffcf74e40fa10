/*
 * Runs the driver signup screen as the View side of a presenter pattern. Taps on the form go
 * through static companion helpers into RegisterPresenter, and the presenter answers through the
 * RegisterContract.View callbacks below. Picking a type or area shows a loading dialog and asks
 * the presenter for choices, then opens a BottomDialog. That dialog's integer code (1 for type, 2
 * for area) comes back in onItemClicked to say which choice was made. A NIK lookup can fill and
 * lock the personal fields through cekData, and a later showMessage unlocks and clears them.
 * cekData, openType, openArea and showMessage each hide the loading dialog that a tap showed.
 */
package id.obdelix.android.feature.registerDriver

import android.os.Bundle
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TextKeyListener
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton

import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.dialog.BottomDialog
import id.obdelix.android.models.DialogModel
import id.obdelix.android.models.user.User
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast

import kotlinx.android.synthetic.main.activity_register_vendor.*

class RegisterActivity : BaseActivity<RegisterPresenter, RegisterContract.View>(),
    BottomDialog.Listener, RegisterContract.View {

    private val typeDialog = BottomDialog.newInstance()
    private val areaDialog = BottomDialog.newInstance()

    // Wires each control to a companion helper and passes this activity in explicitly; the login
    // button just closes the screen.
    private fun renderView() {
        btn_login.setOnClickListener { finish() }
        btn_register.setOnClickListener { onCheckClick(this@RegisterActivity, it) }
        et_type.setOnClickListener { onCheckTypeClick(this@RegisterActivity, it) }
        et_area.setOnClickListener { onCheckAreaClick(this@RegisterActivity, it) }
        btn_check.setOnClickListener { onCheckNikClick(this@RegisterActivity, it) }
        btn_password.setOnCheckedChangeListener { compoundButton, state -> onPasswordToggle(this@RegisterActivity, compoundButton, state) }
    }

    // Called from onResume, so the title, up arrow and flat (zero elevation) bar are applied again
    // each time the screen returns; nothing happens when there is no action bar.
    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = "Signup Driver"
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.elevation = 0f
        }
    }

    // Builds a new BottomDialog on every call with code 2, and hands it the items and the current
    // selection.
    private fun showAreaDialog(title: String, items: List<DialogModel>, selected: DialogModel?) {
        val dialog = BottomDialog.newInstance()
        dialog.setData(title, 2, items, selected)
        dialog.show(supportFragmentManager, "areaDialog")
    }

    // Same as showAreaDialog but with code 1, which onItemClicked routes to setSelectedType.
    private fun showTypeDialog(title: String, items: List<DialogModel>, selected: DialogModel?) {
        val dialog = BottomDialog.newInstance()
        dialog.setData(title, 1, items, selected)
        dialog.show(supportFragmentManager, "typeDialog")
    }

    // Fills the fields with the found user's data and makes them read-only
    override fun cekData(list: List<User>) {
        // Only list[0] is read, so the list must hold at least one user, or this line throws; null
        // fields become empty text.
        hideLoadingDialog()
        et_name.setText(list[0].full_name ?: "")
        et_name.isFocusable = false
        et_name.isFocusableInTouchMode = false
        et_name.isCursorVisible = false
        // A null keyListener makes the field read-only, and showMessage later tests et_name's
        // keyListener for null to tell that the fields are locked.
        et_name.keyListener = null

        et_username.setText(list[0].username ?: "")
        et_username.isFocusable = false
        et_username.isFocusableInTouchMode = false
        et_username.isCursorVisible = false
        et_username.keyListener = null

        et_phone.setText(list[0].phone_number ?: "")
        et_phone.isFocusable = false
        et_phone.isFocusableInTouchMode = false
        et_phone.isCursorVisible = false
        et_phone.keyListener = null

        et_ahliwaris.setText(list[0].ahliwaris ?: "")
        et_ahliwaris.isFocusable = false
        et_ahliwaris.isFocusableInTouchMode = false
        et_ahliwaris.isCursorVisible = false
        et_ahliwaris.keyListener = null

        et_mail.setText(list[0].email ?: "")
        et_mail.isFocusable = false
        et_mail.isFocusableInTouchMode = false
        et_mail.isCursorVisible = false
        et_mail.keyListener = null

        et_address.setText(list[0].address ?: "")
        et_address.isFocusable = false
        et_address.isFocusableInTouchMode = false
        et_address.isCursorVisible = false
        et_address.keyListener = null

        et_reff.setText(list[0].upline ?: "")
        et_reff.isFocusable = false
        et_reff.isFocusableInTouchMode = false
        et_reff.isCursorVisible = false
        et_reff.keyListener = null
    }

    // Returns statusCode as the result, together with the intent that started this activity, and
    // then closes.
    override fun onClose(statusCode: Int) {
        setResult(statusCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is nullable, so the safe call skips presenter teardown when there is none.
        presenter?.onDestroy()
    }

    override fun onItemClicked(data: DialogModel, code: Int) {
        // Code 1 comes from showTypeDialog; code 2 from showAreaDialog falls to the else branch,
        // as would any other value.
        if (code == 1) presenter?.setSelectedType(data) else presenter?.setSelectedArea(data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen, but the superclass result is still returned instead of
        // true.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    // Answers onCheckAreaClick by hiding its loading dialog and listing the areas, with the
    // current choice if there is one.
    override fun openArea(title: String, list: List<DialogModel>, model: DialogModel?) {
        hideLoadingDialog()
        showAreaDialog(title, list, model)
    }

    override fun openType(title: String, list: List<DialogModel>, model: DialogModel?) {
        hideLoadingDialog()
        showTypeDialog(title, list, model)
    }

    // Runs for every status code. When cekData has filled and locked the fields, it unlocks and
    // empties them, so a failed NIK lookup leaves the form blank again; fields the user typed
    // stay as they are.
    override fun showMessage(statusCode: Int, message: String?) {
        hideLoadingDialog()
        // Only et_name is tested; cekData locks all seven fields together, so its state stands for
        // the others.
        if (et_name.keyListener == null) {
            et_name.isFocusable = true
            et_name.isFocusableInTouchMode = true
            et_name.isCursorVisible = true
            et_name.inputType = InputType.TYPE_CLASS_TEXT
            et_name.keyListener = TextKeyListener.getInstance()
            et_name.text.clear()
            et_username.isFocusable = true
            et_username.isFocusableInTouchMode = true
            et_username.isCursorVisible = true
            et_username.inputType = InputType.TYPE_CLASS_TEXT
            et_username.keyListener = TextKeyListener.getInstance()
            et_username.text.clear()
            et_phone.isFocusable = true
            et_phone.isFocusableInTouchMode = true
            et_phone.isCursorVisible = true
            // On a TextView, setting keyListener and setting inputType each update the other, so
            // the later one wins: here the phone input type comes last, while the other fields end
            // with TextKeyListener.
            et_phone.keyListener = TextKeyListener.getInstance()
            et_phone.inputType = InputType.TYPE_CLASS_PHONE
            et_phone.text.clear()
            et_ahliwaris.isFocusable = true
            et_ahliwaris.isFocusableInTouchMode = true
            et_ahliwaris.isCursorVisible = true
            et_ahliwaris.inputType = InputType.TYPE_CLASS_TEXT
            et_ahliwaris.keyListener = TextKeyListener.getInstance()
            et_ahliwaris.text.clear()
            et_mail.isFocusable = true
            et_mail.isFocusableInTouchMode = true
            et_mail.isCursorVisible = true
            et_mail.keyListener = TextKeyListener.getInstance()
            et_mail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            et_mail.text.clear()
            // After clearing, the email field shows a sample address as its hint; it is not sent.
            et_mail.hint = "example@example.com"
            et_address.isFocusable = true
            et_address.isFocusableInTouchMode = true
            et_address.isCursorVisible = true
            et_address.inputType = InputType.TYPE_CLASS_TEXT
            et_address.keyListener = TextKeyListener.getInstance()
            et_address.text.clear()
            et_reff.isFocusable = true
            et_reff.isFocusableInTouchMode = true
            et_reff.isCursorVisible = true
            et_reff.inputType = InputType.TYPE_CLASS_TEXT
            et_reff.keyListener = TextKeyListener.getInstance()
            et_reff.text.clear()
        }
        // These three codes leave the screen for login, maintenance or update; any other code
        // shows message as a toast, or nothing when message is null.
        when (statusCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> if (message != null) toast(this, message)
        }
    }

    // The listeners are in place before the presenter is told that the view is ready.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_register_vendor
    }

    // et_area's text is only for display; onCheckClick does not read it, unlike et_type's text,
    // which it sends as type.
    override fun setAreaName(name: String) {
        et_area.text = name
    }

    override fun setTypeName(name: String) {
        et_type.text = name
    }

    companion object {

        @JvmStatic
        fun onCheckTypeClick(activity: RegisterActivity, view: View) {
            // The loading dialog stays up until a callback such as openType or showMessage hides
            // it.
            activity.showLoadingDialog()
            activity.presenter?.onCheckType()
        }

        @JvmStatic
        fun onCheckAreaClick(activity: RegisterActivity, view: View){
            activity.showLoadingDialog()
            activity.presenter?.onCheckArea()
        }

        @JvmStatic
        fun onCheckClick(activity: RegisterActivity, view: View) {
            activity.hideKeyboard()
            activity.showLoadingDialog()
            val type = activity.et_type.text.toString()
            val name = activity.et_name.text.toString()
            val username = activity.et_username.text.toString()
            val email = activity.et_mail.text.toString()
            val contact = activity.et_phone.text.toString()
            val address = activity.et_address.text.toString()
            val nik = activity.et_nik.text.toString()
            val ahliwaris = activity.et_ahliwaris.text.toString()
            val referal = activity.et_reff.text.toString()
            val password = activity.et_password.text.toString()
            val plate_no = activity.et_plate.text.toString()
            val type_no = activity.et_brand.text.toString()
            val car_color = activity.et_color.text.toString()
            val year_model = activity.et_year.text.toString()
            activity.presenter?.onCheck(
            type,name,username,email,contact,password,address,nik,ahliwaris,referal,plate_no,type_no,car_color,year_model)
        }

        @JvmStatic
        fun onCheckNikClick(activity: RegisterActivity, view: View) {
            activity.showLoadingDialog()
            val nik = activity.et_nik.text.toString()
            activity.presenter?.onCheckNik(nik)
        }

        @JvmStatic
        fun onPasswordToggle(activity: RegisterActivity, button: CompoundButton, state: Boolean) {
            // When checked, the password shows as plain text; when unchecked, it is masked again.
            if (state) {
                //show password
                activity.et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //hide password
                activity.et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }
}
