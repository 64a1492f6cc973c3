// Stand-in for the Bmob SDK's obfuscated JSON converter (Gson.toJsonTree), backed by Gson.
package a;

import com.google.gson.Gson;

public class e_2 {
    private final Gson gson = new Gson();

    public x_2 a(Object value) {
        return new x_2(gson.toJsonTree(value));
    }
}
