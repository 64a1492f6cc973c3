package json;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Serializes dates in one format, given by pattern or by date and time style.
 */
final class DateAdapterFactory implements TypeAdapterBase {
    private final DateFormat format;

    DateAdapterFactory (String datePattern) {
        this.format = new SimpleDateFormat(datePattern, Locale.US);
    }

    DateAdapterFactory (int dateStyle, int timeStyle) {
        this.format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
    }
}
