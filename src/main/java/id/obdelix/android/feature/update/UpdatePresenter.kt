/*
 * Implements the update presenter as both presenter and interactor output; its view-created hook
 * has an empty body.
 */
package id.obdelix.android.feature.update

import android.content.Context

import id.obdelix.android.base.BasePresenter

class UpdatePresenter(val context: Context, private val view: UpdateContract.View) : BasePresenter<UpdateContract.View>(),
    UpdateContract.Presenter,
    UpdateContract.InteractorOutput {

    override fun onViewCreated() {

    }

}
