package json;

/**
 * Date adapter of one format, given by pattern or by date and time style; it keeps neither.
 */
final class DateAdapterFactory implements TypeAdapterBase {

    DateAdapterFactory (String datePattern) {
    }

    DateAdapterFactory (int dateStyle, int timeStyle) {
    }
}
