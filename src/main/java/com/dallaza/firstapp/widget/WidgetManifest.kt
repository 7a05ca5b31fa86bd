/*
 * Keeps a saved map from widget id to WidgetInfo. It is loaded from app-private storage when the
 * object is first used, and a background thread rewrites the file after each change. Each change
 * runs under the object's lock: it copies the map, edits the copy and swaps in a read-only result,
 * so getWidgetInfo can read the volatile field without locking. WidgetEvents is told of adds,
 * resizes and deletions after the save starts.
 */
package com.dallaza.firstapp.widget

import android.content.Context
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.deserialize
import com.dallaza.firstapp.fileExists
import com.dallaza.firstapp.serialize
import java.io.InvalidClassException
import kotlin.concurrent.thread
import app.support.AppLog

object WidgetManifest
{
	private const val storeName = "widgetManifest"

	@Volatile
	private var manifest = readManifest()

	@Synchronized
	private fun readManifest(): Map<Int, WidgetInfo>
	{
		with(PosseApplication.appContext)
		{
			return if (fileExists(storeName))
			{
				openFileInput(storeName).use { fis ->
					try
					{
						AppLog.logDebug("[WIDGET] reading manifest")
						val bytes = fis.readBytes()
						if (bytes.isNotEmpty()) deserialize(bytes)
						else mapOf()
					}
					catch (e: InvalidClassException) //thrown when a legacy manifest is deserialized
					{
						AppLog.logDebug("[WIDGET] legacy manifest found")
						mapOf()
					}
					catch (e: Exception)
					{
						AppLog.logError("[WIDGET] problem reading manifest: ${e.message}", e)
						mapOf()
					}
				}
			}
			else
			{
				mapOf()
			}
		}
	}

	private fun saveManifest(updated: Map<Int, WidgetInfo>): Unit = thread { writeManifest(updated) }.run { }

	// This takes the object's lock, so two writes never overlap and a write never overlaps an
	// update. It stores the manifest as it is then, so a write that runs last stores the newest.
	@Synchronized
	private fun writeManifest(updated: Map<Int, WidgetInfo>)
	{
		AppLog.logDebug("[WIDGET] writing manifest")
		with(PosseApplication.appContext) {
			openFileOutput(storeName, Context.MODE_PRIVATE).use { fos ->
				fos.write(serialize(manifest))
			}
		}
	}

	fun getWidgetInfo(appWidgetId: Int) = manifest[appWidgetId]

	@Synchronized
	fun removeWidgetInfo(appWidgetId: Int)
	{
		if (manifest.containsKey(appWidgetId))
		{
			val copy = manifest.toMutableMap()
			// The !! cannot fail because the key was checked under the same lock.
			val info = copy.remove(appWidgetId)!!
			manifest = copy.toMap()
			saveManifest(manifest)
			WidgetEvents.widgetDeleted(info)
		}
	}

	@Synchronized
	fun restore(appWidgetIds: IntArray?) = run()
	{
		// Every old entry is replaced by a fresh WidgetInfo for each id; a null array leaves the
		// manifest empty.
		manifest = mutableMapOf<Int, WidgetInfo>().apply()
		{
			if (appWidgetIds != null) for (i: Int in appWidgetIds) this[i] = WidgetInfo(i)
		}.toMap()
		saveManifest(manifest)
	}

	@Synchronized
	fun updateWidgetInfo(info: WidgetInfo)
	{
		// Equal info is a no-op, so there is no write and no event.
		if (manifest[info.id] == info) return
		val prev = manifest[info.id]
		val copy = manifest.toMutableMap()
		copy[info.id] = info
		manifest = copy.toMap()
		saveManifest(manifest)
		// A change that keeps the same size is still saved but sends no event.
		when
		{
			prev == null       -> WidgetEvents.widgetAdded(info)
			prev.size != info.size -> WidgetEvents.widgetResized(info)

		}
	}
}
