/*
 * Empty Serializable base that lets subclasses such as BaseMessage be written with Java
 * serialization.
 */
package packet;

import java.io.Serializable;

public class SerializableBase implements Serializable {

}
