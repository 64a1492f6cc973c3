package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

public class JsonParserTest {

    private static JsonElement parse(Reader in) {
        return new JsonParser().parse(in);
    }

    @Test
    public void parsesDocumentIntoTree() {
        JsonElement tree = parse(new StringReader(
                "{\"words\": [\"apple\", 2, 2.5e1, true, null], \"meta\": {\"tag\": \"CET4\"}}"));

        JsonArray words = new JsonArray();
        words.add(new JsonPrimitive("apple"));
        words.add(new JsonPrimitive(2));
        // 2.5e1 parses as the number 25, which must equal the primitive 25.0.
        words.add(new JsonPrimitive(25.0));
        words.add(new JsonPrimitive(true));
        // add(null) stands for the null literal in the expected tree.
        words.add(null);
        JsonObject meta = new JsonObject();
        meta.add("tag", new JsonPrimitive("CET4"));
        JsonObject expected = new JsonObject();
        expected.add("words", words);
        expected.add("meta", meta);
        assertEquals(expected, tree);
        // Input that is only whitespace yields the shared JsonNull instance, not an error.
        assertSame(JsonNull.INSTANCE, parse(new StringReader("  ")));
    }

    @Test
    public void badDocumentsAndReadFailuresThrow() {
        // A second document after the first, a missing value and an unclosed array are each syntax
        // errors.
        String[] bad = {"{\"a\": 1} {\"b\": 2}", "{\"a\": }", "[1, 2"};
        for (String text : bad) {
            try {
                parse(new StringReader(text));
                fail(text);
            } catch (JsonSyntaxException expected) {
            }
        }
        // "[1" fails inside the value; "[123]" outlasts the reader's 5-char read-ahead and fails after it
        for (String served : new String[] {"[1", "[123]"}) {
            try {
                parse(failingAfter(served));
                fail(served);
            } catch (JsonIOWrapper expected) {
                // The read failure is wrapped rather than reported as a syntax error, and it stays
                // the cause.
                assertEquals("disk gone", expected.getCause().getMessage());
            }
        }
    }

    /** A reader that serves {@code text}, then fails. */
    private static Reader failingAfter(final String text) {
        return new Reader() {
            private boolean served;

            @Override
            public int read(char[] buf, int off, int len) throws IOException {
                if (served) {
                    throw new IOException("disk gone");
                }
                served = true;
                // len is ignored, so the whole text must fit in the caller's buffer in one read.
                text.getChars(0, text.length(), buf, off);
                return text.length();
            }

            @Override
            public void close() {
            }
        };
    }
}
