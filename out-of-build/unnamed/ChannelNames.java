/*
 * Static helpers for building Firebase encoder FieldDescriptors, for summing encoded sizes, and
 * for small string, list, byte and map conveniences. Most descriptor helpers follow one pattern: a
 * fresh zzay, zzae, zzct or zzfa object receives protoField through zza, and its zzb result is
 * attached to the given builder with withProperty before the builder is built. The "start"
 * variants then return a new builder for the next field name instead of the built descriptor, so a
 * caller can chain field declarations by passing each returned builder into the next call. No
 * helper keeps state between calls.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.measurement.zzlk;
import com.google.android.gms.internal.mlkit_common.zzay;
import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdn;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzct;
import com.google.firebase.encoders.FieldDescriptor;

import io.sentry.ILogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.UByte;
import kotlin.UByteArray;
import kotlin.jvm.functions.Function1;

public abstract class ChannelNames {
    /**
     * Adds the value zbtk.zbD derives from fieldNumber to the two sizes given; this is plain int
     * addition, so very large inputs wrap around.
     */
    public static int sumEncodedSizes(
            int fieldNumber, int nestedEntriesSize, int mapSize) {
        return zbtk.zbD(fieldNumber) + nestedEntriesSize + mapSize;
    }

    /**
     * The builder passed in is built with the zzay property for protoField, but that descriptor is
     * not returned; the caller gets a fresh builder for name, ready for the next field.
     */
    public static FieldDescriptor.Builder startFieldWithProperty(
            int protoField, FieldDescriptor.Builder builder, String name) {
        zzay protoEncoding = new zzay();
        protoEncoding.zza(protoField);
        builder.withProperty(protoEncoding.zzb()).build();
        return FieldDescriptor.builder(name);
    }

    /**
     * Same property step as startFieldWithProperty but with zzae, and the built descriptor is
     * returned, so this is the call that finishes a field rather than starting another.
     */
    public static FieldDescriptor withPropertyAndBuild(
            int protoField, FieldDescriptor.Builder builder) {
        zzae protoEncoding = new zzae();
        protoEncoding.zza(protoField);
        return builder.withProperty(protoEncoding.zzb()).build();
    }

    /**
     * zzh.zzh receives the command's name(), item_count and the list before the lookup runs;
     * list.get then throws IndexOutOfBoundsException for an index outside 0 to size-1.
     */
    public static Object getListItem(zzbl command, int item_count, List list, int index) {
        zzh.zzh(command.name(), item_count, list);
        return list.get(index);
    }

    public static Object invokeWithUByte(byte[] bytes, int index, Function1 function1) {
        // UByteArray reads the byte as unsigned, 0 to 255, before it is boxed for function1; for
        // example, a stored byte of -1 arrives as UByte 255.
        return function1.invoke(UByte.box_impl(UByteArray.get_w2LRezQ(bytes, index)));
    }

    public static String concatStrings(String str1, String str2) {
        // str1 must be non-null because StringBuilder(String) throws on null, while a null str2 is
        // appended as the text "null".
        return new StringBuilder(str1).append(str2).toString();
    }

    /**
     * The caller's builder is changed as well as turned into the result; for example, an empty sb
     * with 1.5f and "px" yields "1.5px" and sb keeps that text.
     */
    public static String appendFloatAndString(StringBuilder sb, String suffix, float left) {
        sb.append(left);
        sb.append(suffix);
        return sb.toString();
    }

    public static void putNewEntry(
            int count, int size, EntryPayload bitmap, HashMap entries, Integer index) {
        // HashMap.put replaces any entry already stored under index, so a duplicate index keeps
        // only the newest IndexedEntry.
        entries.put(index, new IndexedEntry(count, size, bitmap));
    }

    /**
     * Same steps as startFieldWithProperty, but neither the built descriptor nor a new builder is
     * returned.
     */
    public static void applyProperty(int protoField, FieldDescriptor.Builder builder) {
        zzay protoEncoding = new zzay();
        protoEncoding.zza(protoField);
        builder.withProperty(protoEncoding.zzb()).build();
    }

    /**
     * key must be non-null because ConcurrentHashMap.get throws on null; a missing key yields
     * null, which is still passed to writer.t after writer.k receives name.
     */
    public static void writeMapValue(
            ConcurrentHashMap map, String key, io.sentry.z1 writer, String name, ILogger logger)
            throws IOException {
        Object value = map.get(key);
        writer.k(name);
        writer.t(logger, value);
    }

    public static int sumPlainSizes(
            int fieldNumber, int nestedEntriesSize, int mapSize) {
        // Same sum as sumEncodedSizes, with zzdn.zzA applied to fieldNumber.
        return zzdn.zzA(fieldNumber) + nestedEntriesSize + mapSize;
    }

    public static FieldDescriptor.Builder startFieldWithCtProperty(
            int protoField, FieldDescriptor.Builder builder, String name) {
        // zzct takes the place of zzay; otherwise this matches startFieldWithProperty.
        zzct protoEncoding = new zzct();
        protoEncoding.zza(protoField);
        builder.withProperty(protoEncoding.zzb()).build();
        return FieldDescriptor.builder(name);
    }

    public static FieldDescriptor buildWithPropertyReturn(
            int protoField, FieldDescriptor.Builder builder) {
        // Same steps as withPropertyAndBuild, with the property taken from zzay instead of zzae.
        zzay protoEncoding = new zzay();
        protoEncoding.zza(protoField);
        return builder.withProperty(protoEncoding.zzb()).build();
    }

    public static void applyCtProperty(int protoField, FieldDescriptor.Builder builder) {
        zzct protoEncoding = new zzct();
        protoEncoding.zza(protoField);
        builder.withProperty(protoEncoding.zzb()).build();
    }

    public static int sumEncodedSizesLk(
            int fieldNumber, int nestedEntriesSize, int mapSize) {
        // Same sum as sumEncodedSizes, with zzlk.zzz applied to fieldNumber.
        return zzlk.zzz(fieldNumber) + nestedEntriesSize + mapSize;
    }

    public static FieldDescriptor.Builder startFieldWithFaProperty(
            int protoField, FieldDescriptor.Builder builder, String name) {
        // zzfa takes the place of zzay; otherwise this matches startFieldWithProperty.
        zzfa protoEncoding = new zzfa();
        protoEncoding.zza(protoField);
        builder.withProperty(protoEncoding.zzb()).build();
        return FieldDescriptor.builder(name);
    }

    public static FieldDescriptor buildWithCtProperty(
            int protoField, FieldDescriptor.Builder builder) {
        zzct protoEncoding = new zzct();
        protoEncoding.zza(protoField);
        return builder.withProperty(protoEncoding.zzb()).build();
    }

    public static void applyFaProperty(int protoField, FieldDescriptor.Builder builder) {
        zzfa protoEncoding = new zzfa();
        protoEncoding.zza(protoField);
        builder.withProperty(protoEncoding.zzb()).build();
    }

    public static FieldDescriptor buildWithFaProperty(
            int protoField, FieldDescriptor.Builder builder) {
        zzfa protoEncoding = new zzfa();
        protoEncoding.zza(protoField);
        return builder.withProperty(protoEncoding.zzb()).build();
    }
}
