/*
 * Defines the app's navigation tabs in display order. Each tab has a label, an outlined icon in
 * icon, a filled icon in iconOn, and an accent color.
 */
package id.pelrenix.portal

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets each tab's ordinal and its place in entries, so reordering entries
 * changes any position-based use.
 */
enum class Tab(
    val label: String,
    val icon: ImageVector,
    val iconOn: ImageVector,
    val tint: Color,
) {
    /**
     * Color(Long) reads the value as 0xAARRGGBB, so the leading FF makes each tint fully opaque.
     */
    Home("Beranda", Icons.Outlined.Home, Icons.Filled.Home, Blue),
    Bills("Tagihan & Riwayat", Icons.Outlined.Receipt, Icons.Filled.Receipt, Color(0xFFD97706)),
    Wifi("Wi-Fi", Icons.Outlined.Wifi, Icons.Filled.Wifi, Color(0xFF0891B2)),
    Help("Bantuan", Icons.Outlined.SupportAgent, Icons.Filled.SupportAgent, Color(0xFF7C3AED)),
    Account("Akun & Notifikasi", Icons.Outlined.AccountCircle, Icons.Filled.AccountCircle, Color(0xFF475569)),
}
