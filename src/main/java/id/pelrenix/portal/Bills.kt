/*
 * The bill list and one invoice's detail. The detail offers the PDF, and for an open invoice with
 * the payment gateway on, the pay channels grouped by kind.
 */
package id.pelrenix.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private fun statusColor(invoice: Invoice) = if (invoice.isPaid) Good else if (invoice.isOpen) Bad else Muted

@Composable
internal fun BillsTab(dashboard: Dashboard?, onSelect: (Invoice) -> Unit) {
    val invoices = dashboard?.invoices.orEmpty()
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (invoices.isEmpty()) item { Text("Belum ada tagihan.", color = Muted) }
        items(invoices) { invoice ->
            Card({ onSelect(invoice) }, Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Row {
                        Text(invoice.no, Modifier.weight(1f), fontWeight = FontWeight.Bold)
                        Text(statusLabel(invoice.status), color = statusColor(invoice))
                    }
                    Text(formatRupiah(invoice.total))
                    Text("Jatuh tempo " + formatDate(invoice.due), color = Muted)
                }
            }
        }
    }
}

@Composable
internal fun InvoiceDetail(vm: AppViewModel, dashboard: Dashboard?, invoice: Invoice, onClose: () -> Unit) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        TextButton(onClose) { Text("‹ Kembali") }
        Text(invoice.no, style = MaterialTheme.typography.titleLarge)
        Text(statusLabel(invoice.status), color = statusColor(invoice), fontWeight = FontWeight.Bold)
        InfoLine("Total", formatRupiah(invoice.total))
        InfoLine("Jatuh tempo", formatDate(invoice.due))
        InfoLine("Periode", formatDate(invoice.periodStart) + " – " + formatDate(invoice.periodEnd))
        InfoLine("Paket", invoice.packageName)
        if (invoice.isPaid) InfoLine("Dibayar", formatDate(invoice.paidAt))
        OutlinedButton({ vm.openInvoicePdf(invoice, context) }, Modifier.fillMaxWidth(), enabled = !vm.busy) { Text("Unduh PDF") }
        if (invoice.isOpen && dashboard != null && dashboard.gatewayEnabled) {
            Text("Bayar sekarang", style = MaterialTheme.typography.titleMedium)
            dashboard.channels.groupBy { groupLabel(it.group) }.forEach { (group, channels) ->
                Text(group, color = Muted)
                channels.forEach { channel ->
                    OutlinedButton({ vm.pay(invoice, channel, context) }, Modifier.fillMaxWidth(), enabled = !vm.busy) {
                        Text(channel.label)
                    }
                }
            }
        }
    }
}
