/*
 * Handles a tab pick from the drawer by storing the chosen tab, clearing any open invoice, then
 * closing the drawer.
 */
package id.pelrenix.portal

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TabSelectionHandler(
    private val tab: Tab,
    private val scope: CoroutineScope,
    private val tabState: MutableState<Tab>,
    private val invoiceState: MutableState<Invoice?>,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        tabState.value = tab
        invoiceState.value = null
        // close suspends, so it runs in scope and invoke returns at once.
        scope.launch { drawerState.close() }
    }
}
