/*
 * Starts closing the drawer and sets the flag that asks the user to confirm logout.
 */
package id.pelrenix.portal

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LogoutConfirmHandler(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val confirmLogoutState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
        // The flag is set at once, while the drawer may still be closing.
        confirmLogoutState.value = true
    }
}
