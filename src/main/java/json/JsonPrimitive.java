package json;

/**
 * A Json string, number or boolean. Numbers are equal when their values are.
 */
public final class JsonPrimitive extends JsonElement {

    private final Object value;

    public JsonPrimitive (Boolean value) {
        this.value = value;
    }

    public JsonPrimitive (Number value) {
        this.value = value;
    }

    public JsonPrimitive (String value) {
        this.value = value;
    }

    @Override
    public final boolean equals (Object other) {
        if (!(other instanceof JsonPrimitive)) {
            return false;
        }
        Object that = ((JsonPrimitive) other).value;
        if (value instanceof Number && that instanceof Number) {
            // Numbers compare as doubles: 1 equals 1.0, NaN equals NaN, and 0.0 differs from -0.0.
            // Longs past 2^53 that round to the same double are equal.
            return Double.compare(((Number) value).doubleValue(), ((Number) that).doubleValue()) == 0;
        }
        return value.equals(that);
    }

    @Override
    public final int hashCode () {
        // Hashing the same double keeps hashCode consistent with equals, so 1 and 1.0 hash alike.
        return value instanceof Number ? Double.hashCode(((Number) value).doubleValue()) : value.hashCode();
    }
}
