package app.platform

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import kc.b0_2
import okhttp3.internal.platform.f_2
import uc.j_2
import uc.k_2

class AndroidPlatform : f_2() {
    companion object {
        val isSdk29Plus: Boolean = if(f_2.c.c() && Build.VERSION.SDK_INT >= 29) true else false
    }

    private val socketAdapters: List<k_2>

    init {
        // Adapters are checked in this order, and the first one whose a() accepts a socket handles
        // it. Adapters whose c() is false are dropped once, here.
        socketAdapters = listOfNotNull(
            if ("Dalvik" == System.getProperty("java.vm.name") && Build.VERSION.SDK_INT >= 29)
                uc.a_2() else null,
            j_2(uc.f_2.f),
            j_2(uc.i_2.a),
            j_2(uc.g_2.a)
        ).filter{ adapter ->
            adapter.c()
        }
    }

    /**
     * Uses the superclass result when X509TrustManagerExtensions rejects the trust manager with
     * IllegalArgumentException.
     */
    override fun b(trustManager: X509TrustManager): wc.c_2 {
        val extensions =
            try {
                X509TrustManagerExtensions(trustManager)
            } catch (e: IllegalArgumentException) {
                // The trust manager is not supported by X509TrustManagerExtensions
                null
            }

        return extensions?.let {
            uc.b_2(trustManager, it)
        } ?: super.b(trustManager)
    }


    override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<b0_2>) {
        // If no adapter accepts the socket, nothing is configured, and f likewise returns null.
        socketAdapters.find{ adapter ->
            adapter.a(sslSocket)
        }?.d(sslSocket, hostname, protocols)
    }

    override fun f(sslSocket: SSLSocket): String? {
        return socketAdapters.find{ adapter ->
            adapter.a(sslSocket)
        }?.b(sslSocket)
    }

    override fun h(hostname: String): Boolean {
        return android.security.NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }
}
