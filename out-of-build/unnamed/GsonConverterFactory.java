/*
 * Supplies Converters backed by one Gson instance. Each method first looks up Gson's TypeAdapter
 * for the requested type. It then wraps that adapter with the Gson instance, in a GsonConverter or
 * a ChannelInfo.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends ConverterFactory {
   public final Gson gson;

   public GsonConverterFactory(Gson gson) {
      this.gson = gson;
   }

   public static GsonConverterFactory create(Gson gson) {
      // A null Gson is rejected here, before any converter can be built from it.
      if (gson != null) {
         return new GsonConverterFactory(gson);
      } else {
         throw new NullPointerException("gson == null");
      }
   }

   @Override
   public final Converter converterFor(Type type) {
      // Gson caches adapters by type token, so repeated lookups for one type reuse the same
      // adapter.
      TypeAdapter typeAdapter = this.gson.getAdapter(TypeToken.get(type));
      return new GsonConverter(this.gson, typeAdapter);
   }

   @Override
   public final Converter bodyConverterFor(Type type, Annotation[] annotations, RestClient client) {
      TypeAdapter typeAdapter = this.gson.getAdapter(TypeToken.get(type));
      // The values 14 and false are passed to ChannelInfo as they stand.
      return new ChannelInfo(this.gson, 14, typeAdapter, false);
   }
}
