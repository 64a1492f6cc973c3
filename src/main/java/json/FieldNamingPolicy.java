package json;

/**
 * How long values are written.
 */
public enum FieldNamingPolicy {
    /** As Json numbers. */
    DEFAULT
}
