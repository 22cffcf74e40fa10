/*
 * Declares the four roles of the ID card feature and the direction of calls between them. The
 * screen calls the Presenter's onViewCreated and onDestroy. The Interactor runs the profile
 * request and manages its subscriptions, and InteractorOutput carries the results back.
 * IdCardPresenter implements both Presenter and InteractorOutput.
 */
package id.obdelix.android.feature.idCard

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel

interface IdCardContract {
    interface View : BaseViewImpl {
        fun setProfile(user: User)
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Returns nothing; the result or the error arrives later through InteractorOutput.
         */
        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * The profile comes as a list, and the presenter uses only its first entry.
         */
        fun onSuccessGetProfile(list: List<User>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
