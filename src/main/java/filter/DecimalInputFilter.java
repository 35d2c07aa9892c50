/*
 * Previews the field's text as it would be after the edit and vetoes the whole edit when the regex
 * does not match.
 */
package filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets the calibration input hold only a signed decimal with at most two fraction digits, e.g.
 * "-1.25" or "3,5"; an edit that would give anything else is dropped.
 */
public final class DecimalInputFilter implements InputFilter {
    public static final Pattern DECIMAL = Pattern.compile("-?[0-9]*([.,][0-9]{0,2})?");

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The would-be text is dest before dstart, then the inserted source slice, then dest after
        // dend.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Null keeps the edit and "" drops the insertion; for example, typing 7 after "1.25" would
        // give three fraction digits and is blocked, while an empty field or a lone "-" still
        // matches.
        return DECIMAL.matcher(result).matches() ? null : "";
    }
}
