/*
 * Drives the vehicle verification form. The user picks a type, takes or chooses a photo and saves,
 * and each action goes to the presenter, which calls back into the view methods here.
 * startingUpActivity wires the buttons and builds the photo helper before the presenter starts, so
 * choosePhotoHelper must exist before any activity or permission result arrives. A type can come
 * from the bottom dialog or from a result intent, and both paths end in setSelectedType. The
 * presenter ends the flow through onClose, openEditPage or showMessage.
 */
package id.obdelix.android.feature.verify.add

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.choosephotohelper.ChoosePhotoHelper
import id.obdelix.android.feature.dialog.BottomDialogTwo
import id.obdelix.android.models.DialogModelTwo
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.DecimalDigitsInputFilter
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.glide.GlideApp
import id.obdelix.android.utils.ImageCompression
import java.io.File
import java.util.regex.PatternSyntaxException

class VerifyCarActivity : BaseActivity<VerifyCarPresenter, VerifyCarContract.View>(), VerifyCarContract.View, BottomDialogTwo.Listener{

    private lateinit var choosePhotoHelper: ChoosePhotoHelper
    /**
     * A single dialog instance is reused; openType checks whether it is already showing before
     * showing it again.
     */
    private val typeDialog = BottomDialogTwo.newInstance()
    /**
     * The photo helper sees every activity result first; only this request code with RESULT_OK is
     * handled here as a type choice.
     */
    private val CODE_OPEN_TYPE = 1003

    // permission
    private val CAMERA_PERMISSION_CODE = 1
    private val LOCATION_PERMISSION_CODE = 2

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        choosePhotoHelper.onActivityResult(requestCode, resultCode, intent)
        Log.d("request code", ""+requestCode)

        if (requestCode == CODE_OPEN_TYPE && resultCode == Activity.RESULT_OK) {
            if (intent == null){
                toast(this@VerifyCarActivity, "Data not found")
                return
            }
            // A missing "data" extra stops the handling with the same toast as a missing intent.
            val data = intent.getSerializableExtra("data") ?: run {
                // Jika data null, tampilkan Toast dan keluar
                toast(this@VerifyCarActivity, "Data not found")
                return
            }

            // The extra must be a Type; any other serializable value makes this cast throw.
            val item = data as Type
            // A type without code_type is refused; otherwise its id_type and name_type become the
            // id and value of a DialogModelTwo, the same model the bottom dialog delivers.
            if (item.code_type == null){
                toast(this@VerifyCarActivity, "Data not found")
            }else
                getPresenter()?.setSelectedType(DialogModelTwo().apply { id = item.id_type; value = item.name_type })
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes every permission answer on to the photo helper after the default handling.
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onClose(resultCode: Int) {
        // Returns the intent that started this screen as the result data, together with the result
        // code from the presenter.
        setResult(resultCode, intent)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the screen, and the item is still passed to the default handling.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and up arrow are set again after returning from
        // another screen.
        setupToolbar()
    }

    private fun renderView() {
        // On Android 10 and above, the camera permission is requested when it is not yet granted;
        // older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                LOCATION_PERMISSION_CODE)
        }

        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            onCheckClick(this, it)
        }

        findViewById<FrameLayout>(R.id.btn_camera).setOnClickListener {
            getPresenter()?.onCheckPhoto()
        }

        findViewById<TextView>(R.id.et_type).setOnClickListener{
            onTypeClick(this, it)
        }

        // The helper returns a file path; an empty or blank path clears the presenter's photo,
        // reloads the preview with an empty path and shows the camera icon again.
        choosePhotoHelper = ChoosePhotoHelper.with(this)
            .asFilePath()
            .build { path ->
            if (path.isNullOrEmpty() || path.isBlank()) {
                getPresenter()?.setImagePhotoPath(null)
                loadPhoto("")

                findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
            } else {
                // A non-empty path is compressed first; the presenter only keeps the compressed
                // path, and only if that file exists.
                object : ImageCompression(this@VerifyCarActivity) {
                    @SuppressLint("LongLogTag")
                    override fun onPostExecute(imagePath: String) {
                        super.onPostExecute(imagePath)

                        if (File(imagePath).exists()) {
                            // Logs the size in whole kilobytes, for example 250000 bytes / 1024
                            // gives 244.
                            Log.d(
                                "choosePhotoHelper compressed size",
                                "" + (File(imagePath).length() / 1024).toInt()
                            )
                            getPresenter()?.setImagePhotoPath(imagePath)
                            loadPhoto(imagePath)

                            // Hiding the camera icon leaves the loaded photo visible in its place.
                            findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
                        } else {
                            getPresenter()?.setImagePhotoPath(null)
                            loadPhoto("")

                            findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE

                            // A missing compressed file goes through showMessage with code 999, so
                            // it is shown as a toast unless 999 matches one of the codes handled
                            // there.
                            showMessage(999, "Photo not found")
                        }
                    }
                }.execute(path)
            }
        }
    }

    override fun onPremiumPage(premium: Boolean) {
    }

    override fun openAddCategory() {
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_verify)
            elevation = 0F
        }
    }

    /**
     * Limits the field to the given digit counts before and after the decimal point; if building
     * the filter throws a PatternSyntaxException, the field is disabled and the exception message
     * becomes its hint.
     */
    fun EditText.inputFilterDecimal(beforeDecimal: Int, afterDecimal: Int) {
        try {
            filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(beforeDecimal, afterDecimal))
        } catch (e: PatternSyntaxException) {
            isEnabled = false
            hint = e.message
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView must run first so the buttons and the photo helper exist before the presenter
        // starts calling back into this view.
        renderView()

        getPresenter()?.onViewCreated()
    }

    override fun createPresenter(): VerifyCarPresenter = VerifyCarPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_add_verify

    override fun openEditPage(product: Verify) {
        // Puts the Verify into the launching intent under "data" and finishes with RESULT_OK.
        intent.putExtra("data", product)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The arguments are not used; the chooser comes from the helper built in renderView.
     */
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    override fun onItemClickedTwo(data: DialogModelTwo, position: Int) {
        getPresenter()?.setSelectedType(data)

    }

    override fun loadPhoto(path: String) {
        // Loads the path into the photo view, center-cropped with corners rounded by 4 pixels.
        GlideApp.with(this).load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun openType(
        title: String,
        list: List<DialogModelTwo>,
        selected: DialogModelTwo?
    ) {
        // Hides the loading dialog shown by onTypeClick before the list appears.
        hideLoadingDialog()

        // A call is ignored while the dialog is visible, so repeated calls do not show it twice.
        if (typeDialog.dialog != null && typeDialog.dialog!!.isShowing) return
        typeDialog.setData(title, 1, list, selected)
        typeDialog.show(supportFragmentManager, "type")
    }

    override fun setTypeName(name: String, code: String) {
        // The name fills the visible type field, and the code goes to et_code, which onCheckClick
        // later reads and sends.
        findViewById<TextView>(R.id.et_type).text = name
        findViewById<TextView>(R.id.et_code).text = code
    }

    override fun showMessage(code: Int, message: String?) {
        // Hides the loading dialog first, because this answers requests that started with
        // showLoadingDialog.
        hideLoadingDialog()

        // The first matching case wins: user-not-found restarts login, while the maintenance and
        // update codes open their screens. Any other code shows a toast only when a message is
        // given, and the message is ignored for the three special codes.
        when{
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            message != null -> toast(this, message)
        }
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    companion object {
        @JvmStatic
        fun onCheckClick(activity: VerifyCarActivity, view: View) {
            // Shows the loading dialog and then sends the code that setTypeName put into et_code;
            // showMessage hides the dialog again.
            with(activity) {
                showLoadingDialog()

                val typeCode = findViewById<TextView>(R.id.et_code).text.toString()
                getPresenter()?.onCheck(typeCode)
            }
        }

        @JvmStatic
        fun onTypeClick(activity: VerifyCarActivity, view: View) {
            // Shows the loading dialog while the presenter loads the types; openType or
            // showMessage hides it again.
            with(activity) {
                showLoadingDialog()
                getPresenter()?.onCheckType() //NITIP -> open type
            }
        }
    }
}
