/*
 * Defines the verify-car contract: the activity implements View, and the presenter implements
 * Presenter and InteractorOutput. The presenter calls the Interactor, the Interactor answers
 * through InteractorOutput, and the presenter then drives the View.
 */
package id.obdelix.android.feature.verify.add

import android.content.Context

import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.DialogModelTwo
import id.obdelix.android.models.city.CityRestModel
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.models.verify.VerifyRestModel

interface VerifyCarContract {

    interface View : BaseViewImpl {

        /**
         * The result code becomes the activity result when the screen closes.
         */
        fun onClose(resultCode: Int)
        fun onPremiumPage(premium: Boolean)
        fun openAddCategory()
        /**
         * Hands the saved Verify back as the activity's result data.
         */
        fun openEditPage(product: Verify)
        fun openImageChooser(user: String, domain: String, source: String)
        fun loadPhoto(path: String)
        /**
         * selected is the entry to mark as selected, and it can be null.
         */
        fun openType(title: String, list: List<DialogModelTwo>, selected: DialogModelTwo?)
        fun setTypeName(name: String, code: String)
        /**
         * The code selects a navigation case in the activity; the message is only shown for other
         * codes.
         */
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheckPhoto()
        fun onCheckScan()
        fun onCheckType()
        fun onViewCreated()
        /**
         * Receives the type code shown in the form.
         */
        fun onCheck(code: String)
        fun onDestroy()

        fun setSelectedType(type: DialogModelTwo)
        fun setImagePhotoPath(path: String?)
        fun setLevel(level: String?)

    }

    interface Interactor : BaseInteractorImpl {
        /**
         * The result may be null; the presenter reads "1" as premium.
         */
        fun getUserPaket(context: Context): String?
        /**
         * photo is the path of the vehicle photo, sent as the image part.
         */
        fun callVerifyAPI(context: Context, model: VerifyRestModel, type: String, photo: String?)
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAddProduct(message: String?)
        fun onSuccessGetType(types: List<Type>)
        /**
         * Code is 999 for any error that is not a RestException.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
