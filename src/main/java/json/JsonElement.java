package json;

/**
 * A node of a Json tree: an object, an array, a primitive or null.
 */
public abstract class JsonElement {

    /**
     * @return true if this element is the Json null
     */
    public boolean isJsonNull () {
        // JsonNull has only INSTANCE, so this matches just that object.
        return this instanceof JsonNull;
    }
}
