/*
 * Names a method and carries its argument payload; argument reads one keyed entry when that
 * payload is a Map or JSONObject.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

public final class MethodCall {
  @NonNull public final String method;
  public final Object value;

  public MethodCall(@NonNull String name, Object value) {
    this.method = name;
    this.value = value;
  }

  /**
   * A null payload gives null, a missing JSONObject key gives null, and other payload types throw
   * ClassCastException. Because the cast to T is unchecked, a wrong value type fails only where
   * the caller uses it.
   */
  @Nullable
  public final <T> T argument(@NonNull String key) {
    if (value == null) {
      return null;
    } else if (value instanceof Map) {
      @SuppressWarnings("unchecked")
      Map<String, Object> asMap = (Map<String, Object>) value;
      return (T) asMap.get(key);
    } else if (value instanceof JSONObject) {
      final JSONObject asJsonObject = (JSONObject) value;
      return (T) asJsonObject.opt(key);
    } else {
      throw new ClassCastException();
    }
  }
}
