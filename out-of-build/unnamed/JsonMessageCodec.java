/*
 * Converts messages to and from JSON text carried in ByteBuffers, using StringCodec for the
 * text-to-bytes step and exposing one shared instance. A null input gives null in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMessageCodec implements MessageCodec2 {
    public static final JsonMessageCodec instance = new JsonMessageCodec();

    @Override
    public final ByteBuffer encodeMessage(Object message) {
        ByteBuffer encode;
        if (message == null) {
            return null;
        }
        Object jsonValue = ErrorResults.toJsonValue(message);
        // A bare string is quoted with JSONObject.quote so the output is a valid JSON string
        // literal; all other values are written through toString.
        if (jsonValue instanceof String) {
            StringCodec stringCodec = StringCodec.INSTANCE;
            String quote = JSONObject.quote((String) jsonValue);
            stringCodec.getClass();
            encode = StringCodec.encode(quote);
        } else {
            StringCodec stringCodec = StringCodec.INSTANCE;
            String text = jsonValue.toString();
            stringCodec.getClass();
            encode = StringCodec.encode(text);
        }
        return encode;
    }

    @Override
    public final Object decodeMessage(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        try {
            StringCodec.INSTANCE.getClass();
            String decode = StringCodec.decode(byteBuffer);
            JSONTokener jSONTokener = new JSONTokener(decode);
            Object nextValue = jSONTokener.nextValue();
            // Any characters left after the first value, as in "1 2", make decoding fail, so only
            // a single value is accepted.
            if (!jSONTokener.more()) {
                return nextValue;
            }
            throw new IllegalArgumentException("Invalid JSON");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
