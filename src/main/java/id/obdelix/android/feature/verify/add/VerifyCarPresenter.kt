/*
 * Runs the add-verification screen: it gates the photo picker behind a camera permission check,
 * keeps the chosen photo path and vehicle type, and submits both through VerifyCarInteractor.
 * Vehicle types are fetched once through the interactor, converted to DialogModelTwo entries in
 * onSuccessGetType and cached in types, so later type dialogs open without another request. The
 * interactor reports back through the InteractorOutput methods, which forward results to the view.
 * onViewCreated must run before onCheckPhoto, because it creates the lateinit photoPermission
 * callback.
 */
package id.obdelix.android.feature.verify.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.models.DialogModelTwo
import id.obdelix.android.models.city.CityRestModel
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.verify.VerifyRestModel
import id.obdelix.android.utils.PermissionUtil

class VerifyCarPresenter(val context: Context, val view: VerifyCarContract.View) : BasePresenter<VerifyCarContract.View>(),
    VerifyCarContract.Presenter, VerifyCarContract.InteractorOutput {

    private var interactor: VerifyCarInteractor = VerifyCarInteractor(this)
    private var restModel = VerifyRestModel(context)
    private var typecarRestModel = CityRestModel(context)
    /**
     * Cache of type options for the picker dialog; an empty list means not loaded yet, which makes
     * onCheckType call the API.
     */
    private var types:java.util.ArrayList<DialogModelTwo> = java.util.ArrayList()
    private lateinit var photoPermission: PermissionCallback
    private lateinit var cameraPermission: PermissionCallback
    private var permissionUtil= PermissionUtil(context)
    private var type: DialogModelTwo? = null
    private var level: String? = ""
    private var photoPath: String? = null

    override fun onViewCreated() {
        photoPermission = object : PermissionCallback {
            override fun onSuccess() {
                view.openImageChooser("YOUR_API_KEY","https://demo.photo-host.example/geten/","direct")

            }

            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }
        }

        // premium becomes true only when the stored package value equals "1"; any other value,
        // including null, leaves it false.
        premium = ("1"==interactor.getUserPaket(context))
    }

    private var premium = false
    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }


    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }

    override fun setSelectedType(data: DialogModelTwo) {
        this.type = data

        view.setTypeName(data.value!!, data.id!!)
    }

    override fun onCheckType() {
        // On the first call the dialog opens later from onSuccessGetType, once the API answers;
        // later calls reuse the cache and pass the current selection.
        if (types.isEmpty())
            interactor.callGetTypeAPI(context, typecarRestModel)
        else
            view.openType(context.getString(R.string.lbl_type_verify), types, type)
    }

    override fun onCheck(type: String) {
        // isBlank already covers the empty case; "0" also counts as no selection, so type "0"
        // shows err_empty_type_verify and nothing is sent.
        if (type.isBlank() || type.isEmpty() || "0" == type) {
            view.showMessage(999, context.getString(R.string.err_empty_type_verify))
            return
        }

        if (photoPath == null) {
            view.showMessage(999, context.getString(R.string.err_empty_photo_verify))
            return
        }

        interactor.callVerifyAPI(context, restModel, type,photoPath!!)
    }

    override fun onSuccessAddProduct(message: String?) {
        view.showMessage(200, message)
        // RESULT_OK lets the list screen that started this one reload its entries.
        view.onClose(Activity.RESULT_OK)
    }

    override fun onFailedAPI(responseCode: Int, message: String) {
        view.showMessage(responseCode, message)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onSuccessGetType(types: List<Type>) {
        // On an empty result the cache stays empty, so the next onCheckType asks the API again.
        if (types.isEmpty()) {
            view.showMessage(999, "No Data")
            return
        }
        // A fresh list replaces the old one rather than appending to it, so a repeat fetch cannot
        // duplicate entries.
        this.types = java.util.ArrayList()

        for (data in types) {
            val newData = DialogModelTwo()
            newData.id = data.id_type
            newData.value = data.name_type
            this.types.add(newData)
        }

        Log.d("cars",Gson().toJson(this.types))

        view.openType(context.getString(R.string.lbl_type_verify), this.types, type)
    }

    override fun setLevel(level: String?) {
        // A null level keeps the previous value, which starts as an empty string.
        if (level != null) {
            this.level = level
        }
    }
}
