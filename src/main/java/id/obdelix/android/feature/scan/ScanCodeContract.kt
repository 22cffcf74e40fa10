/*
 * Declares the scan feature's roles: the view renders and resumes the camera, the presenter gets
 * the creating intent and teardown, and the interactor frees its resources on destroy.
 */
package id.obdelix.android.feature.scan

import android.content.Intent

import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl

interface ScanCodeContract {

    interface Presenter: BasePresenterImpl<View> {
		fun onViewCreated(intent: Intent)
		fun onDestroy()
    }

    interface Interactor: BaseInteractorImpl {
        fun destroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {

    }

    interface View: BaseViewImpl {
		fun renderView()
		fun resumeCamera()

	}

}
