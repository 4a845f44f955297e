/*
 * The app's Material 3 theme, its shared colours and the small pieces that several screens use:
 * a drawer row, a label/value line and opening a WhatsApp chat.
 */
package id.pelrenix.portal

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val Blue = Color(0xFF2563EB)
internal val Good = Color(0xFF15803D)
internal val Bad = Color(0xFFDC2626)
internal val Muted = Color(0xFF64748B)

@Composable
fun ArmedaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(primary = Blue, error = Bad), content = content)
}

@Composable
internal fun DrawerRow(label: String, icon: ImageVector, tint: Color, selected: Boolean, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(label) },
        icon = { Icon(icon, contentDescription = null, tint = tint) },
        selected = selected,
        onClick = onClick,
    )
}

@Composable
internal fun InfoLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, Modifier.weight(1f), color = Muted)
        Text(value.ifBlank { "-" }, fontWeight = FontWeight.Medium)
    }
}

/** Buka chat WhatsApp CS; nomor disaring jadi digit saja untuk wa.me. */
internal fun openWhatsApp(context: Context, number: String) {
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + number.filter { it.isDigit() })))
    }
}
