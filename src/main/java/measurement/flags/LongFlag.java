/*
 * Flag holding a Long, whose parse turns the stored text into a Long. Text that Long.parseLong
 * rejects is logged under the PhenotypeFlag tag and yields null.
 */
package measurement.flags;

import android.util.Log;

import text.StringBuilderUtils;

public final class LongFlag extends Flag {
    public LongFlag(FlagFactory factory, String name, Long defaultValue) {
        super(factory, name, defaultValue);
    }

    @Override
    public final Object parse(Object value) {
        try {
            return Long.parseLong((String) value);
        } catch (NumberFormatException e) {
            String name = this.getName();
            // The builder capacity is the name length plus 25, the length of "Invalid long value
            // for " (23) and ": " (2), plus the value length.
            Log.e("PhenotypeFlag", StringBuilderUtils.concat(new StringBuilder(String.valueOf(name).length() + 25 + ((String) value).length()), "Invalid long value for ", name, ": ", (String) value));
            return null;
        }
    }
}
