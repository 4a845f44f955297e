/*
 * Drives the app through login, dashboard, bill payment, invoice PDF and logout against the local
 * server held by AppTest, checking both what the screen shows and what the server recorded. Tests
 * that start on the dashboard call logIn before launch. Checks on outgoing activities read the
 * intent the app fired instead of following it.
 */
package id.pelrenix.portal

import android.content.Intent
import java.io.File
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeAndBillsTest : AppTest() {
    @Test fun loginRefusesWrongPasswordThenOpensHome() {
        launch()
        type("Username", "budi")
        type("Password", "salah")
        click("Masuk")
        see("Username atau password salah.")
        type("Password", "rahasia123")
        click("Masuk")
        see("Home 30 Mbps")
        assertTrue(Session.getToken() in server.tokens)
    }

    @Test fun storedSessionShowsDashboard() {
        logIn()
        launch()
        listOf("Budi Santoso", "PLX-00042", "Aktif", "Online · IP 100.64.12.7", "1 tagihan belum dibayar", "Rp 250.000").forEach(::see)
    }

    @Test fun expiredSessionReturnsToLogin() {
        // The server never issued "stale", so it refuses that token with 401, and the app must
        // drop the session and show the login screen.
        Session.save("stale", "Budi Santoso")
        launch()
        see("Masuk")
        assertEquals("", Session.getToken())
    }

    @Test fun billFromListPaysInCustomTab() {
        logIn()
        launch()
        drawer(Tab.Bills.label)
        click("INV/2026/12/0042")
        see("Virtual Account Bank")
        click("BCA Virtual Account")
        val intent = startedActivity()
        assertTrue(intent.dataString!!.startsWith("https://pay.example.com/"))
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        // Id 8 is the unpaid December bill clicked above, and BC is the channel key behind the BCA
        // Virtual Account label.
        assertEquals("8", server.payments.single().getString("invoice_id"))
        assertEquals("BC", server.payments.single().getString("channel"))
    }

    @Test fun openBillPdfOpensInViewer() {
        logIn()
        launch()
        click("1 tagihan belum dibayar")
        click("Unduh PDF")
        val intent = startedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals(app.packageName + ".fileprovider", intent.data!!.authority)
        val file = File(app.cacheDir, "invoices").listFiles()!!.single()
        assertEquals("%PDF", String(file.readBytes(), 0, 4))
    }

    @Test fun pdfErrorShowsServerMessage() {
        logIn()
        launch()
        click("1 tagihan belum dibayar")
        // Emptying the list after the detail is open makes the PDF request get a 404, and the app
        // must show that answer's message as it is.
        server.invoices.clear()
        click("Unduh PDF")
        see("Tagihan tidak ditemukan.")
    }

    @Test fun logoutAfterConfirmation() {
        logIn()
        launch()
        drawer("Keluar")
        click("Ya, keluar")
        see("Masuk")
        assertEquals("", Session.getToken())
    }
}
