/*
 * The help tab: the fault report form, the customer's tickets with their discussion and a reply
 * field for tickets that are not closed, and the WhatsApp CS button when the portal gives a number.
 */
package id.pelrenix.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun HelpTab(vm: AppViewModel, dashboard: Dashboard?) {
    val context = LocalContext.current
    var category by remember { mutableStateOf("Gangguan") }
    var subject by remember { mutableStateOf("") }
    var text by remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val waNumber = dashboard?.waNumber.orEmpty()
        if (waNumber.isNotBlank()) {
            OutlinedButton({ openWhatsApp(context, waNumber) }, Modifier.fillMaxWidth()) { Text("Chat CS via WhatsApp") }
        }
        Text("Lapor gangguan", style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(category, { category = it }, Modifier.fillMaxWidth(), label = { Text("Kategori") }, singleLine = true)
        OutlinedTextField(subject, { subject = it }, Modifier.fillMaxWidth(), label = { Text("Subjek") }, singleLine = true)
        OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = { Text("Pesan") }, minLines = 3)
        Button({ vm.createTicket(category, subject, text) { ok -> if (ok) { subject = ""; text = "" } } }, enabled = !vm.busy) {
            Text("Kirim laporan")
        }
        Text("Tiket saya", style = MaterialTheme.typography.titleMedium)
        dashboard?.tickets.orEmpty().forEach { TicketCard(vm, it) }
    }
}

@Composable
private fun TicketCard(vm: AppViewModel, ticket: Ticket) {
    var reply by remember(ticket.id) { mutableStateOf("") }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("${ticket.no} · ${ticketStatusLabel(ticket.status)}", fontWeight = FontWeight.Bold)
            Text("${ticket.category}: ${ticket.subject}")
            Text(ticket.message, color = Muted)
            ticket.histories.forEach { h ->
                Text("${h.actor} (${formatDate(h.at)}): ${h.message}")
            }
            if (ticket.status != "closed") {
                OutlinedTextField(reply, { reply = it }, Modifier.fillMaxWidth(), label = { Text("Balas tiket") })
                TextButton({ vm.replyTicket(ticket.id, reply) { ok -> if (ok) reply = "" } }, enabled = !vm.busy) {
                    Text("Kirim balasan")
                }
            }
        }
    }
}
