package json;

/**
 * The Json null; there is only one.
 */
public final class JsonNull extends JsonElement {

    public static final JsonNull INSTANCE = new JsonNull();

    /**
     * Private, so INSTANCE stays the only one and == is enough.
     */
    private JsonNull () {
    }
}
