/*
 * Opens the given invoice and also sets the tab to Bills, so closing the detail later returns to
 * the bill list and not to Home.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

internal class SelectInvoiceAction(
    private val invoiceState: MutableState<Invoice?>,
    private val tabState: MutableState<Tab>,
) : (Invoice) -> Unit {
    override fun invoke(invoice: Invoice) {
        invoiceState.value = invoice
        tabState.value = Tab.Bills
    }
}
