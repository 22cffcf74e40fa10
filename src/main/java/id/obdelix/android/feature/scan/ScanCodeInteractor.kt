package id.obdelix.android.feature.scan

import a7.a_2

class ScanCodeInteractor(val output: ScanCodeContract.InteractorOutput) : ScanCodeContract.Interactor {

    private var compositeDisposable: a_2 = a_2()

    /**
     * Called from the presenter's onDestroy, itself called from the activity's onDestroy.
     */
    override fun destroy() {
    	compositeDisposable.d()
    }

}
