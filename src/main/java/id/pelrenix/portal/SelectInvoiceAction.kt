/*
 * Opens the given invoice and also sets the tab to Bills, so closing the detail later returns to
 * the bill list and not to Home.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

internal class SelectInvoiceAction(
    private val invoiceState: MutableState<Invoice?>,
    private val tabState: MutableState<Tab>,
) : Function1<Invoice, Unit> {
    override fun invoke(p1: Invoice) {
        invoiceState.value = p1
        tabState.value = Tab.Bills
    }
}
