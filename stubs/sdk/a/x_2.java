// Stand-in for the Bmob SDK's obfuscated JSON tree element (Gson's JsonElement), backed by Gson.
package a;

import com.google.gson.JsonElement;

public class x_2 {
    private final JsonElement element;

    public x_2(JsonElement element) {
        this.element = element;
    }

    public final x_2 l() {
        return new x_2(element.getAsJsonObject());
    }

    public final x_2 b(String name) {
        JsonElement member = element.getAsJsonObject().get(name);
        return member == null ? null : new x_2(member);
    }

    public final String c() {
        return element.getAsString();
    }

    public final int f() {
        return element.getAsInt();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
