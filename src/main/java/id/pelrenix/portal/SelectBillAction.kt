/*
 * Opens the given invoice and leaves the tab as it is; it is passed to the bill list, which is
 * only shown on Bills.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

internal class SelectBillAction(
    private val invoiceState: MutableState<Invoice?>,
) : (Invoice) -> Unit {
    override fun invoke(invoice: Invoice) {
        invoiceState.value = invoice
    }
}
