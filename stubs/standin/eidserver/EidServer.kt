// Stand-in for the eID server that the SDK reaches through remote/ApiService.kt (base URL
// common.Config.getBaseUrl()) plus the RFC 3161 `timestamp` path. Plain JDK HTTP server on
// localhost: OTPs made and checked (the "SMS" is printed and kept in lastOtp), bearer tokens
// issued and checked, uploads kept, CSRs signed by TestCa, keys inquired/renewed/revoked; identity,
// address, states and cities come from people.json; face matches from a check of the request.
package standin.eidserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs an in-memory eID back end on a loopback HTTP port that is chosen when the object is built,
 * so baseUrl can be read before start(), but requests are served only after it. Each request goes
 * through handle, which strips the bearer prefix, and then to route, which matches method and
 * slash-split path. A thrown Failure becomes its own status with a JSON code and message, and any
 * other exception becomes a 400. The token kind gates the flow: the OTP token admits the shahkar
 * and national-card calls, shahkar records the national code and issues access and refresh tokens,
 * and refresh tokens buy new access tokens. Signing a CSR needs that recorded code and returns a
 * traceId, which keys inquiry, renewal and revocation then look up. A face check uses up a session
 * token once and rejects a face map whose SHA-256 it has seen before.
 */
class EidServer {
    class Failure(val status: Int, val code: Int, message: String) : Exception(message)
    private class Token(val kind: String, val phone: String, val expires: Long)
    private class Cert(val phone: String, val cert: X509Certificate) { var revoked = false }
    private class Account {
        var nationalCode: String? = null
        var civilInquiry = false
        val uploads = ConcurrentHashMap<String, String>()
        val sessions = ConcurrentHashMap.newKeySet<String>()
        val scans = ConcurrentHashMap.newKeySet<String>()
    }

    val ca = TestCa()
    var accessTtlMillis = 15 * 60_000L
    var certValidityMillis = 365 * TestCa.DAY
    private val data: JsonObject = javaClass.getResourceAsStream("people.json")!!.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val gson = Gson()
    private val random = SecureRandom()
    private val otps = ConcurrentHashMap<String, Pair<String, Long>>()
    private val sms = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, Token>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val certs = ConcurrentHashMap<String, Cert>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://localhost:${http.address.port}/"

    fun start(): EidServer = apply {
        http.createContext("/") { ex -> handle(ex) }
        http.start()
    }

    fun stop() = http.stop(0)

    /** The last OTP "sent by SMS" to this phone (what the user would read on the phone). */
    fun lastOtp(phone: String): String? = sms[phone]

    private fun handle(ex: HttpExchange) {
        val (status, type, body) = try {
            val auth = ex.requestHeaders.getFirst("Authorization")?.trim()?.removePrefix("Bearer")?.trim()
            route(ex.requestMethod, ex.requestURI.path.trim('/').split('/'), ex.requestBody.readBytes(), auth)
        } catch (f: Failure) {
            Triple(f.status, JSON, gson.toJson(mapOf("code" to f.code, "message" to f.message)).toByteArray())
        } catch (e: Exception) {
            Triple(400, JSON, gson.toJson(mapOf("code" to 400, "message" to e.toString())).toByteArray())
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun route(method: String, p: List<String>, raw: ByteArray, auth: String?): Triple<Int, String, ByteArray> {
        val path = p.joinToString("/")
        if (method == "POST" && path == "timestamp") return Triple(200, "application/timestamp-reply", ca.timestamp(raw))
        val body = if (raw.isEmpty()) JsonObject() else JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject
        val answer: Any = when {
            method == "POST" && path == "send-otp" -> sendOtp(body.str("phoneNumber"))
            method == "POST" && path == "validate-otp" -> validateOtp(body)
            method == "GET" && path == "users/self/new-access-token" -> mapOf("accessToken" to issue("access", user(auth, "refresh"), accessTtlMillis))
            method == "POST" && path == "users/self/shahkar" -> shahkar(user(auth, "otp", "access"), body)
            method == "POST" && path == "users/self/national-card-photo" -> nationalCard(user(auth, "otp", "access"), body)
            method == "GET" && path == "states" -> user(auth).let { data.getAsJsonArray("states") }
            method == "GET" && p.size == 3 && p[0] == "states" && p[2] == "cities" ->
                user(auth).let { JsonArray().apply { data.getAsJsonArray("cities").filter { it.asJsonObject.int("stateCode") == p[1].toInt() }.forEach(::add) } }
            method == "GET" && p.size == 3 && p[0] == "users" && p[1] != "self" && p[2] == "inquiry" -> address(user(auth), p[1])
            method == "GET" && p.size == 3 && p[0] == "keys" && p[2] == "inquiry" -> inquiry(user(auth), p[1])
            method == "PUT" && path == "users/self/signature" -> keep(user(auth), "signature", body.str("signature"))
            method == "PUT" && path == "users/self/first-page-identity-card" -> keep(user(auth), "identityCard", body.str("firstPageIdentityCard"))
            method == "POST" && path == "users/self/inquiries/individual-and-image" -> individual(user(auth), body)
            method == "POST" && path == "users/self/csr/sign" -> signCsr(user(auth), body.str("csr"))
            method == "POST" && path == "users/self/keys/renew" -> user(auth).let { phone ->
                faceCheck(phone, body, "3d3d"); ownCert(phone, body.str("traceId")).revoked = true; signCsr(phone, body.str("csr")) }
            method == "PATCH" && path == "users/self/keys/revoke" -> ownCert(user(auth), body.str("traceId")).also { it.revoked = true }.let { OK }
            method == "POST" && path == "users/self/faces/match-3d-2d" -> faceCheck(user(auth), body, "3d2d")
            method == "POST" && path == "users/self/faces/match-3d-3d" -> faceCheck(user(auth), body, "3d3d")
            method == "GET" && path == "users/self/faces/session-token" -> user(auth).let { phone ->
                mapOf("sessionToken" to newSecret().also { account(phone).sessions.add(it) }) }
            method == "GET" && path == "users/self/faces/app-key" -> throw Failure(404, 404, "no face SDK licence on this server")
            else -> throw Failure(404, 404, "no such path: $method /$path")
        }
        return Triple(200, JSON, gson.toJson(answer).toByteArray())
    }

    private fun sendOtp(phone: String): Any {
        if (!phone.matches(Regex("09\\d{9}"))) throw Failure(400, 4000, "phone number is not valid")
        val otp = (100000 + random.nextInt(900000)).toString()
        otps[phone] = otp to System.currentTimeMillis() + 120_000
        sms[phone] = otp
        println("[eid-server] SMS to $phone: $otp")
        return OK
    }

    private fun validateOtp(body: JsonObject): Any {
        val phone = body.str("phoneNumber")
        val sent = otps[phone]
        if (sent == null || sent.second < System.currentTimeMillis() || sent.first != body.str("otp"))
            throw Failure(400, 4001, "activation code is not correct")
        otps.remove(phone)
        val account = account(phone)
        val known = account.nationalCode != null
        return mapOf(
            "shahkarToken" to issue("otp", phone, 10 * 60_000L),
            "accessToken" to if (known) issue("access", phone, accessTtlMillis) else null,
            "refreshToken" to if (known) issue("refresh", phone, 7 * TestCa.DAY) else null,
            "extraData" to mapOf(
                "shahkarInquiry" to known, "civilRegistrationInquiry" to account.civilInquiry,
                "hasNationalCardPhoto" to account.uploads.containsKey("nationalCard"),
                "hasIdentityCardPhoto" to account.uploads.containsKey("identityCard"),
                "hasSignaturePhoto" to account.uploads.containsKey("signature")))
    }

    private fun shahkar(phone: String, body: JsonObject): Any {
        val person = person(body.str("nationalCode"))
        if (person?.str("phoneNumber") != phone || body.str("phoneNumber") != phone)
            throw Failure(400, 4002, "this phone number does not belong to this national code")
        account(phone).nationalCode = person.str("nationalCode")
        return mapOf("accessToken" to issue("access", phone, accessTtlMillis), "refreshToken" to issue("refresh", phone, 7 * TestCa.DAY))
    }

    private fun nationalCard(phone: String, body: JsonObject): Any {
        image(body.str("frontNationalCardPhoto")); image(body.str("rearNationalCardPhoto"))
        val person = data.getAsJsonArray("people").map { it.asJsonObject }.firstOrNull { it.str("phoneNumber") == phone }
            ?: throw Failure(404, 4041, "no national card on file for this phone number")
        account(phone).uploads["nationalCard"] = body.str("frontNationalCardPhoto")
        return mapOf("nationalCode" to person.str("nationalCode"), "birthDate" to person.str("birthDate"), "serialNumber" to person.str("serialNumber"))
    }

    private fun individual(phone: String, body: JsonObject): Any {
        val person = person(body.str("nationalCode").ifEmpty { account(phone).nationalCode ?: "" })
        if (person == null || person.str("phoneNumber") != phone ||
            body.str("birthDate") !in listOf(person.str("birthDate"), person.str("gregorianBirthDate")) ||
            !person.str("serialNumber").equals(body.str("serialNumber"), true))
            throw Failure(400, 4003, "civil registration does not match these details")
        account(phone).civilInquiry = true
        return person.deepCopy().apply { remove("phoneNumber"); remove("serialNumber"); remove("gregorianBirthDate"); addProperty("personImage", "") }
    }

    private fun address(phone: String, code: String): Any {
        val person = data.getAsJsonArray("people").map { it.asJsonObject }
            .firstOrNull { it.str("postalCode") == code || it.str("nationalCode") == code } ?: throw Failure(404, 4042, "postal code not found")
        return mapOf("fullAddress" to person.str("address"), "responseCode" to "0", "responseDescription" to "OK",
            "trackingId" to UUID.randomUUID().toString(), "detail" to mapOf("Province" to stateName(person.int("stateCode"))))
    }

    private fun signCsr(phone: String, csr: String): Any {
        val nationalCode = account(phone).nationalCode ?: throw Failure(403, 4031, "identity is not verified")
        val cert = try { ca.signCsr(Base64.getMimeDecoder().decode(csr), nationalCode, certValidityMillis) }
            catch (e: Exception) { throw Failure(400, 4004, "certificate request is not valid") }
        val traceId = UUID.randomUUID().toString()
        certs[traceId] = Cert(phone, cert)
        return mapOf("csr" to Base64.getEncoder().encodeToString(cert.encoded), "traceId" to traceId)
    }

    private fun inquiry(phone: String, traceId: String): Any {
        val cert = ownCert(phone, traceId)
        if (cert.revoked || cert.cert.notAfter.time < System.currentTimeMillis()) throw Failure(403, 4034, "certificate is expired or revoked")
        return OK
    }

    /** A face scan passes when its session was issued to this user and not used, and its images decode; a scan seen before is a replay. */
    private fun faceCheck(phone: String, body: JsonObject, mode: String): Any {
        val account = account(phone)
        if (!account.sessions.remove(body.str("sessionId"))) throw Failure(400, 5012, "face session is not valid, try again")
        image(body.str("auditTrailImage"))
        val scan = MessageDigest.getInstance("SHA-256").digest(image(body.str("sourceFaceMap"))).joinToString("") { "%02x".format(it) }
        if (!account.scans.add(scan)) throw Failure(400, 5012, "face scan was used before, try again")
        if (mode == "3d2d" && !account.uploads.containsKey("nationalCard")) throw Failure(400, 4005, "no national card photo to match")
        val map = mapOf("glasses" to false, "isLowQuality" to body.str("lowQualityAuditTrailImage").isEmpty(), "isReplayFaceMap" to false, "livenessStatus" to 0)
        return mapOf("data" to mapOf("matchLevel" to 10, "sourceFaceMap" to map, "targetFaceMap" to map),
            "meta" to mapOf("code" to 200, "mode" to mode, "ok" to true))
    }

    private fun keep(phone: String, kind: String, image: String): Any {
        image(image)
        account(phone).uploads[kind] = image
        return OK
    }

    private fun user(auth: String?, vararg kinds: String = arrayOf("access")): String {
        val token = auth?.let { tokens[it] }
        if (token == null || token.kind !in kinds || token.expires < System.currentTimeMillis()) throw Failure(401, 401, "token is not valid")
        return token.phone
    }

    private fun issue(kind: String, phone: String, ttl: Long) = newSecret().also { tokens[it] = Token(kind, phone, System.currentTimeMillis() + ttl) }
    private fun newSecret() = ByteArray(24).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
    private fun account(phone: String) = accounts.getOrPut(phone) { Account() }
    private fun ownCert(phone: String, traceId: String) = certs[traceId]?.takeIf { it.phone == phone } ?: throw Failure(404, 4040, "no such key")
    private fun person(nationalCode: String) = data.getAsJsonArray("people").map { it.asJsonObject }.firstOrNull { it.str("nationalCode") == nationalCode }
    private fun stateName(code: Int) = data.getAsJsonArray("states").map { it.asJsonObject }.firstOrNull { it.int("code") == code }?.str("name")
    private fun image(base64: String): ByteArray = try { Base64.getMimeDecoder().decode(base64).also { require(it.isNotEmpty()) } }
        catch (e: IllegalArgumentException) { throw Failure(400, 4006, "image is missing or not base64") }
    private fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
    private fun JsonObject.int(name: String): Int = get(name)?.asInt ?: -1

    companion object {
        private const val JSON = "application/json; charset=utf-8"
        private val OK = emptyMap<String, Any>()
    }
}
