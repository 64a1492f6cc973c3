package json;

import internal.TypeAdapterReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;

/**
 * This parser contains methods to parse a Json Value into a parse tree of
 * {@link JsonElement}s.
 * 
 * 一个传入的字符串转换为json树
 *
 */
public final class JsonParser {

    /**
     * Reads one element leniently and restores the reader's previous
     * leniency afterwards.
     *
     * @param in the reader to read from
     * @return the element read
     */
    private static JsonElement readElement (JsonReader in) {
        boolean lenient = in.isLenient();
        in.setLenient(true);
        try {
            return TypeAdapterReader.read(in);
        } catch (StackOverflowError e) {
            throw new JsonParseException("Failed parsing JSON source: " + in + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + in + " to Json", e);
        } finally {
            in.setLenient(lenient);
        }
    }

    /**
     * parse reader data to json
     * @param json  reader
     * @return a json element
     */
    public final JsonElement parse (Reader json) {
        try {
            JsonReader jsonReader = new JsonReader(json);
            JsonElement element = readElement(jsonReader);
            if (!element.isJsonNull() && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");

            }
            return element;
        } catch (MalformedJsonException ex) {
            throw new JsonSyntaxException(ex);
        } catch (IOException ex) {
            throw new JsonIOWrapper(ex);
        } catch (NumberFormatException ex) {
            throw new JsonSyntaxException(ex);
        }
    }

}
