package co.bratezo.igloolibs.util

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import org.json.JSONObject

/**
 * Text forms of the byte values the igloolibs models carry. Key bytes travel as Base64, the form the
 * lock SDK's PayloadParser decodes for admin_key and password; pairing data goes from the lock SDK's
 * org.json form to the Gson form the back end's client sends.
 */
object ByteCodec {

    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun toBytes(text: String): ByteArray = Base64.getDecoder().decode(text)

    /**
     * The same JSON as a Gson object, the form the pairing data is sent to the back end in.
     */
    fun toJsonObject(json: JSONObject): JsonObject = JsonParser.parseString(json.toString()).asJsonObject
}
