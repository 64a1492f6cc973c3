package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class JsonBuilderTest {

    static class Word {
    }

    @Test
    public void createHandsRegisteredAdaptersToGson() {
        JsonDeserializer<Word> deserializer = (json, type, context) -> new Word();
        JsonSerializer<Word> streamAdapter = new JsonSerializer<Word>() { };
        InstanceCreator<Word> creator = Word::new;

        Gson gson = new JsonBuilder()
                .registerTypeAdapter(Word.class, deserializer)
                .registerTypeAdapter(Word.class, streamAdapter)
                .registerTypeAdapter(Word.class, creator)
                .create();

        // The instance creator adds no factory; it is kept in instanceCreators under its class.
        assertEquals(2, gson.factories.size());
        assertFalse(gson.factories.get(0) instanceof SingleTypeFactory);
        SingleTypeFactory tree = (SingleTypeFactory) gson.factories.get(1);
        assertSame(deserializer, tree.deserializer);
        assertEquals(TypeToken.get(Word.class), tree.exactType);
        // The deserializer is bound to exactly Word, with raw-type matching on.
        assertTrue(tree.matchRawType);
        assertSame(creator, gson.instanceCreators.get(Word.class));
    }

    @Test
    public void registerRefusesWhatIsNoAdapter() {
        try {
            // Any object that is not an adapter type is refused with IllegalArgumentException.
            new JsonBuilder().registerTypeAdapter(Word.class, "not an adapter");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
