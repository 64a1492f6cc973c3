/*
 * Holds the Android context, database file name and schema version that TaskStore reads when it
 * opens its database; version has no setter.
 */
package app.store;

import android.content.Context;

public final class DbConfig {
	private Context context = null;
	private String databaseName = "bmobPro.db";
	private int version = 1;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public int getVersion() {
		return version;
	}

}
