/*
 * Stand-in for the ad network's server, which cannot be reached from here: a small HTTP server on
 * this machine (the JDK's HttpServer on a free loopback port) for the SDK's tests and example.
 *
 * - POST .../v3.1/ad answers with an ad of the requested required_ad_type for the requested
 *   placement, built from the request: a banner's markup sized to the requested width and height;
 *   native content (for native, interstitial, rewarded and app-open requests) whose image, logo or
 *   video URLs it serves itself; VAST markup for video (instream), one creative per video. A native
 *   request gets 2 creatives, a video request 2 videos, the others 1. Every event URL points back
 *   here. The placements in [emptyPlacements] get an answer with no creatives, those in
 *   [failingPlacements] HTTP 500, those in [delays] their answer late; the placements in
 *   [videoPlacements] get a video file instead of an image, those in [legalPlacements] creatives
 *   that show their legal info; the placements in [mediation] get one creative fewer and a
 *   mediation entry for the given mediator key.
 * - GET .../img/N.png serves a real PNG, .../media/N.mp4 video bytes, .../vast/N.xml an InLine VAST
 *   document; any other GET (tracking pings) and any other POST (error-report envelopes) get 200.
 * Every request is recorded in [requests].
 */
package adserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class AdServerStandIn : Closeable {

    class Recorded(val method: String, val path: String, val text: String)

    val requests = CopyOnWriteArrayList<Recorded>()
    val emptyPlacements = mutableSetOf<Int>()
    val failingPlacements = mutableSetOf<Int>()
    val videoPlacements = mutableSetOf<Int>()
    val legalPlacements = mutableSetOf<Int>()
    val delays = mutableMapOf<Int, Long>()
    val mediation = mutableMapOf<Int, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    /** The root of this server, ending in a slash. */
    val url = "http://127.0.0.1:${server.address.port}/"

    /** The ad API base and the error-report base the SDK is pointed at. */
    val apiUrl = "${url}sdk/"
    val errorsUrl = "${url}api/1/"

    fun paths(prefix: String): List<String> = requests.map { it.path }.filter { it.startsWith(prefix) }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val path = exchange.requestURI.toString()
        requests += Recorded(exchange.requestMethod, path, String(body))
        val (status, type, bytes) = when {
            exchange.requestMethod == "POST" && path.endsWith("v3.1/ad") -> answerAd(JSONObject(String(body)))
            path.startsWith("/img/") -> Triple(200, "image/png", png)
            path.startsWith("/media/") -> Triple(200, "video/mp4", ByteArray(32 * 1024) { (it % 251).toByte() })
            path.startsWith("/vast/") -> Triple(200, "application/xml", vast(path.substringAfterLast('/').substringBefore('.').toInt(), inline = true).toByteArray())
            else -> Triple(200, "text/plain", ByteArray(0))
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun answerAd(request: JSONObject): Triple<Int, String, ByteArray> {
        val placement = request.getJSONArray("placements").getJSONObject(0)
        val id = placement.getInt("placement_id")
        delays[id]?.let { Thread.sleep(it) }
        if (id in failingPlacements) return Triple(500, "text/plain", "stand-in failure".toByteArray())
        val type = placement.getString("required_ad_type")
        val amount = when (type) { "native" -> if (placement.isFormat()) 1 else 2; "video" -> 2; else -> 1 }
        val mediator = mediation[id]
        val own = if (id in emptyPlacements) 0 else if (mediator != null) amount - 1 else amount
        val creatives = JSONArray()
        for (n in 1..own) {
            val creativeId = id * 100 + n
            val content = when (type) {
                "banner" -> banner(creativeId, placement.getInt("width"), placement.getInt("height"))
                "video" -> JSONObject().put("creative_settings", settings(creativeId)).put("markup", vast(creativeId, inline = n == 1))
                else -> native(creativeId, placement, id in videoPlacements)
            }
            creatives.put(JSONObject().put("impression_id", "imp-$creativeId").put("content", content))
        }
        val mediations = JSONArray()
        if (mediator != null) mediations.put(
            JSONObject().put("mediator_id", mediator)
                .put("mediation_system_settings", JSONObject().put("placement_id", "m$id"))
                .put("event_urls", JSONObject().put("load", urls("m$id/load")).put("impression", urls("m$id/impression"))
                    .put("click", urls("m$id/click")).put("mrc_impression", JSONArray()))
        )
        val entry = JSONObject().put("placement_id", id).put("creatives_amount", amount).put("ad_response_type", type)
            .put("creatives", creatives).put("mediation", mediations)
        return Triple(200, "application/json", JSONObject().put("ads", JSONArray().put(entry)).toString().toByteArray())
    }

    /** Interstitial, rewarded and app-open requests are native requests with a format flag. */
    private fun JSONObject.isFormat() = getBoolean("is_instl") || getBoolean("is_openapp")

    private fun settings(creativeId: Int) = JSONObject().put("creative_id", creativeId)
        .put("juristic_info", "Advertiser $creativeId").put("show_legal_info", creativeId / 100 in legalPlacements)
        .put("adomain", "adv$creativeId.example").put("link", "${url}land/$creativeId")

    private fun urls(event: String) = JSONArray().put("${url}e/$event")

    private fun banner(creativeId: Int, width: Int, height: Int) = JSONObject()
        .put("creative_settings", settings(creativeId)).put("width", width).put("height", height)
        .put("markup", "<html><body style=\"margin:0\"><a href=\"${url}land/$creativeId\">" +
            "<div style=\"width:${width}px;height:${height}px;background:#1565C0;color:#fff\">Ad $creativeId</div></a>" +
            "<script>elsatorMraid.postMessage('{\"method\":\"onImpression\"}')</script></body></html>")

    private fun native(creativeId: Int, placement: JSONObject, video: Boolean): JSONObject {
        val format = when {
            placement.getBoolean("is_rewarded") -> "rewarded"
            placement.getBoolean("is_instl") -> "interstitial"
            placement.getBoolean("is_openapp") -> "openapp"
            else -> "native"
        }
        val assets = JSONArray()
        fun asset(type: String, value: String) = assets.put(JSONObject().put("type", type).put("value", value))
        if (video) asset("video_file_url", "${url}media/$creativeId.mp4") else asset("image", "${url}img/$creativeId.png")
        asset("logo", "${url}img/logo$creativeId.png")
        asset("title", "Title $creativeId")
        asset("description", "Description $creativeId")
        asset("age", "18+")
        asset("button", "Open")
        val events = JSONObject()
        for (event in listOf("load", "impression", "click", "start", "first_quartile", "midpoint", "third_quartile", "complete")) {
            events.put(event, urls("$creativeId/$event"))
        }
        return JSONObject().put("ad_format", format).put("creative_settings", settings(creativeId))
            .put("assets", assets).put("event_urls", events)
    }

    /** An InLine VAST document, or a Wrapper that points at this server's InLine document. */
    private fun vast(creativeId: Int, inline: Boolean): String {
        val e = "${url}e/$creativeId"
        val body = if (inline) {
            "<InLine><AdSystem>stand-in</AdSystem><AdTitle>Video $creativeId</AdTitle>" +
                "<Description>Description $creativeId</Description><Error>$e/error?code=[ERRORCODE]</Error>" +
                "<Impression>$e/impression</Impression><Creatives><Creative><Linear skipoffset='00:00:05'>" +
                "<Duration>00:00:10</Duration><TrackingEvents>" +
                listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume", "mute", "unmute")
                    .joinToString("") { "<Tracking event='$it'>$e/$it</Tracking>" } +
                "</TrackingEvents><VideoClicks><ClickThrough>${url}land/$creativeId</ClickThrough>" +
                "<ClickTracking>$e/click</ClickTracking></VideoClicks><MediaFiles>" +
                "<MediaFile delivery='progressive' type='video/mp4' width='640' height='360'>${url}media/$creativeId.mp4</MediaFile>" +
                "</MediaFiles></Linear></Creative></Creatives></InLine>"
        } else {
            "<Wrapper><AdSystem>stand-in</AdSystem><VASTAdTagURI>${url}vast/$creativeId.xml</VASTAdTagURI>" +
                "<Impression>$e/wrapper-impression</Impression></Wrapper>"
        }
        return "<VAST version='3.0'><Ad id='$creativeId'>$body</Ad></VAST>"
    }

    private val png: ByteArray by lazy {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0x1565C0)
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
