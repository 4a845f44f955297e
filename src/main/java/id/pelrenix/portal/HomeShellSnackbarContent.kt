/*
 * Places a Material 3 SnackbarHost, which shows any snackbars posted to the given host state.
 */
package id.pelrenix.portal

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class HomeShellSnackbarContent(
    private val snackbar: SnackbarHostState,
) {
    @Composable
    operator fun invoke() {
        SnackbarHost(hostState = snackbar)
    }
}
