package id.pelrenix.portal

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

// The activity hosts the Compose root. Session + notification channel are
// initialized here; the root screen is chosen by Session.loggedIn.
class MainActivity : ComponentActivity() {
    private val vm: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent collects Session.loggedIn and before onResume reads its value.
        Session.init(applicationContext)
        Notifier.ensureChannel(this)
        // A missing extra becomes an empty string, so the view model always receives a non-null
        // id.
        vm.pendingInvoice = intent?.getStringExtra(Notifier.EXTRA_INVOICE) ?: ""

        setContent {
            ArmedaTheme {
                val loggedIn by Session.loggedIn.collectAsState()
                // POST_NOTIFICATIONS (requested as-needed) + device registration.
                val permLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) { Push.register(this) }
                // Keyed on loggedIn, so this runs on first composition and again on every
                // login-state change; only the switch into logged in does any work.
                LaunchedEffect(loggedIn) {
                    if (loggedIn) {
                        vm.refresh()
                        // Notification permission is requested at runtime only from API 33. The
                        // launcher callback registers whether the user grants or denies.
                        val needsPerm = Build.VERSION.SDK_INT >= 33 && !Notifier.permissionGranted(this@MainActivity)
                        if (needsPerm) permLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        else Push.register(this@MainActivity)
                    }
                }
                Root(vm, loggedIn)
            }
        }
    }

    // Picks up the invoice id from a newly delivered intent.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later intent reads see this one instead of the launch
        // intent.
        setIntent(intent)
        vm.pendingInvoice = intent.getStringExtra(Notifier.EXTRA_INVOICE) ?: ""
        // This refresh is not gated on login state, unlike the one in onResume.
        vm.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while logged out; the first refresh after login comes from the LaunchedEffect.
        if (Session.loggedIn.value) vm.refresh()
    }
}

@Composable
private fun Root(vm: AppViewModel, loggedIn: Boolean) {
    if (loggedIn) HomeShell(vm) else LoginScreen(vm)
}
