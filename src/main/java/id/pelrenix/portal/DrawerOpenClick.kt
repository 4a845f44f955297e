/*
 * Wraps drawer opening as a plain () -> Unit callback; each call launches the suspending
 * drawer.open() on scope.
 */
package id.pelrenix.portal

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DrawerOpenClick(
    private val scope: CoroutineScope,
    private val drawer: DrawerState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            drawer.open()
        }
    }
}
