/*
 * Defines the roles of the verification list screen. The View starts loads and shows results, and
 * the Presenter exposes loadProducts and the lifecycle calls. The Interactor fetches entries from
 * VerifyRestModel and reports through InteractorOutput, either with onSuccessGetProducts or with
 * onFailedAPI, which carries a response code and a message.
 */
package id.obdelix.android.feature.verify.list

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.models.verify.VerifyRestModel

interface VerifyListContract {
    interface View : BaseViewImpl {
        fun openAddPage()
        fun reloadData()
        fun setProducts(products: List<Verify>)
        fun showErrorMessage(responseCode: Int, message: String)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadProducts()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(responseCode: Int, message: String)

        fun onSuccessGetProducts(products: List<Verify>)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Swaps in a new disposable container, which is needed to subscribe again after onDestroy
         * has disposed the old one.
         */
        fun onRestartDisposable()
        fun callGetProductsAPI(context: Context, restModel: VerifyRestModel)
        fun onDestroy()
    }
}
