/*
 * Encodes calls and envelopes as UTF-8 JSON in direct buffers and decodes them, reading a
 * duplicate so the caller's buffer position is left unchanged.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flutter engine stand-in (host): a plain method codec. A call is the UTF-8 JSON object
 * {"method": name, "args": value}; a success envelope is [result], an error envelope
 * [code, message, details].
 */
public final class StandardCodec implements MethodCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            return encode(new JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.value)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            JSONObject call = new JSONObject(decode(message));
            return new MethodCall(call.getString("method"), plain(call.opt("args")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid method call", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(wrap(errorCode)).put(wrap(errorMessage)).put(wrap(errorDetails)));
    }

    @Override
    public Object[] decodeEnvelope(ByteBuffer envelope) {
        try {
            JSONArray array = new JSONArray(decode(envelope));
            Object[] values = new Object[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = plain(array.get(i));
            }
            return values;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid envelope", e);
        }
    }

    private static Object wrap(Object value) {
        Object wrapped = JSONObject.wrap(value);
        // A value that JSON can't wrap is sent as its string here, where Flutter's standard codec
        // throws IllegalArgumentException instead.
        return wrapped == null ? String.valueOf(value) : wrapped;
    }

    private static Object plain(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static ByteBuffer encode(Object json) {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes).flip();
        return buffer;
    }

    private static String decode(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
