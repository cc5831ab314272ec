/*
 * Replacement for the libGDX SQLite extension (com.badlogic.gdx.sql, not served by any registry):
 * own code that hands on to sqlite-jdbc. Makes the database object for a file.
 */
package com.badlogic.gdx.sql;

public final class DatabaseFactory {

    private DatabaseFactory() {
    }

    public static Database getNewDatabase(String dbName, int dbVersion, String dbOnCreateQuery,
            String dbOnUpgradeQuery) {
        return new Database(dbName, dbOnCreateQuery);
    }
}
