package format

import java.text.DecimalFormat

object MoneyFormatter {

    /**
     * A whole amount with dots between the thousands, e.g. "1500000" gives "1.500.000". Text that
     * is no number gives "0".
     */
    @JvmStatic
    fun format(value: String): String {
        val amount = value.toDoubleOrNull() ?: 0.0
        return DecimalFormat("#,###,###").format(amount).replace(",", ".")
    }
}
