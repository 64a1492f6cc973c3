package json;

/**
 * This exception is raised if
 * there is a problem in parsing json 自定义json解析异常
 *
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }


    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
