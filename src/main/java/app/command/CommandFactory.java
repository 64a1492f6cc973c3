/*
 * Maps each PacketType to a Command class in a static HashMap filled when the class loads, and
 * builds a new command per packet through reflection.
 */
package app.command;

import java.util.HashMap;
import java.util.Map;

import protocol.PacketType;

/**
 * 命令工厂类，按数据包类型产生命令对象
 * 
 */
public final class CommandFactory {
	private static final Map<PacketType, Class<? extends Command>> registry = new HashMap<PacketType, Class<? extends Command>>(
			10);

	static {
		register(PacketType.ShakeHands_One, OneHandCommand.class);
		register(PacketType.ShakeHands_Two, TwoHandCommand.class);
		register(PacketType.Download, DownloadCommand.class);
		register(PacketType.Upload, UploadCommand.class);
		register(PacketType.GetBusiData, GetDataCommand.class);
	}

	public static final Command create(PacketType packType) throws IllegalAccessException,
			InstantiationException {
		// The class needs a public no-arg constructor; an unregistered type gives null here and so
		// a NullPointerException.
		return registry.get(packType).newInstance();
	}

	public static final void register(PacketType packType,
			Class<? extends Command> klass) {
		// A later registration for the same type replaces the earlier one.
		registry.put(packType, klass);
	}
}
