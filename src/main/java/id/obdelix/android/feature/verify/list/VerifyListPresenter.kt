package id.obdelix.android.feature.verify.list

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.models.verify.VerifyRestModel

/**
 * Presenter for the verification list. The first load starts here, because the screen itself
 * only loads again on a swipe or after an add.
 */
class VerifyListPresenter(val context: Context, val view: VerifyListContract.View) : BasePresenter<VerifyListContract.View>(),
    VerifyListContract.Presenter, VerifyListContract.InteractorOutput {

    private var interactor: VerifyListInteractor = VerifyListInteractor(this)
    private var restModel = VerifyRestModel(context)

    override fun onViewCreated() {
        view.reloadData()
    }

    override fun loadProducts() {
        interactor.callGetProductsAPI(context, restModel)
    }

    /**
     * The view casts the list to java.util.ArrayList, so any other list is copied into one.
     */
    override fun onSuccessGetProducts(products: List<Verify>) {
        view.setProducts(products as? java.util.ArrayList<Verify> ?: java.util.ArrayList(products))
    }

    override fun onFailedAPI(responseCode: Int, message: String) {
        view.showErrorMessage(responseCode, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
