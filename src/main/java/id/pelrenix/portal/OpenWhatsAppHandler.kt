/*
 * Starts closing the drawer, then opens WhatsApp with the dashboard's number, without waiting for
 * the close to finish.
 */
package id.pelrenix.portal

import android.content.Context
import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class OpenWhatsAppHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val dashboard: Dashboard?,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
        // dashboard must be non-null by now, or the !! throws.
        openWhatsApp(context, dashboard!!.waNumber)
    }
}
