/*
 * Wraps RemoteViews so that each overridden setter runs while holding this instance's monitor.
 * This serializes updates when several threads build the same widget view tree, because
 * RemoteViews records each call as an action to apply later. A call that is not overridden here
 * takes no lock.
 */
package com.dallaza.firstapp.widget

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews

/**
 * Only the setters listed below are guarded, and reading, copying or applying the views is not
 * guarded.
 */
class SynchronizedRemoteViews(
    packageName: String, layoutId: Int
) : RemoteViews(packageName, layoutId) {

    /**
     * synchronized returns the block's result, so each override keeps the return type of the super
     * call.
     */
    override fun addView(viewId: Int, nestedView: RemoteViews?) = synchronized(this) {
        super.addView(viewId, nestedView)
    }

    /**
     * Each call locks on its own, so a caller that needs a clear-then-add sequence to be atomic
     * must hold the same monitor around the whole sequence.
     */
    override fun removeAllViews(viewId: Int) = synchronized(this) {
        super.removeAllViews(viewId)
    }

    override fun setImageViewBitmap(viewId: Int, bitmap: Bitmap?) = synchronized(this) {
        super.setImageViewBitmap(viewId, bitmap)
    }

    override fun setImageViewResource(viewId: Int, srcId: Int) = synchronized(this) {
        super.setImageViewResource(viewId, srcId)
    }

    override fun setInt(viewId: Int, methodName: String?, value: Int) = synchronized(this) {
        super.setInt(viewId, methodName, value)
    }

    override fun setOnClickFillInIntent(viewId: Int, fillInIntent: Intent?) = synchronized(this) {
        super.setOnClickFillInIntent(viewId, fillInIntent)
    }

    override fun setOnClickPendingIntent(viewId: Int, pendingIntent: PendingIntent?) =
        synchronized(this) {
            super.setOnClickPendingIntent(viewId, pendingIntent)
        }

    override fun setPendingIntentTemplate(viewId: Int, pendingIntentTemplate: PendingIntent?) =
        synchronized(this) {
            super.setPendingIntentTemplate(viewId, pendingIntentTemplate)
        }

    override fun setTextColor(viewId: Int, color: Int) = synchronized(this) {
        super.setTextColor(viewId, color)
    }

    override fun setTextViewText(viewId: Int, text: CharSequence?) = synchronized(this) {
        super.setTextViewText(viewId, text)
    }

    override fun setTextViewTextSize(viewId: Int, units: Int, size: Float) = synchronized(this) {
        super.setTextViewTextSize(viewId, units, size)
    }

    override fun setViewVisibility(viewId: Int, visibility: Int) = synchronized(this) {
        super.setViewVisibility(viewId, visibility)
    }
}
