package id.obdelix.android.utils

import id.obdelix.android.App
import id.obdelix.android.R

/**
 * Extra keys, request codes, web addresses, and the session values that login stores.
 */
object AppConstant {

    object Webview {
        const val TITLE = "title"
        const val URL = "url"
    }

    object Code {
        const val CODE_OPEN_VIEW = 2001
        const val CODE_TRANSACTION_CUSTOMER = 2002
    }

    object URL {
        /** The payment-gateway page; the session token and then "&code=" and the code follow. */
        val TOPUP: String get() = App.instance.getString(R.string.base_url) + "topup/paygate.php?key="

        /** The withdrawal page; the session token follows. */
        val WITHDRAW: String get() = App.instance.getString(R.string.base_url) + "withdraw/index.php?key="
    }

    object CURRENCY {
        val currencyData: String get() = AppSession().getCurrency(App.instance)
    }

    object DECIMAL {
        val decimalData: String get() = AppSession().getDecimal(App.instance)
    }

    object TYPESTORE {
        val typeData: String get() = AppSession().getTypeStore(App.instance) ?: ""
    }
}
