/*
 * Keeps the scan feature's Rx subscriptions in one CompositeDisposable and disposes all of them in
 * destroy.
 */
package id.obdelix.android.feature.scan

import io.reactivex.disposables.CompositeDisposable

class ScanCodeInteractor(val output: ScanCodeContract.InteractorOutput) : ScanCodeContract.Interactor {

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun destroy() {
    	compositeDisposable.dispose()
    }

}
