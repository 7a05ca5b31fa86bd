package com.dallaza.firstapp.device

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: boots the app and plays the steps in -Dsteps (default "launch"), separated by
 * ';', printing the screen and the app's log after each. Steps: launch [intent args], click ID,
 * back, drag FROM TO (texts), grant PERMISSION, location LAT LNG, screen off|on|unlock, push KEY=VALUE..., token T, notification [fullscreen], broadcast [intent args], wait MILLIS, away MILLIS (home screen, then back), browser (one with Custom Tabs is installed), tab EVENT (its tab reports a navigation event), link URL (a tap on a link in
 * the page on top), js METHOD [ARGS] (a call from the page to its "MP"
 * bridge), config KEY=VALUE... (Remote Config values), network on|off, background on|off (foreground service starts refused), widget place PROVIDER SIZE | resize ID SIZE
 * | remove ID | click ID VIEW (id name or text) | png ID FILE (the launcher's part; sizes small,
 * medium, list). Intent args: action= data= component= extra.NAME= link=URL.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        // Windows get real surfaces, as on a device (needed to start a drag and for the PNG).
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true)
        val device = Device()
        println(device.newLogs())
        // The stand-in content server; "{server}" in the steps is its address.
        val server = server.ContentServer(File("stubs/server/content")).start()
        // The widgets' feeds come from it, as Remote Config would point them.
        device.config(mapOf("widget_articles_api_url" to "${server.url}/widget/articles.json", "widget_apps_api_url" to "${server.url}/widget/apps.xml"))
        val launcher = Launcher(device)
        for (step in System.getProperty("steps", "launch").replace("{server}", server.url).split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = step.split(' ').filter { it.isNotEmpty() }
            val args = words.drop(1).filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
            println("> $step")
            when (words[0]) {
                "launch" -> device.launch(if (args.isEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    else Device.intent(args, device.context.packageName))
                "click" -> device.click(words[1])
                "back" -> device.back()
                "drag" -> device.drag(words[1], words[2])
                "grant" -> device.grant(words[1])
                "screen" -> device.screen(words[1])
                "location" -> device.location(words[1].toDouble(), words[2].toDouble())
                "push" -> device.push(args)
                "token" -> device.token(words[1])
                "notification" -> device.tapNotification(words.getOrNull(1) == "fullscreen")
                "broadcast" -> device.broadcast(Device.intent(args, device.context.packageName))
                "wait" -> device.pass(words[1].toLong())
                "away" -> device.away(words[1].toLong())
                "browser" -> StandInBrowser.install(device.context)
                "tab" -> { StandInBrowser.navigation(words[1].toInt()); device.idle() }
                "link" -> device.link(words[1])
                "js" -> println("answer: " + device.js("MP", words[1], words.drop(2)))
                "config" -> device.config(args)
                "network" -> device.network(words[1] == "on")
                "background" -> ForegroundStarts.refused = words[1] == "on"
                "widget" -> when (words[1]) {
                    "place" -> println("widget id: " + launcher.place(words[2], words[3]))
                    "resize" -> launcher.resize(words[2].toInt(), words[3])
                    "remove" -> launcher.remove(words[2].toInt())
                    "click" -> launcher.click(words[2].toInt(), words.drop(3).joinToString(" "))
                    "png" -> launcher.png(words[2].toInt(), File(words[3]))
                    else -> launcher.settle()
                }
                else -> error("unknown step: $step")
            }
            device.notifications().forEach { println("notification: " + device.describe(it)) }
            print(device.toasts())
            print(device.started())
            print(launcher.describeAll())
            print(device.screen())
            print(device.newLogs())
        }
        val png = File(System.getProperty("png", "target/screen.png"))
        device.png(png)
        println("png: ${png.absolutePath}")
    }
}
