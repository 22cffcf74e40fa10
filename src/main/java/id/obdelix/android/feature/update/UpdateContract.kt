/*
 * Declares the update screen's contract: a view that can close or open the store page, a presenter
 * started by onViewCreated, and two empty interactor interfaces.
 */
package id.obdelix.android.feature.update

import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl

interface UpdateContract {

    interface View : BaseViewImpl {
        fun onClose()

        fun openPlaystore()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
    }

    interface Interactor : BaseInteractorImpl

    interface InteractorOutput : BaseInteractorOutputImpl
}
