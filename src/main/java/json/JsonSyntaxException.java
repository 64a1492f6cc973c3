package json;

/**
 * 字符格式不符合jsonFormat
 */
public final class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException (String message) {
        super(message);
    }

    public JsonSyntaxException (String message, Throwable cause) {
        super(message, cause);
    }

    public JsonSyntaxException (Throwable cause) {
        super(cause);
    }
}
