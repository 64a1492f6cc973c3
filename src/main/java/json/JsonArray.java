package json;

import java.util.ArrayList;
import java.util.List;

/**
 * An array in Json: an ordered list of elements.
 */
public final class JsonArray extends JsonElement {

    private final List<JsonElement> elements = new ArrayList<JsonElement>();

    /**
     * Appends an element; null is added as {@link JsonNull}.
     */
    public final void add (JsonElement element) {
        // Null is stored as JsonNull, so the list never holds null for equals and hashCode.
        elements.add(element == null ? JsonNull.INSTANCE : element);
    }

    @Override
    public final boolean equals (Object other) {
        // Order matters: [1,2] differs from [2,1]. Elements compare by their own equals, so [1]
        // equals [1.0].
        return other == this || other instanceof JsonArray
               && ((JsonArray) other).elements.equals(this.elements);
    }

    @Override
    public final int hashCode () {
        return elements.hashCode();
    }
}
