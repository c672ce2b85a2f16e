/*
 * Shows a static help screen for the QR scanner. It sets up a toolbar with up navigation and a
 * title, and fills the description text with the app name. It gives a fixed id for page tracking.
 */
package app.norvator.tv.norvator.login.qr

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView

import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider

import nl.wellaria.gelsennettv.R

class ScannerInformationActivity : AppCompatActivity(), TrackingIdProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.scanner_information_layout)
        setupToolbar()
        // The app name string is placed into the scanner_information format string.
        findViewById<TextView>(R.id.description).text = getString(R.string.scanner_information, getString(R.string.app_name))
        super.onCreate(savedInstanceState)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(R.string.scanner_information_title)
    }

    /**
     * Fixed tracking id for this page, returned to TrackingIdProvider.
     */
    override fun getTrackingId(): String = "scanner_information_page"

}
