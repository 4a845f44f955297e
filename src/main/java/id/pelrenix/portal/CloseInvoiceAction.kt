/*
 * A callback that clears the invoice state, which closes the detail and brings the tab content
 * back.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

internal class CloseInvoiceAction(
    private val invoiceState: MutableState<Invoice?>,
) : () -> Unit {
    override fun invoke() {
        invoiceState.value = null
    }
}
