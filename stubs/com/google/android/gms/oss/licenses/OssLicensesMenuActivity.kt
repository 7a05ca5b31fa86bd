// Replacement for the open-source licences screen (play-services-oss-licenses is not served): it
// lists the libraries in res/raw/third_party_license_metadata, in that library's raw format, and
// shows a library's licence from res/raw/third_party_licenses when tapped.
package com.google.android.gms.oss.licenses

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.core.ResourceUtils

class OssLicensesMenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entries = ResourceUtils.readRawResource(this, "third_party_license_metadata", 0, 0).lines()
            .filter { it.isNotBlank() }.map { line ->
                val (offset, length) = line.substringBefore(' ').split(':').map { it.toInt() }
                Triple(line.substringAfter(' '), offset.toLong(), length)
            }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries.map { it.first })
        list.setOnItemClickListener { _, _, position, _ ->
            val (name, offset, length) = entries[position]
            AlertDialog.Builder(this).setTitle(name)
                .setMessage(ResourceUtils.readRawResource(this, "third_party_licenses", offset, length)).show()
        }
        setContentView(list)
    }
}
