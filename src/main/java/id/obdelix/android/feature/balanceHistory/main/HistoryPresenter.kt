package id.obdelix.android.feature.balanceHistory.main

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel

class HistoryPresenter(val context: Context, val view: HistoryContract.View) : BasePresenter<HistoryContract.View>(),
    HistoryContract.Presenter, HistoryContract.InteractorOutput {

    private var interactor = HistoryInteractor(this)
    private var restModel = UserRestModel(context)

    override fun onViewCreated() {
        view.showLoadingDialog()
        interactor.callGetProfileAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetProfile(list: List<User>) {
        view.hideLoadingDialog()
        if (list.isNotEmpty()) {
            view.setBalance(list[0].saldo)
        }
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.hideLoadingDialog()
        view.showErrorMessage(code, msg)
    }
}
