package app.platform

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.tls.CertificateChainCleaner

class AndroidPlatform : Platform() {
    companion object {
        val isSdk29Plus: Boolean = if(Platform.isAndroid && Build.VERSION.SDK_INT >= 29) true else false
    }

    private val socketAdapters: List<SocketAdapter>

    init {
        // Adapters are checked in this order, and the first one whose matchesSocket() accepts a socket handles
        // it. Adapters whose isSupported() is false are dropped once, here.
        socketAdapters = listOfNotNull(
            if ("Dalvik" == System.getProperty("java.vm.name") && Build.VERSION.SDK_INT >= 29)
                okhttp3.internal.platform.android.Android10SocketAdapter() else null,
            DeferredSocketAdapter(okhttp3.internal.platform.android.AndroidSocketAdapter.playProviderFactory),
            DeferredSocketAdapter(okhttp3.internal.platform.android.ConscryptSocketAdapter.factory),
            DeferredSocketAdapter(okhttp3.internal.platform.android.BouncyCastleSocketAdapter.factory)
        ).filter{ adapter ->
            adapter.isSupported()
        }
    }

    /**
     * Uses the superclass result when X509TrustManagerExtensions rejects the trust manager with
     * IllegalArgumentException.
     */
    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        val extensions =
            try {
                X509TrustManagerExtensions(trustManager)
            } catch (e: IllegalArgumentException) {
                // The trust manager is not supported by X509TrustManagerExtensions
                null
            }

        return extensions?.let {
            // The chain is cleaned by the platform's own trust check, which returns the trusted chain.
            object : CertificateChainCleaner() {
                override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> = try {
                    it.checkServerTrusted(chain.map { c -> c as X509Certificate }.toTypedArray(), "RSA", hostname)
                } catch (e: CertificateException) {
                    throw SSLPeerUnverifiedException(e.message).apply { initCause(e) }
                }
            }
        } ?: super.buildCertificateChainCleaner(trustManager)
    }


    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // If no adapter accepts the socket, nothing is configured, and getSelectedProtocol likewise returns null.
        socketAdapters.find{ adapter ->
            adapter.matchesSocket(sslSocket)
        }?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return socketAdapters.find{ adapter ->
            adapter.matchesSocket(sslSocket)
        }?.getSelectedProtocol(sslSocket)
    }

    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return android.security.NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }
}
