/*
 * Builds the navigation drawer's body inside a column: a gradient header with the customer's name
 * and code, a scrolling list with one row per Tab value plus optional WhatsApp and logout rows,
 * and a fixed footer. Selecting a row writes straight into the caller's tabState and invoiceState,
 * so the host screen reacts through those states. Every row also launches drawer.close() on the
 * given scope. Logout only sets confirmLogoutState to true, leaving confirmation to whoever
 * observes that state.
 */
package id.pelrenix.portal

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Headset
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ---------- HomeShell drawer content: gradient header + tab rows + actions + version footer ----------
@Composable
internal fun ColumnScope.DrawerSheetContent(
    dashboard: Dashboard?,
    tabState: MutableState<Tab>,
    invoiceState: MutableState<Invoice?>,
    scope: CoroutineScope,
    drawer: DrawerState,
    context: Context,
    confirmLogoutState: MutableState<Boolean>
) {
    val gradBrush =
        Brush.linearGradient(listOf(Color(0xFF1D4ED8), Color(0xFF38BDF8)))
    // statusBarsPadding comes before padding, so the content first clears the status bar and is
    // then inset 18dp.
    Column(
        Modifier
            .fillMaxWidth()
            .background(gradBrush)
            .statusBarsPadding()
            .padding(18.dp)
    ) {
        // Clip comes before background so the white fill takes the rounded shape, and the padding
        // after it insets the logo 4dp inside that tile.
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = null,
            modifier = Modifier
                .size(54.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(4.dp)
        )
        Spacer(Modifier.height(10.dp))
        // Falls back to the session's name when the dashboard has none or a blank one
        Text(
            text = dashboard?.customerName?.ifBlank { Session.getCustomerName() } ?: Session.getCustomerName(),
            color = Color.White,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
        // Empty text when there is no dashboard keeps the header's two-line layout.
        Text(
            text = dashboard?.customerCode ?: "",
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 12.sp
        )
    }
    // weight(1f) gives this list the height left between header and footer, so only the list
    // scrolls and the footer stays at the bottom.
    Column(
        Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        // A row is marked selected only if its tab is current and no invoice is set; while an
        // invoice is shown, no tab row is highlighted.
        for (tab in Tab.values()) {
            DrawerRow(
                tab.label,
                tab.icon,
                tab.tint,
                tabState.value == tab && invoiceState.value == null
            ) {
                tabState.value = tab
                // Clearing invoiceState lets the tapped tab count as selected under the rule
                // above.
                invoiceState.value = null
                scope.launch { drawer.close() }
            }
        }
        val waNumber = dashboard?.waNumber
        // The row is shown only when the dashboard supplies a non-blank number.
        if (!waNumber.isNullOrBlank()) {
            DrawerRow("Chat CS (WhatsApp)", Icons.Outlined.Headset, Color(0xFF16A34A), false) {
                scope.launch { drawer.close() }
                // Keeps digits only for the wa.me path; for example, "+62 812-3456" becomes
                // "628123456".
                val number = waNumber.filter { it.isDigit() }
                // runCatching swallows any failure to start an activity, such as when no app can
                // open the link, so the tap then does nothing.
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number")))
                }
            }
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        DrawerRow("Keluar", Icons.Outlined.Logout, Bad, false) {
            scope.launch { drawer.close() }
            confirmLogoutState.value = true
        }
    }
    // The footer sits outside the scrolling column, so it stays visible.
    Text(
        text = "Sample App v2.0.6",
        modifier = Modifier.padding(16.dp),
        color = Muted,
        fontSize = 11.sp
    )
}
