/*
 * Declares the four roles of the check-in detail screen and the calls allowed between them. The
 * View takes display strings and result signals. The Presenter takes lifecycle and submit calls
 * from the View. The Interactor does the network call and session reads, and InteractorOutput is
 * how the Interactor reports back to the Presenter, which implements it.
 */
package id.obdelix.android.feature.checkIn.edit

import android.content.Context
import android.content.Intent

import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.checkIn.CheckIn
import id.obdelix.android.models.checkIn.CheckInRestModel

@SuppressWarnings("unused")
interface DetailCheckInContract {

    interface View: BaseViewImpl{
        fun setPax(value: String)
        fun setRoute(value: String)
        fun setDate(value: String)
        fun setUser(value: String)
        fun setCode(value: String)
        /**
         * resultCode is the activity result to hand back to the caller.
         */
        fun onClose(resultCode: Int)
        fun showMessage(code: Int, msg: String?)
    }

    interface Presenter: BasePresenterImpl<View>{
        fun onViewCreated(intent: Intent)
        fun onDestroy()
        /**
         * Takes the code to submit, and the presenter gets location permission and a fix before
         * any request is made.
         */
        fun onCheck(code: String)
    }

    interface Interactor: BaseInteractorImpl{
        fun onDestroy()
        /**
         * Latitude and longitude travel as strings beside the code into the model's add request.
         */
        fun callEditProductAPI(context: Context, model: CheckInRestModel, code: String, latitude: String, longitude: String)
        fun getUserPaket(context: Context): String
        /**
         * Disposes pending requests and starts a fresh container, so later calls can still be
         * tracked.
         */
        fun onRestartDisposable()
    }

    interface InteractorOutput: BaseInteractorOutputImpl{
        fun onFailedAPI(code: Int, msg: String)
        fun onSuccessByBarcode(data: MutableList<CheckIn>)
        fun onFailedByBarcode(code: Int, msg: String)
        fun onSuccessEditProduct(msg: String?)
    }

}
