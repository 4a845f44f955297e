/*
 * The account tab: the customer's data, the password change form, and the notification state with
 * a button that asks the portal for a test push.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
internal fun AccountTab(vm: AppViewModel, dashboard: Dashboard?) {
    val context = LocalContext.current
    val fields = remember { List(3) { mutableStateOf("") } }
    val (current, next, confirm) = fields
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (dashboard != null) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    InfoLine("Nama", dashboard.customerName)
                    InfoLine("ID Pelanggan", dashboard.customerCode)
                    InfoLine("Username", dashboard.username)
                    InfoLine("Telepon", dashboard.phone)
                    InfoLine("Paket", dashboard.packageName)
                    InfoLine("Status bayar", statusLabel(dashboard.paymentStatus))
                    InfoLine("Jatuh tempo", formatDate(dashboard.dueDate))
                }
            }
        }
        Text("Ganti password", style = MaterialTheme.typography.titleMedium)
        PasswordField(current, "Password lama")
        PasswordField(next, "Password baru")
        PasswordField(confirm, "Ulangi password baru")
        Button({ vm.changePassword(current.value, next.value, confirm.value) { ok -> if (ok) fields.forEach { it.value = "" } } },
            enabled = !vm.busy) { Text("Simpan password") }
        Text("Notifikasi", style = MaterialTheme.typography.titleMedium)
        InfoLine("Izin notifikasi", if (Notifier.enabled(context)) "Aktif" else "Nonaktif")
        InfoLine("Perangkat terdaftar", if (dashboard?.pushRegistered == true) "Ya" else "Belum")
        OutlinedButton({ vm.testPush() }, enabled = !vm.busy) { Text("Kirim notifikasi uji") }
    }
}

@Composable
private fun PasswordField(state: MutableState<String>, label: String) {
    OutlinedTextField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(label) },
        singleLine = true, visualTransformation = PasswordVisualTransformation())
}
