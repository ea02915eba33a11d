/*
 * Static helpers for arithmetic scaling, string concatenation, StringBuilder and StringBuffer
 * setup, and verbose fragment logging; none keeps state, and concatenating a null argument yields
 * the text null.
 */
package app.util.text;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class Strings {
    /**
     * Shifts, then scales, then adds: raw 10, offset 2, a 3, b 1 gives (10 - 2) * 3 + 1 = 25.
     */
    public static float scaleValue(float raw, float offset, float a, float b) {
        return (raw - offset) * a + b;
    }

    /**
     * Multiplies the length by offset, then adds b: "abc", 4, 1 gives 3 * 4 + 1 = 13; a null text
     * throws.
     */
    public static int lengthScaled(String text, int offset, int b) {
        return text.length() * offset + b;
    }

    public static StringBuilder startBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder joinWithBuilder(String left, int index, String right) {
        return new StringBuilder().append(left).append(index).append(right);
    }

    public static StringBuilder concatToBuilder(String left, String right) {
        return new StringBuilder().append(left).append(right);
    }

    /**
     * label becomes the log tag, and logTag is put in front of the fragment's toString as the
     * message.
     */
    public static void logFragment(String logTag, Fragment fragment, String label) {
        Log.v(label, logTag + fragment);
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatFragment(String left, Fragment fragment, String right) {
        return left + fragment + right;
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    public static String concatPair(String prefix, String value) {
        return prefix + value;
    }

    public static String concatTriple(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    /**
     * Appends to the caller's builder, which keeps both parts afterwards, and returns its whole
     * content, not just the two parts.
     */
    public static String appendPair(StringBuilder builder, String left, String right) {
        builder.append(left);
        builder.append(right);
        return builder.toString();
    }

    public static StringBuffer newStringBuffer(String value) {
        return new StringBuffer().append(value);
    }
}
