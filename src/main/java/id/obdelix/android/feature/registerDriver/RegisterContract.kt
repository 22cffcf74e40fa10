/*
 * Declares the four roles of the driver signup screen: the View that RegisterActivity implements,
 * the Presenter it calls, an Interactor for the API calls, and an InteractorOutput for their
 * results. Each Interactor call has a matching success method in InteractorOutput, for types,
 * areas, NIK users and registration. Every failure goes through the single onFailedAPI, with a
 * code and an optional message.
 */
package id.obdelix.android.feature.registerDriver

import android.content.Context

import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.DialogModel
import id.obdelix.android.models.city.City
import id.obdelix.android.models.city.CityRestModel
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel

interface RegisterContract {

    interface View : BaseViewImpl {
        fun onClose(statusCode: Int)
        fun openType(title: String, list: List<DialogModel>, model: DialogModel?)
        fun openArea(title: String, list: List<DialogModel>, model: DialogModel?)
        fun setTypeName(name: String)
        fun setAreaName(name: String)
        /**
         * The activity reads only the first user, so callers must pass a non-empty list.
         */
        fun cekData(list: List<User>)
        /**
         * message may be null; for ordinary codes the activity then shows no toast.
         */
        fun showMessage(statusCode: Int, message: String?)
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun onDestroy()
        /**
         * The type and area lookups both take a CityRestModel.
         */
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        fun callGetAreaAPI(context: Context, restModel: CityRestModel)
        /**
         * Every field is a positional String, so swapped arguments still compile. area is the one
         * parameter that onCheck lacks, so the presenter has to supply it on its own.
         */
        fun callRegisterAPI(
            context: Context,
            restModel: UserRestModel,
            type: String,
            name: String,
            username: String,
            email: String,
            contact: String,
            password: String,
            address: String,
            nik: String,
            ahliwaris: String,
            referal: String,
            plate_no: String,
            type_no: String,
            car_color: String,
            year_model: String,
            area: String
        )

        fun callGetNikAPI(context: Context, restModel: UserRestModel, nik: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onDestroy()
        fun onViewCreated()
        fun onCheckType()
        fun onCheckArea()
        /**
         * Receives the item picked in a BottomDialog; the activity chooses between these two by
         * the dialog's code.
         */
        fun setSelectedType(data: DialogModel)
        fun setSelectedArea(data: DialogModel)
        fun onCheckNik(nik : String)
        /**
         * The parameter order matches what onCheckClick passes, with password sixth.
         */
        fun onCheck(
            type : String,
            name: String,
            username: String,
            email: String,
            contact: String,
            password: String,
            address: String,
            nik: String,
            ahliwaris: String,
            referal: String,
            plate_no: String,
            type_no: String,
            car_color: String,
            year_model: String
        )

    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetType(types: List<Type>)
        fun onSuccessGetArea(cities: List<City>)
        fun onSuccessGetNik(model: List<User>)
        fun onSuccessAPI(message: String?)
        /**
         * Carries the same code and nullable message pair that View.showMessage takes.
         */
        fun onFailedAPI(code: Int, message: String?)
    }
}
