package app.buffer;

/**
 * 数据库升级回调
 */
public interface DbUpgradeListener {
}
