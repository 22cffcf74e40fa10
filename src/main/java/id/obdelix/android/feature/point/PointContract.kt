/*
 * Defines the point screen's layers. The View shows pins and messages, the Presenter receives user
 * actions, and the Interactor reads session data and calls the save endpoint. InteractorOutput
 * carries the save result or a failure code back. In the activity, onSaveClick leads to
 * Presenter.onSave, and the View's showMessage and onClose close the loop.
 */
package id.obdelix.android.feature.point

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint

interface PointContract {
    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun getMarkers()
        fun onDestroy()
        fun loadData()
        fun onCheckStaff()
        /**
         * Takes the raw text of the name, longitude and latitude fields.
         */
        fun onSave(namedest: String,longitude: String,latitude: String)
    }

    interface View: BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun addMarker(latlng: GeoPoint, title: String, date : String)
        fun onClose(code: Int)
        fun openSuccessPage(id: String)
        fun setLocation(latlong: GeoPoint)
    }

    interface Interactor: BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String
        fun getUserPaket(context: Context): String
        /**
         * Takes latitude before longitude, the reverse of the order in onSave.
         */
        fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude : String, longitude: String)
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessSave(message: String)
        fun onFailedAPI(code: Int, message: String)
    }
}
