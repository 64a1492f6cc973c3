package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;

public class JsonBuilderTest {

    static class Word {
    }

    static class ListAdapter implements TypeAdapterBase, JsonDeserializer<List<Word>> {
        @Override
        public List<Word> deserialize(JsonElement json, Type typeOfT, ReadContext context) {
            return null;
        }
    }

    @Test
    public void createHandsRegisteredAdaptersAndSettingsToGson() {
        JsonDeserializer<Word> deserializer = (json, type, context) -> new Word();
        JsonSerializer<Word> streamAdapter = new JsonSerializer<Word>() { };
        InstanceCreator<Word> creator = Word::new;

        Gson gson = new JsonBuilder()
                .registerTypeAdapter(Word.class, deserializer)
                .registerTypeAdapter(Word.class, streamAdapter)
                .registerTypeAdapter(Word.class, creator)
                .create();

        assertEquals(2, gson.factories.size());
        assertFalse(gson.factories.get(0) instanceof SingleTypeFactory);
        SingleTypeFactory tree = (SingleTypeFactory) gson.factories.get(1);
        assertSame(deserializer, tree.deserializer);
        assertEquals(TypeToken.get(Word.class), tree.exactType);
        assertTrue(tree.matchRawType);
        assertSame(creator, gson.instanceCreators.get(Word.class));
        assertSame(Excluder.DEFAULT, gson.excluder);
        assertSame(NamingPolicies.IDENTITY, gson.fieldNamingStrategy);
        assertSame(FieldNamingPolicy.DEFAULT, gson.longSerializationPolicy);
        assertTrue(gson.htmlSafe);
        assertFalse(gson.serializeNulls || gson.prettyPrinting);
    }

    @Test
    public void registerRoutesTreeAdaptersOfGenericTypesAndRefusesOthers() {
        ListAdapter both = new ListAdapter();
        Type listType = new TypeToken<List<Word>>() { }.getType();

        Gson gson = new JsonBuilder().registerTypeAdapter(listType, both).create();

        assertEquals(1, gson.factories.size());
        SingleTypeFactory tree = (SingleTypeFactory) gson.factories.get(0);
        assertSame(both, tree.serializer);
        assertSame(both, tree.deserializer);
        assertFalse(tree.matchRawType);
        assertTrue(gson.instanceCreators.isEmpty());
        try {
            new JsonBuilder().registerTypeAdapter(Word.class, "not an adapter");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
