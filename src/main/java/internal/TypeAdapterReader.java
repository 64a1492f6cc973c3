package internal;

import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;

import json.JsonArray;
import json.JsonElement;
import json.JsonIOWrapper;
import json.JsonNull;
import json.JsonObject;
import json.JsonPrimitive;
import json.JsonSyntaxException;

/**
 * Reads the tokens of a {@link JsonReader} into a tree of {@link JsonElement}s.
 */
public final class TypeAdapterReader {

    private TypeAdapterReader () {
    }

    /**
     * Reads the next value; an empty document reads as {@link JsonNull}.
     *
     * @throws JsonSyntaxException if the text is not Json
     * @throws JsonIOWrapper if the source cannot be read
     */
    public static JsonElement read (JsonReader in) {
        // Tells an empty document, where EOF comes at the first peek and gives JsonNull, from one
        // cut short later, which is a syntax error.
        boolean isEmpty = true;
        try {
            // Must run before readValue: only an EOF from this peek counts as empty.
            in.peek();
            isEmpty = false;
            return readValue(in);
        } catch (EOFException e) {
            if (isEmpty) {
                return JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOWrapper(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    private static JsonElement readValue (JsonReader in) throws IOException {
        switch (in.peek()) {
        case STRING:
            return new JsonPrimitive(in.nextString());
        case NUMBER:
            // LazilyParsedNumber keeps the digits as text, so no precision is lost until a numeric
            // type is asked for.
            return new JsonPrimitive(new LazilyParsedNumber(in.nextString()));
        case BOOLEAN:
            return new JsonPrimitive(in.nextBoolean());
        case NULL:
            in.nextNull();
            return JsonNull.INSTANCE;
        case BEGIN_ARRAY:
            JsonArray array = new JsonArray();
            in.beginArray();
            while (in.hasNext()) {
                array.add(readValue(in));
            }
            in.endArray();
            return array;
        case BEGIN_OBJECT:
            JsonObject object = new JsonObject();
            in.beginObject();
            while (in.hasNext()) {
                object.add(in.nextName(), readValue(in));
            }
            in.endObject();
            return object;
        // Only value tokens belong here. The IllegalArgumentException is not turned into a Json
        // exception by read.
        default:
            throw new IllegalArgumentException();
        }
    }
}
