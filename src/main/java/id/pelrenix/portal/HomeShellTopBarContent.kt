/*
 * Draws the shell's top bar: a blue, full-width row that sits below the status bar and holds a
 * menu button, a one-line title and an optional pill that counts open bills. The title is read
 * from the invoice and tab state, so it changes when either of them changes. The bar only reads
 * that state and never writes it. The menu button opens the drawer inside the given coroutine
 * scope because opening a drawer is a suspending call.
 */
package id.pelrenix.portal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HomeShellTopBarContent(
    private val dashboard: Dashboard?,
    private val scope: CoroutineScope,
    private val drawer: DrawerState,
    private val invoiceState: MutableState<Invoice?>,
    private val tabState: MutableState<Tab>,
) {
    @Composable
    operator fun invoke() {
        // The background is set before statusBarsPadding, so the blue also fills the area behind
        // the status bar. The 48dp height then applies to the content below that inset, so the
        // bar's full height is the inset plus 48dp.
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .background(Blue)
                    .statusBarsPadding()
                    .height(48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                IconButton(
                    onClick = { scope.launch { drawer.open() } },
                    content = {
                        Icon(
                            Icons.Filled.Menu,
                            contentDescription = null,
                            tint = Color.White,
                        )
                    },
                )
                // An open invoice replaces the tab title
                val title = if (invoiceState.value != null) "Detail Tagihan" else tabState.value.label
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
                if (dashboard != null && dashboard.openCount > 0) {
                    // The badge appears only when there is a dashboard and its open count is
                    // positive; for example, openCount 3 shows "3 tagihan", while 0 or a missing
                    // dashboard shows no badge.
                    // The end padding comes before the clip, so it stays outside the pill as a gap
                    // from the row's edge. 50 is a percentage of the size, so both ends are fully
                    // rounded into a pill. The order of clip, then tint, then inner padding keeps
                    // the translucent background inside the pill and around the text.
                    Text(
                        text = "${dashboard.openCount} tagihan",
                        modifier =
                            Modifier.padding(end = 12.dp).clip(RoundedCornerShape(50))
                                .background(Color.White.copy(alpha = 0.2f))
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            },
        )
    }
}
