/*
 * Extends SpannableStringBuilder so that text and its styles are added in one chained call.
 */
package info.quanovan.musicdownload.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Appends text with any number of spans in one call.
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder(String text) {
        super(text);
    }

    public SpannableBuilder append(CharSequence text, Object... spans) {
        int start = length();
        // This call resolves to the inherited one-argument append, not back to this varargs
        // method.
        append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
