/*
 * The Wi-Fi tab: loads the modem's networks and devices, lets each network's SSID and password be
 * sent with vm.updateWifi, and shows the server's text when Wi-Fi settings are unavailable.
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
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun WifiTab(vm: AppViewModel, dashboard: Dashboard?) {
    LaunchedEffect(Unit) { vm.loadWifi() }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (vm.wifiLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (!vm.wifiAvailable) Text(vm.wifiMessage, color = Muted)
        else vm.wifiNetworks.forEach { WifiNetworkCard(vm, it) }
        Text("Perangkat terhubung", style = MaterialTheme.typography.titleMedium)
        vm.wifiDevices.forEach { device ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(device.name, fontWeight = FontWeight.Bold)
                    Text("${device.mac} · ${device.ip}", color = Muted)
                    if (device.online) Text("Online", color = Good)
                    else Text("Terakhir terlihat ${formatDate(device.lastSeen)}", color = Muted)
                }
            }
        }
    }
}

@Composable
private fun WifiNetworkCard(vm: AppViewModel, network: WifiNetwork) {
    val ssid = remember(network) { mutableStateOf(network.ssid) }
    val pass = remember(network) { mutableStateOf("") }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("${network.ssid} (${network.band})", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(ssid.value, remember(ssid) { SsidInputListener(ssid) }, Modifier.fillMaxWidth(),
                label = { Text("Nama Wi-Fi (SSID)") }, singleLine = true)
            OutlinedTextField(pass.value, remember(pass) { PassInputListener(pass) }, Modifier.fillMaxWidth(),
                label = { Text("Password Wi-Fi baru") }, singleLine = true)
            Button({ vm.updateWifi(network, ssid.value, pass.value) }, enabled = !vm.busy) { Text("Simpan") }
        }
    }
}
