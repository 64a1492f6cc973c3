package json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

/**
 * A class representing an object type in Json. An object consists of name-value pairs
 * where names are strings, and values are any other type of {@link JsonElement}. This
 * allows for a creating a tree of Json elements.
 * 
 * 
 *
 * json 包装
 * json（javascript对象树）,name/Value的集合
 * 一个map LinkedTreeMap<String, JsonElement> members对象树
 */
public final class JsonObject extends JsonElement {

    private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<String, JsonElement>();


    /**
     * Returns a set of members of this object.
     *
     * @return a set of members of this object.
     */
    public final Set<Map.Entry<String, JsonElement>> entrySet () {
        return members.entrySet();
    }

    /**
     * Adds a member, which is a name-value pair, to self. The name must be a String, but the value
     * can be an arbitrary Json element, thereby allowing you to build a full tree of Json
     * elements rooted at this node.
     *
     * @param property name of the member.
     * @param value    the member object.
     */
    public final void add (String property, JsonElement value) {
        if (value == null) {
            value = JsonNull.INSTANCE;
        }
        members.put(property, value);
    }

    /**
     * Returns true if this object has the specified member.
     *
     * @param memberName name of the member that is being checked for presence.
     * @return true if there is the member has the specified name, false otherwise.
     */
    public final boolean has (String memberName) {
        return members.containsKey(memberName);
    }

    /**
     * Returns the specified member from self. The member is directly returned
     * from the underlying map of members and keeps the same
     * reference.
     *
     * @param memberName name of the member to retrieve.
     * @return the specified member, if it exists, null otherwise.
     */
    public final JsonElement get (String memberName) {
        return members.get(memberName);
    }

    /**
     * Convenience method to get the specified member as a JsonArray.
     *
     * @param memberName name of the member being requested.
     * @return the JsonArray corresponding to the specified member.
     */
    public final JsonArray getAsJsonArray (String memberName) {
        return (JsonArray) members.get(memberName);
    }

    /**
     * Convenience method to get the specified member as a JsonObject.
     *
     * @param memberName name of the member being requested.
     * @return the JsonObject corresponding to the specified member.
     */
    public final JsonObject getAsJsonObject (String memberName) {
        return (JsonObject) members.get(memberName);
    }

    @Override
    public final boolean equals (Object other) {
        return other == this || other instanceof JsonObject
               && ((JsonObject) other).members.equals(this.members);
    }

    @Override
    public final int hashCode () {
        return this.members.hashCode();
    }

}
