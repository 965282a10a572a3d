// Stand-in for Android's "AndroidKeyStore" JCA provider (the device's key hardware), which the
// JVM under Robolectric lacks: RSA key pairs made from a KeyGenParameterSpec with the JDK, a
// self-signed certificate made with BouncyCastle, all entries kept in memory under their alias.
package standin.androidkeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.SecretKey
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Answers KeyStore and RSA KeyPairGenerator requests under the provider name "AndroidKeyStore"
 * once install() has run. Store and RsaGenerator share one static map, so a pair generated under a
 * spec's alias is visible at once to every Store instance, and entries last only until the JVM
 * exits.
 */
class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "AndroidKeyStore stand-in (in memory)") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", RsaGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String?, password: CharArray?): Key? = when (val e = entries[alias]) {
            is KeyStore.PrivateKeyEntry -> e.privateKey
            is KeyStore.SecretKeyEntry -> e.secretKey
            else -> null
        }
        override fun engineGetCertificateChain(alias: String?) = (entries[alias] as? KeyStore.PrivateKeyEntry)?.certificateChain
        override fun engineGetCertificate(alias: String?): Certificate? = when (val e = entries[alias]) {
            is KeyStore.PrivateKeyEntry -> e.certificate
            is KeyStore.TrustedCertificateEntry -> e.trustedCertificate
            else -> null
        }
        /**
         * This gives the time of the call, not the time the entry was stored. Android's keystore
         * returns the date the entry was created.
         */
        override fun engineGetCreationDate(alias: String?): Date? = entries[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            entries[alias] = when (key) {
                is PrivateKey -> KeyStore.PrivateKeyEntry(key, chain)
                is SecretKey -> KeyStore.SecretKeyEntry(key)
                else -> throw KeyStoreException("unsupported key ${key.algorithm}")
            }
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw KeyStoreException("encoded keys are not supported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            entries[alias] = KeyStore.TrustedCertificateEntry(cert)
        }
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias) && entries[alias] !is KeyStore.TrustedCertificateEntry
        override fun engineIsCertificateEntry(alias: String) = entries[alias] is KeyStore.TrustedCertificateEntry
        override fun engineGetCertificateAlias(cert: Certificate?) = entries.keys.firstOrNull { engineGetCertificate(it) == cert }
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException("kept in memory")
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? = entries[alias]
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            entries[alias] = entry
        }
    }

    class RsaGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec")

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec")
        }

        override fun generateKeyPair(): KeyPair {
            val s = spec ?: throw IllegalStateException("not initialized")
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(if (s.keySize > 0) s.keySize else 2048) }.generateKeyPair()
            val name = X500Name(s.certificateSubject.name)
            val holder = JcaX509v3CertificateBuilder(name, s.certificateSerialNumber, s.certificateNotBefore, s.certificateNotAfter, name, pair.public)
                .build(JcaContentSignerBuilder("SHA256withRSA").build(pair.private))
            // The stored private key is an ordinary JDK RSA key whose encoding can be read, and
            // the spec's purposes, digests and paddings are not enforced. On Android the private
            // key stays in the key hardware, and its getEncoded returns null.
            entries[s.keystoreAlias] = KeyStore.PrivateKeyEntry(pair.private, arrayOf(JcaX509CertificateConverter().getCertificate(holder)))
            return pair
        }
    }

    companion object {
        private val entries = ConcurrentHashMap<String, KeyStore.Entry>()

        /** Registers the stand-in (and BouncyCastle, which Android ships as a platform provider) once per JVM. */
        @JvmStatic
        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
            if (Security.getProvider("BC") == null) Security.addProvider(BouncyCastleProvider())
        }
    }
}
