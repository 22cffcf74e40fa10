/*
 * Performs the REST calls of the top-up detail screen: paying an order with the receipt photo, and
 * loading the banks, the stockists and the transaction detail. It also reads session values. Each
 * call reads the session token, subscribes an anonymous DisposableObserver with subscribeWith and
 * adds it to one CompositeDisposable, so onDestroy cancels every request still running. Every
 * error goes through the shared onFailed, which maps it to a code and a message for onFailedAPI.
 */
package id.obdelix.android.feature.topup.data

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.models.bank.Bank
import id.obdelix.android.models.bank.BankRestModel
import id.obdelix.android.models.transaction.DetailTransaction
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Turns the top-up screen's REST calls into callbacks on output. Results that arrive after output
 * is cleared are dropped.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) : DetailContract.Interactor {

    private val appSession = AppSession()
    /**
     * A val with no renew method: once onDestroy disposes it, calls made afterwards are disposed
     * as soon as they are added.
     */
    private val disposable = CompositeDisposable()

    /**
     * A RestException keeps its server code; any other error is reported with 999.
     */
    private fun onFailed(e: Throwable) {
        // Example: a RestException with code 401 and a null message reports 401 and "There is an
        // error"; an IOException with a null message reports 999 and "null".
        e.printStackTrace()
        var errorCode = 999
        var errorMessage = "There is an error"
        if (e is RestException) {
            errorCode = e.errorCode
            errorMessage = e.message ?: errorMessage
        } else {
            errorMessage = e.message.toString()
        }
        output?.onFailedAPI(errorCode, errorMessage)
    }

    override fun callPayOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, noInvoice: String, bank: String, photoPath: String?) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                onFailed(e)
            }

            override fun onNext(response: Message) {
                // Message.message is a non-null String, though onSuccessPay also accepts null.
                output?.onSuccessPay(response.message)
            }

            override fun onComplete() {}
        }
        // A stored token is required: without one the !! throws before any request starts.
        disposable.add(restModel.pay(token!!, noInvoice, bank, photoPath).subscribeWith(observer))
    }

    override fun callGetBankAPI(context: Context, restModel: BankRestModel) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Bank>>() {
            override fun onError(e: Throwable) {
                onFailed(e)
            }

            override fun onNext(response: List<Bank>) {
                output?.onSuccessGetBank(response)
            }

            override fun onComplete() {}
        }
        // gets and getStokis both answer List<Bank>, so banks and stockists share the Bank model.
        disposable.add(restModel.gets(token!!).subscribeWith(observer))
    }

    override fun callGetStokisAPI(context: Context, restModel: BankRestModel) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Bank>>() {
            override fun onError(e: Throwable) {
                onFailed(e)
            }

            override fun onNext(response: List<Bank>) {
                output?.onSuccessGetStokis(response)
            }

            override fun onComplete() {}
        }
        disposable.add(restModel.getStokis(token!!).subscribeWith(observer))
    }

    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<DetailTransaction>() {
            override fun onError(e: Throwable) {
                onFailed(e)
            }

            override fun onNext(response: DetailTransaction) {
                output?.onSuccessGetDetail(response)
            }

            override fun onComplete() {}
        }
        // Every onNext is forwarded, so a stream that emits twice updates the screen twice.
        disposable.add(restModel.detail(token!!, code).subscribeWith(observer))
    }

    /**
     * These three readers go straight to AppSession and make no network call.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
