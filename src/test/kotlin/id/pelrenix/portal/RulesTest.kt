/*
 * Checks the connection-failure message and the pure parsing and formatting helpers on hand-made
 * edge cases.
 */
package id.pelrenix.portal

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class RulesTest : AppTest() {
    @Test fun unreachableServerGivesIndonesianMessage() {
        server.stop()
        launch()
        type("Username", "budi")
        type("Password", "rahasia123")
        click("Masuk")
        see("Tidak dapat terhubung ke server.")
    }

    @Test fun parseDashboardRules() {
        val d = parseDashboard(JSONObject("""{"customer":{"name":"Sari","package_name":"Lite","status":"isolated"},
            "payment_gateway_settings":{"enabled":true,"channels":{"A":{"label":"","group":"va"}},"selected_channels":["B","A"]},
            "sessions":[{"framed_ip_address":"ip-1"},{"framed_ip_address":"ip-2"}],
            "invoices":[{"id":1,"status":"OVERDUE"},"x"]}"""))
        assertEquals(listOf("Sari", "Lite", "ip-1"), listOf(d.customerName, d.packageName, d.onlineIp))
        // B is selected but not defined, so it is dropped, and A's blank label falls back to its
        // key.
        assertEquals(listOf(PayChannel("A", "A", "va")), d.channels)
        // The non-object invoice entry is skipped, the status is lower-cased, and a missing total
        // reads as 0.0.
        assertEquals(listOf("1", "overdue", 0.0), d.invoices.single().let { listOf(it.id, it.status, it.total) })
        assertEquals("1", d.openInvoice?.id)
        val none = parseDashboard(JSONObject("""{"payment_gateway_settings":{"enabled":true}}"""))
        // An enabled flag with no channels still gives gatewayEnabled false, and no sessions means
        // offline.
        assertFalse(none.gatewayEnabled || none.online)
    }

    @Test fun formatRules() {
        assertEquals("5 Jul 2026", formatDate("2026-07-05 10:00:00"))
        assertEquals("-", formatDate(""))
        assertEquals("1 13 2026", formatDate("2026-13-01"))
        assertEquals("kemarin", formatDate("kemarin"))
        // The fraction is cut, not rounded, so 150000.9 gives 150.000.
        assertEquals("Rp 150.000", formatRupiah(150000.9))
    }
}
