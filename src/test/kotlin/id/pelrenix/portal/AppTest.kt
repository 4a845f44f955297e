package id.pelrenix.portal

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PortalServer

/** Runs the app from its launcher start against a fresh stand-in portal server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val ui = createEmptyComposeRule()
    val server = PortalServer().start()
    lateinit var app: Application

    @Before fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        System.setProperty("portal.url", server.url)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Session.init(app)
    }

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @After fun tearDown() {
        scenarios.forEach { it.close() }
        server.stop()
    }

    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) {
        scenarios += ActivityScenario.launch<MainActivity>(intent)
    }

    fun logIn() {
        server.tokens += "token-1"
        Session.save("token-1", "Budi Santoso")
    }

    fun see(text: String) = ui.waitUntil(5_000) { ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) {
        see(text)
        // The action itself, as a snackbar may lie over the button.
        ui.onAllNodes(hasText(text, substring = true) and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    fun type(label: String, value: String) {
        see(label)
        ui.onAllNodes(hasText(label) and hasSetTextAction())[0].apply { runCatching { performScrollTo() } }.performTextReplacement(value)
    }

    fun drawer(row: String) {
        see("Budi Santoso")
        ui.onRoot().performTouchInput { swipeRight() }
        click(row)
    }

    fun startedActivity(): Intent {
        var intent: Intent? = null
        ui.waitUntil(5_000) { ui.waitForIdle(); intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }
}
