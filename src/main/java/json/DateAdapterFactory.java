package json;

/**
 * The date adapter JsonBuilder adds, made from a pattern or from date and time styles.
 */
final class DateAdapterFactory implements TypeAdapterBase {

    DateAdapterFactory (String datePattern) {
    }

    DateAdapterFactory (int dateStyle, int timeStyle) {
    }
}
