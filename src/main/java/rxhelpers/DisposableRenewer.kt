package rxhelpers

import io.reactivex.disposables.CompositeDisposable

object DisposableRenewer {

    /**
     * Disposes every request in the container and returns a new, empty one: a disposed container
     * cannot take requests again.
     */
    @JvmStatic
    fun renew(disposable: CompositeDisposable): CompositeDisposable {
        disposable.dispose()
        return CompositeDisposable()
    }
}
