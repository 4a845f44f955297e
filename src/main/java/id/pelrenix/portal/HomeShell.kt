/*
 * The logged-in shell: a modal drawer around a Scaffold with the top bar, the snackbar for
 * vm.message and the body. It keeps the tab, the open invoice and the logout confirmation, and
 * opens the invoice named by vm.pendingInvoice (from a notification) once the dashboard holds it.
 */
package id.pelrenix.portal

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun HomeShell(vm: AppViewModel) {
    val drawer = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val tabState = remember { mutableStateOf(Tab.Home) }
    val invoiceState = remember { mutableStateOf<Invoice?>(null) }
    val confirmLogoutState = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val dashboard = vm.dashboard

    LaunchedEffect(vm.message) {
        if (vm.message.isNotEmpty()) {
            snackbar.showSnackbar(vm.message)
            vm.message = ""
        }
    }
    LaunchedEffect(vm.pendingInvoice, dashboard) {
        dashboard?.invoices?.firstOrNull { it.id == vm.pendingInvoice }?.let {
            invoiceState.value = it
            vm.pendingInvoice = ""
        }
    }
    if (confirmLogoutState.value) {
        AlertDialog(
            onDismissRequest = { confirmLogoutState.value = false },
            title = { Text("Keluar dari akun?") },
            confirmButton = { TextButton({ confirmLogoutState.value = false; vm.logout() }) { Text("Ya, keluar") } },
            dismissButton = { TextButton({ confirmLogoutState.value = false }) { Text("Batal") } },
        )
    }
    ModalNavigationDrawer(
        drawerState = drawer,
        drawerContent = {
            ModalDrawerSheet {
                DrawerSheetContent(dashboard, tabState, invoiceState, scope, drawer, context, confirmLogoutState)
            }
        },
    ) {
        Scaffold(
            topBar = { HomeShellTopBarContent(dashboard, scope, drawer, invoiceState, tabState)() },
            snackbarHost = { HomeShellSnackbarContent(snackbar)() },
        ) { padding ->
            Box(Modifier.padding(padding).fillMaxSize()) { HomeShellBody(vm, dashboard, invoiceState, tabState)() }
        }
    }
}
