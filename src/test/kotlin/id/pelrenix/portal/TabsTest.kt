/*
 * Covers the drawer tabs other than bills, checking each action both on screen and in what the
 * server recorded.
 */
package id.pelrenix.portal

import org.junit.Assert.assertEquals
import org.junit.Test

class TabsTest : AppTest() {
    @Test fun wifiChangeReachesModem() {
        logIn()
        launch()
        drawer(Tab.Wifi.label)
        see("BUDI-HOME (2.4 GHz)")
        see("Laptop Budi")
        type("Nama Wi-Fi (SSID)", "RUMAH-BUDI")
        type("Password Wi-Fi baru", "sandiBaru99")
        click("Simpan")
        see("Perubahan Wi-Fi dikirim ke modem.")
        val sent = server.wifiUpdates.single()
        // Instance 1 is the 2.4 GHz network, and the renamed SSID then shows because the server
        // stored it.
        assertEquals(listOf(1, "RUMAH-BUDI", "sandiBaru99"), listOf(sent.getInt("instance"), sent.getString("ssid"), sent.getString("wifi_password")))
        see("RUMAH-BUDI (2.4 GHz)")
    }

    @Test fun newTicketAndReply() {
        logIn()
        launch()
        drawer(Tab.Help.label)
        type("Subjek", "Internet putus")
        type("Pesan", "Lampu LOS merah sejak pagi")
        click("Kirim laporan")
        // Ticket numbers come from the server's ticket count, so the first ticket is TK-0001.
        see("TK-0001 · Open")
        type("Balas tiket", "Sudah saya restart")
        click("Kirim balasan")
        // The reply's created_at, 2026-12-24 08:30:00, shows as 24 Des 2026.
        see("Budi Santoso (24 Des 2026): Sudah saya restart")
        assertEquals("Sudah saya restart", server.tickets.getJSONObject(0).getJSONArray("histories").getJSONObject(0).getString("message"))
    }

    @Test fun whatsAppOpensChat() {
        logIn()
        launch()
        drawer(Tab.Help.label)
        click("Chat CS via WhatsApp")
        // The dashboard's +62 811-2000-300 is reduced to digits only for the wa.me link.
        assertEquals("https://wa.me/628112000300", startedActivity().dataString)
    }

    @Test fun passwordChangeChecksCurrentPassword() {
        logIn()
        launch()
        drawer(Tab.Account.label)
        type("Password lama", "keliru")
        type("Password baru", "baru12345")
        type("Ulangi password baru", "baru12345")
        click("Simpan password")
        see("Password lama salah.")
        type("Password lama", "rahasia123")
        click("Simpan password")
        see("Password berhasil diganti.")
        // Only the attempt with the right current password changes the server's password.
        assertEquals("baru12345", server.password)
    }

    @Test fun testPushIsSent() {
        // push-test answers 422 when no token is registered, so one is planted before logIn.
        server.fcmTokens += "fcm-1"
        logIn()
        launch()
        drawer(Tab.Account.label)
        click("Kirim notifikasi uji")
        see("Notifikasi uji dikirim ke 1 perangkat.")
        assertEquals(1, server.pushes.size)
    }
}
