/*
 * Groups Android resource helpers. One pads an AnimatorSet so the set lasts as long as its longest
 * member. The others read a raw resource, or any stream, into a UTF-8 string, skipping a byte
 * offset and capping the number of bytes read.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.airbnb.paris.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import kotlin.math.min

internal object ResourceUtils {
    /**
     * Inserts a do-nothing ValueAnimator at the front of the caller's list, lasting until the
     * latest member ends. For example, members with 100 ms delay plus 200 ms and 0 plus 250 ms
     * give 300 ms, and an empty list gives a 0 ms spacer.
     */
    fun playAnimatorsTogether(animatorSet: AnimatorSet, list: MutableList<Animator>) {
        var animator: Animator
        var maxDuration = 0L
        for (i in 0..list.size - 1) {
            animator = list[i]
            maxDuration = maxOf(maxDuration, animator.startDelay + animator.duration)
        }
        animator = ValueAnimator.ofInt(0, 0)
        animator.duration = maxDuration
        list.add(0, animator)
        animatorSet.playTogether(list)
    }

    /**
     * Looks the raw resource up by name inside the package that owns the referenced dimension
     * resource, then reads it with the same offset and limit rules.
     */
    fun readRawResource(context: Context, resName: String, alpha: Long, zIndex: Int): String {
        return context.applicationContext.let {
            it.resources.let { res ->
                readTextFromStream(
                    res.openRawResource(res.getIdentifier(resName, "raw", res.getResourcePackageName(R.dimen.abc_alert_dialog_button_dimen))),
                    alpha,
                    zIndex
                )
            }
        }
    }

    fun readTextFromStream(inputStream: InputStream, alpha: Long, zIndex: Int): String {
        val byteArray = ByteArray(1024)
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            inputStream.skip(alpha)
            var i = zIndex
            // A zero or negative limit means read to the end; otherwise each read asks for at most
            // the bytes still owed.
            if (zIndex <= 0) {
                i = Int.MAX_VALUE
            }
            while (i > 0) {
                val read = inputStream.read(byteArray, 0, min(i, byteArray.size))
                if (read == -1) {
                    break
                }
                byteArrayOutputStream.write(byteArray, 0, read)
                i -= read
            }
            inputStream.close()
            return try {
                byteArrayOutputStream.toString("UTF-8")
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("Unsupported encoding UTF8. This should always be supported.", e)
            }
        } catch (e2: IOException) {
            // Any read failure is rethrown unchecked, so callers get no checked exception.
            throw RuntimeException("Failed to read license or metadata text.", e2)
        }
    }
}
