/*
 * A callback that switches the shell to the given tab by writing the tab state.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

internal class SelectTabAction(
    private val tabState: MutableState<Tab>,
) : (Tab) -> Unit {
    override fun invoke(tab: Tab) {
        tabState.value = tab
    }
}
