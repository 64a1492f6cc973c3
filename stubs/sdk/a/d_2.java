// Stand-in for the Bmob SDK's obfuscated custom serialiser contract (Gson's JsonSerializer).
package a;

import java.lang.reflect.Type;

public interface d_2 {
    x_2 a(Object value, Type type, b_2 context);
}
