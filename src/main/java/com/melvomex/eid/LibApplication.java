/*
 * Routes calls into native code by integer id: each public wrapper takes the id as its last
 * parameter and forwards to a native method that takes it first, keeping the other arguments in
 * order. Wrappers exist for Object results, void calls, a boolean check and byte arrays, and the
 * native side decides what each id does. Calling any native method before its library is loaded
 * throws UnsatisfiedLinkError.
 */
package com.melvomex.eid;

// Static wrappers that move the trailing int argument to the front and call the matching native method.
public class LibApplication {

    public static native void i_3(int id);
    public static native void u();

    public static native Object i(int id);
    public static native Object i(int id, Object arg);
    public static native Object i(int id, Object a, int b);
    public static native Object i(int id, Object a, int b, Object c);
    public static native Object i(int id, Object a, Object b);
    public static native Object i(int id, Object a, Object b, Object c);
    public static native Object i(int id, Object a, Object b, Object c, Object d);
    public static native Object i(int id, Object a, Object b, Object c, Object d, int e, Object f);
    public static native Object i(int id, Object a, Object b, boolean c, int d, int e, Object f);

    /**
     * Example: callNative(obj, 7) becomes i(7, obj); with the id always last, overloads differ
     * only in the types of the leading arguments.
     */
    public static Object callNative(Object a, int id) { return i(id, a); }
    /**
     * Overload choice happens at compile time, so passing an int second selects this form rather
     * than the (Object, Object, int) one, and a different native receives the call.
     */
    public static Object callNative(Object a, int b, int id) { return i(id, a, b); }
    public static Object callNative(Object a, int b, Object c, int id) { return i(id, a, b, c); }
    public static Object callNative(Object a, Object b, int id) { return i(id, a, b); }
    public static Object callNative(Object a, Object b, Object c, int id) { return i(id, a, b, c); }
    public static Object callNative(Object a, Object b, Object c, Object d, int id) { return i(id, a, b, c, d); }
    public static Object callNative(Object a, Object b, Object c, Object d, int e, Object f, int id) {
        return i(id, a, b, c, d, e, f);
    }
    /**
     * Differs from the previous overload only in its third and fourth parameter types, which is
     * what lets Java choose between the two seven-argument natives.
     */
    public static Object callNative(Object a, Object b, boolean c, int d, int e, Object f, int id) {
        return i(id, a, b, c, d, e, f);
    }

    public static native void i_4(int id, Object a);

    public static native void i_5(int id, Object a, Object b);

    /**
     * Shares the name i with the natives returning Object, but its boolean parameter keeps it
     * distinct from i(int, Object).
     */
    public static native void i(int id, boolean a);

    public static void runNative(Object a, int id) {
        i_4(id, a);
    }

    public static void runNative(Object a, Object b, int id) {
        i_5(id, a, b);
    }

    public static void runNative(boolean a, int id) {
        i(id, a);
    }

    public static native boolean i_6(int id);

    public static native boolean i_7(int id, Object a, Object b);

    public static boolean checkNative(Object a, Object b, int id) {
        return i_7(id, a, b);
    }

    public static native byte[] i_8(int id, Object a);

    /**
     * Returns exactly the array the native side produces; the wrapper adds no null check or copy.
     */
    public static byte[] readNativeBytes(Object a, int id) {
        return i_8(id, a);
    }

    public static native byte[] i_9(int id, Object a, Object b);

    public static byte[] readNativeBytes(Object a, Object b, int id) {
        return i_9(id, a, b);
    }

    public static native void c(Object data, Object a, Object b, Object c);

    public static native Object a(Object handle);
}
