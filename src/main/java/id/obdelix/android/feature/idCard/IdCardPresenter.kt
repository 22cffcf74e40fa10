/*
 * Sits between IdCardActivity and IdCardInteractor. onViewCreated shows the loading dialog and
 * starts the profile request. Whichever of onSuccessGetProfile or onFailedAPI arrives hides the
 * dialog before it updates the view. onDestroy passes disposal down to the interactor.
 */
package id.obdelix.android.feature.idCard

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel

class IdCardPresenter(val context: Context, val view: IdCardContract.View) : BasePresenter<IdCardContract.View>(),
    IdCardContract.Presenter, IdCardContract.InteractorOutput {

    private var interactor = IdCardInteractor(this)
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
        // An empty list hides the dialog but leaves the card's fields as the layout set them, and
        // no message is shown.
        if (list.isNotEmpty()) {
            view.setProfile(list[0])
        }
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.hideLoadingDialog()
        view.showErrorMessage(code, msg)
    }
}
