// Stand-in for the Bmob SDK's obfuscated serialisation context (Gson's JsonSerializationContext).
package a;

public interface b_2 {
}
