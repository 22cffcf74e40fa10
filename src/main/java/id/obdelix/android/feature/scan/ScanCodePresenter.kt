/*
 * Scan presenter that builds its own interactor with itself as output; onViewCreated ignores the
 * intent, and onDestroy, called from the activity's onDestroy, forwards to interactor.destroy.
 */
package id.obdelix.android.feature.scan

import android.content.Context
import android.content.Intent

import id.obdelix.android.base.BasePresenter

class ScanCodePresenter(val context: Context, val view: ScanCodeContract.View) : BasePresenter<ScanCodeContract.View>(), ScanCodeContract.Presenter, ScanCodeContract.InteractorOutput {


    private val interactor = ScanCodeInteractor(this)

    override fun onViewCreated(intent: Intent) {

    }

    override fun onDestroy() {
    	interactor.destroy()
    }


}
