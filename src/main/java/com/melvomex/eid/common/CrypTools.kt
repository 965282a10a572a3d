/*
 * Encrypts and decrypts files and strings with AES/CBC under an Android Keystore secret, and
 * installs that secret by RSA-decrypting a wrapped key with the "gss_eid" private key. It also
 * checks a CMS signature against a CA certificate it adds to the keystore, and checks whether the
 * user's certificate has expired by asking the server. setEncryptionKey must run before any CBC
 * method, because those methods fetch the key at encKeyAlias and cast it to SecretKey. Both CBC
 * formats keep a 16-byte IV in front of the ciphertext, so output from one encryptCBC can be read
 * only by its matching decryptCBC. The password-based decrypt and encryptPK use AES/ECB with no
 * keystore at all.
 */
package com.melvomex.eid.common

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.melvomex.eid.R
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.User
import com.melvomex.eid.ui.MainEidActivity

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.SequenceInputStream
import java.security.Key
import java.security.KeyStore
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.CertPathValidator
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateFactory
import java.security.cert.PKIXParameters
import java.security.cert.X509Certificate
import java.util.Collections

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.bouncycastle.util.encoders.Base64

import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x500.style.IETFUtils
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.util.Selector
import org.bouncycastle.util.Store

/**
 * Holds no state. Each keystore-backed method loads its own AndroidKeyStore instance, so no key
 * handle is kept between calls.
 */
object CrypTools {
/**
 * Alias of the AES key that setEncryptionKey writes and that all four CBC methods read.
 */
const val encKeyAlias = "gss_eid_enc"

suspend fun decryptCBC(
    plainFile: File, cipheredFile: File
) {
    // The work runs in GlobalScope, so cancelling the caller does not stop it. await suspends
    // until the output file is closed, and it rethrows any exception raised inside.
    GlobalScope.async(Dispatchers.IO) {

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        keyStore.containsAlias(encKeyAlias)
        val iv = ByteArray(16)

        // The first 16 bytes of the ciphered file serve as the IV
        val fis = FileInputStream(cipheredFile)
        // Reads the first ciphertext block as the IV. In CBC each block is decrypted using the
        // block before it, so using block one as the IV and decrypting from block two yields
        // exactly the plain data that encryptCBC wrote.
        fis.read(iv)

        val fos = FileOutputStream(plainFile)

        val ivSpec = IvParameterSpec(iv)

        val secretKey =
            keyStore.getKey(encKeyAlias, null) as SecretKey
        val aesCipher =
            Cipher.getInstance("AES/CBC/PKCS7PADDING")
        aesCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        // Decrypts while it is read; PKCS7 padding is removed when the last block is reached.
        val cipherInputStream = CipherInputStream(fis, aesCipher)
        var b: Int
        val d = ByteArray(1024)
        while (cipherInputStream.read(d).also { b = it } > 0) {
            fos.write(d, 0, b)
        }
        fos.flush()
        fis.close()
        fis.close()
        fos.close()
    }.await()

}

suspend fun encryptCBC(
    plainFile: File, cipheredFile: File
) {

    GlobalScope.async(Dispatchers.IO) {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            val fis = FileInputStream(plainFile)
            keyStore.containsAlias(encKeyAlias)
            val secretKey =
                keyStore.getKey(encKeyAlias, null) as SecretKey

            val aesCipher =
                Cipher.getInstance("AES/CBC/PKCS7PADDING")

            // No IV is passed because the key was stored with randomized encryption required. The
            // cipher makes its own IV, which is then read back through aesCipher.iv.
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKey)
            // The IV is prepended to the plain data before encryption
            val byteArrays: List<InputStream> =
                listOf(ByteArrayInputStream(aesCipher.iv), fis)
            val inputStream = SequenceInputStream(Collections.enumeration(byteArrays))
            val cipherInputStream = CipherInputStream(inputStream, aesCipher)


            val fos = FileOutputStream(cipheredFile)
            var b: Int
            val d = ByteArray(1024)
            while (cipherInputStream.read(d).also { b = it } > 0) {
                fos.write(d, 0, b)

            }

            fos.flush()
            fos.close()
            fos.close()
            fis.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrown so that await raises the failure in the caller instead of the error being
            // lost.
            throw e
        }
    }.await()

}


suspend fun decryptCBC(cipherText: String): String =
    GlobalScope.async(Dispatchers.IO) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        keyStore.containsAlias(encKeyAlias)

        // Expects Base64 of IV followed by ciphertext, as encryptCBC(String) produces. Input that
        // decodes to fewer than 16 bytes makes copyOfRange throw.
        val data = Base64.decode(cipherText)
        val iv = data.copyOfRange(0, 16)
        val encryptedData = data.copyOfRange(16, data.size)
        val ivSpec = IvParameterSpec(iv)

        val secretKey =
            keyStore.getKey(encKeyAlias, null) as SecretKey
        val aesCipher =
            Cipher.getInstance("AES/CBC/PKCS7PADDING")
        aesCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)

        val decryptedData = aesCipher.doFinal(encryptedData)

        // Decoded with the platform default charset, which is UTF-8 on Android, matching
        // toByteArray in encryptCBC.
        String(decryptedData)
    }.await()

suspend fun encryptCBC(plainText: String): String {
    return GlobalScope.async(Dispatchers.IO) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        keyStore.containsAlias(encKeyAlias)
        val secretKey =
            keyStore.getKey(encKeyAlias, null) as SecretKey
        val aesCipher =
            Cipher.getInstance("AES/CBC/PKCS7PADDING")
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKey)

        val encodedBytes = aesCipher.doFinal(plainText.toByteArray())
        val iv = aesCipher.iv

        // Example: a 5-byte text pads to one 16-byte block, plus a 16-byte IV gives 32 bytes,
        // which is 44 Base64 characters.
        Base64.toBase64String(iv + encodedBytes)
    }.await()
}

suspend fun checkCertificateIsValid(
    activity: FragmentActivity,
    showRenewCertificateDialog: Boolean =true,
    alias: String
) {
    // Throws CertificateExpiredException when the stored flag is set or the server answers with
    // code 4034, and returns normally only after a successful inquiry. Any other server error is
    // rethrown unchanged.
    withContext(Dispatchers.IO) {
        var certificateCommonName = ""
        val apiService = EidModule.apiService.value
        val authData =User().apply {
            load()
        }

        // The flag is saved by the 4034 branch below, so later calls fail here without contacting
        // the server.
        if (authData.certificateIsExpired == true) {
            if (showRenewCertificateDialog)
                showDialog(activity)
            throw CertificateExpiredException()
        }

        try {
            apiService.inquiry(authData.traceId!!)
        } catch (err: Exception) {
            val errorResponse = err.parseError()

            when (errorResponse?.code) {


                // Stores the certificate's common name, marks the user as expired, and deletes the
                // keystore entry for alias, so getCertificate(alias) returns null afterward.
                4034 -> {
                    try {
                        val cert = getCertificate(alias) as X509Certificate
                        val tbsCertificate = org.bouncycastle.asn1.x509.Certificate.getInstance(cert.encoded).tbsCertificate
                        // Takes the first CN in the subject and strips " [sign]". For example, "A
                        // B [sign]" becomes "A B".
                        certificateCommonName = IETFUtils.valueToString(X500Name.getInstance(tbsCertificate.subject).getRDNs(
                            BCStyle.CN)[0].first.value)
                            .replace(" [sign]", "")
                    }
                    catch (e:Exception){
                        // A failure here is only logged. certificateCommonName stays empty and is
                        // still saved as the name.
                        e.printStackTrace()
                    }

                    authData.name = certificateCommonName
                    authData.certificateIsExpired = true
                    authData.save()

                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    keyStore.load(null)
                    keyStore.deleteEntry(alias)

                    if (showRenewCertificateDialog)
                        showDialog(activity)

                    throw CertificateExpiredException()
                }
                else -> throw err
            }
        }
    }
}

private fun showDialog(activity: FragmentActivity) {
    // Posted to the Main dispatcher because the caller runs on IO and a dialog must be built on
    // the UI thread.
    GlobalScope.launch(Dispatchers.Main) {
        val alertDialog = AlertDialog.Builder(activity).create()

        alertDialog.setMessage(activity.getString(R.string.gss_eid_cer_is_expired_message))


        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            "تایید "
        ) { dialog: DialogInterface?, which: Int ->
            val intent = Intent(activity, MainEidActivity::class.java).apply {
                // The positive button starts MainEidActivity with cert_renew set to true; the
                // negative button only dismisses the dialog.
                putExtra("cert_renew", true)
            }

            activity.startActivity(intent)
        }
        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "انصراف "
        ) { dialog: DialogInterface?, which: Int ->
            alertDialog.dismiss()

        }

        alertDialog.show()
    }
}

fun decrypt(password: String, enc: String): String {

    // The password bytes are the AES key itself, so the password must encode to 16, 24 or 32 bytes
    // or init throws.
    val key: Key = SecretKeySpec(password.toByteArray(), "AES")
    val iv = ByteArray(16)
    val charArray = password.toCharArray()
    var i = 0
    val len = charArray.size
    while (i < len) {
        iv[i] = charArray[i].code.toByte()
        i++
    }
    val ivps = IvParameterSpec(iv)
    // ECB with PKCS5 and Base64 matches encryptPK, so the same password reverses its output.
    val cipher = Cipher.getInstance(
        "AES/ECB/PKCS5PADDING"
    )
    cipher.init(Cipher.DECRYPT_MODE, key)

    val b = Base64.decode(enc)

    val b2 = cipher.doFinal(b)
    return String(b2)
}

fun encryptPK(password: String, text: String): String {
    // Same key rule as decrypt. Equal plaintexts under one password give equal output, since ECB
    // uses no IV.
    val key: Key = SecretKeySpec(password.toByteArray(), "AES")
    val cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING")
    cipher.init(Cipher.ENCRYPT_MODE, key)
    val b = text.toByteArray()
    var encryptedMsg = cipher.doFinal(b)
    var encoded = Base64.toBase64String(encryptedMsg)
    return encoded
}

fun getCertificate(alias: String): Certificate? {
    val keyStore = KeyStore.getInstance("AndroidKeyStore")

    keyStore.load(null)
    // Returns null when alias has no entry.
    return keyStore.getCertificate(alias)
}


fun md5(s: String): String? {
    var digest: MessageDigest
    try {

        digest = MessageDigest.getInstance("MD5")
        digest.update(s.toByteArray())
        val messageDigest = digest.digest()

        // Create Hex String
        val hexString = StringBuffer()

        for (aMessageDigest in messageDigest) {
            // Each byte is written without a leading zero. For example, 0x0A becomes "a", so the
            // result can be shorter than 32 characters.
            hexString.append(Integer.toHexString(0xFF and aMessageDigest.toInt()))
        }
        return hexString.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // Reached only when MD5 is unavailable; callers then get an empty string.
    return ""
}

@RequiresApi(Build.VERSION_CODES.M)
suspend fun setEncryptionKey(encKey: ByteArray) {

    GlobalScope.async(Dispatchers.IO) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)


        // Needs an RSA private key at "gss_eid"; if none is there, the cast fails and await
        // throws.
        val privateKey =
            keyStore.getKey("gss_eid", null) as PrivateKey

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // encKey must be the AES key wrapped with the matching public key using PKCS1 padding.
        val encKeyDec = cipher.doFinal(encKey)


        val key = SecretKeySpec(encKeyDec, "AES")

        // Any earlier key is removed so that the new one replaces it.
        if (keyStore.containsAlias(encKeyAlias)) {

            keyStore.deleteEntry(encKeyAlias)
        }


        // Limits the key to CBC with PKCS7 and requires the cipher to pick the IV on encryption,
        // which the CBC methods above depend on.
        keyStore.setEntry(
            encKeyAlias,
            KeyStore.SecretKeyEntry(key),
            KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setBlockModes(
                    KeyProperties.BLOCK_MODE_CBC
                )
                .setDigests()
                .setRandomizedEncryptionRequired(true)
                .build()
        )
    }.await()
}

suspend fun verifySign(
    signedByteArray: ByteArray
): Boolean = GlobalScope.async(Dispatchers.IO) {
    try {

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // The CA from CA_BRONZE is parsed and added as a trusted certificate entry only once;
        // later calls reuse it.
        if (!keyStore.isCertificateEntry("gss_eid_ca_bronze")) {
            val caCert = Base64.decode(CA_BRONZE)
            val caCertBytes = ByteArrayInputStream(caCert)
            val caCertificate =
                CertificateFactory.getInstance("X.509").generateCertificate(caCertBytes)
            keyStore.setCertificateEntry(
                "gss_eid_ca_bronze",
                if (caCertificate is X509Certificate)
                    caCertificate else null
            )
        }

        val cmsSignedData = CMSSignedData(signedByteArray)

        val store: Store<X509CertificateHolder> = cmsSignedData.certificates
        val signers = cmsSignedData.signerInfos.signers

        val signerCertificates = ArrayList<X509Certificate>()


        for (signer in signers) {

            // The signer ID selects that signer's certificate from the certificates embedded in
            // the CMS data.
            val selector = signer.sid as Selector<X509CertificateHolder>
            val matches = store.getMatches(selector)

            // If no certificate matches, next() throws, and the catch below turns that into false.
            val x509CertificateHolder = matches.iterator().next()
            val cert = JcaX509CertificateConverter()
                .getCertificate(x509CertificateHolder)

            signerCertificates.add(cert)
            val verifierProvider =
                JcaSimpleSignerInfoVerifierBuilder()
                    .build(cert)

            // Returns false as soon as any signer's signature fails.
            if (!signer.verify(verifierProvider)) {
                return@async false
            }
        }


        val certFactory = CertificateFactory.getInstance("X.509")
        // The path is built in signer order, so the signer certificates must form a chain, with
        // each one issued by the next.
        val certPath = certFactory.generateCertPath(signerCertificates)

        // Trust anchors are every trusted certificate entry in the keystore, including the added
        // CA. Revocation is off, so there are no CRL or OCSP lookups.
        val params = PKIXParameters(keyStore).apply { isRevocationEnabled = false }
        val cpv = CertPathValidator.getInstance("PKIX")
        cpv.validate(certPath, params)
        return@async true
    } catch (e: Exception) {
        return@async false
    }
}.await()
}
