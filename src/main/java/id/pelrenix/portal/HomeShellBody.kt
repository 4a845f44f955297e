/*
 * Picks the shell's main content from the invoice and tab state. An open invoice always takes the
 * place of any tab. Otherwise the current tab chooses one screen, and any tab not matched earlier
 * falls through to the account screen. Each callback is built inside remember, so the same
 * instance is kept across recompositions.
 */
package id.pelrenix.portal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class HomeShellBody(
    private val vm: AppViewModel,
    private val dashboard: Dashboard?,
    private val invoiceState: MutableState<Invoice?>,
    private val tabState: MutableState<Tab>,
) {
    @Composable
    operator fun invoke() {
        val openInv = invoiceState.value
        // The detail is shown even while a tab is set; its close callback clears the invoice, so
        // the next recomposition falls back to the current tab.
        if (openInv != null) {
            InvoiceDetail(
                vm,
                dashboard,
                openInv,
                remember { CloseInvoiceAction(invoiceState) },
            )
        } else {
            if (tabState.value == Tab.Home) {
                HomeTab(
                    vm,
                    dashboard,
                    remember { SelectInvoiceAction(invoiceState, tabState) },
                    remember { SelectTabAction(tabState) },
                )
            } else {
                if (tabState.value == Tab.Bills) {
                    BillsTab(dashboard, remember { SelectBillAction(invoiceState) })
                } else {
                    if (tabState.value == Tab.Wifi) {
                        WifiTab(vm, dashboard)
                    } else {
                        if (tabState.value == Tab.Help) {
                            HelpTab(vm, dashboard)
                        } else {
                            // Any tab value other than Home, Bills, Wifi and Help ends up here.
                            AccountTab(vm, dashboard)
                        }
                    }
                }
            }
        }
    }
}
