package json;

/**
 * Raised when the Json source cannot be read (an I/O failure, not bad Json).
 */
public final class JsonIOWrapper extends JsonParseException {

    public JsonIOWrapper (Throwable cause) {
        // TypeAdapterReader uses this for I/O failures other than EOF and malformed Json.
        super(cause);
    }
}
