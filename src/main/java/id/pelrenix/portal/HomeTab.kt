/*
 * The home tab: the customer, service status, package and connection, and the open bill summary,
 * which opens that bill (or the bill list when none is open). Shows the load error and progress.
 */
package id.pelrenix.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun HomeTab(vm: AppViewModel, dashboard: Dashboard?, onInvoice: (Invoice) -> Unit, onTab: (Tab) -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (vm.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (vm.error.isNotEmpty()) Text(vm.error, color = Bad)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                dashboard?.customerName ?: "Memuat data...",
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
            )
            IconButton(remember { RefreshAction(vm) }) { Icon(Icons.Filled.Refresh, contentDescription = "Muat ulang") }
        }
        if (dashboard != null) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    InfoLine("ID Pelanggan", dashboard.customerCode)
                    InfoLine("Status layanan", customerStatusLabel(dashboard.serviceStatus))
                    InfoLine("Paket", dashboard.packageName)
                    InfoLine("Koneksi", if (dashboard.online) "Online · IP ${dashboard.onlineIp}" else "Offline")
                }
            }
            val open = dashboard.openInvoice
            Card({ if (open != null) onInvoice(open) else onTab(Tab.Bills) }, Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    if (open == null) {
                        Text("Tidak ada tagihan terbuka", color = Good)
                    } else {
                        Text("${dashboard.openCount} tagihan belum dibayar", color = Bad)
                        Text(formatRupiah(dashboard.openTotal), style = MaterialTheme.typography.headlineSmall, color = Blue)
                        Text("${open.no} · jatuh tempo ${formatDate(open.due)}", color = Muted)
                    }
                }
            }
        }
    }
}
