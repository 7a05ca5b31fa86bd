package com.dallaza.firstapp

import android.content.Intent
import com.google.gson.JsonObject
import app.support.EventTracker

class ShareUrlAction(private val title: String?, private val url: String): () -> Boolean {

    override fun invoke(): Boolean {
        // attempt to fire off a share intent to any applications that can handle
        //  it.
        JsonObject().apply {
            addProperty("title", title)
            addProperty("url", url.substringBefore("?"))
            EventTracker.logEvent("share_link", this)
        }

        val shareUrl = url
        val shareTitle = title
        val success = PosseApplication.appContext.let { context ->
            val shareTitle = shareTitle ?: context.resources.getString(R.string.share_url_title)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // confirm that we can handle the share intent (another app exists to
            //  handle it)
            if (shareIntent.resolveActivity(context.packageManager) != null) {
                // let the user choose its preferred way to handle the share then
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (shareTitle.isBlank()) {
                    context.startActivity(shareIntent)
                } else {
                    val chooserIntent = Intent.createChooser(shareIntent, shareTitle)
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(chooserIntent)
                }
                return@let true
            }
            return@let false
        }

        return success
    }
}
