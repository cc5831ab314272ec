/*
 * Replacement for the libGDX SQLite extension (com.badlogic.gdx.sql, not served by any registry):
 * own code that hands on to sqlite-jdbc. A failed SQL operation.
 */
package com.badlogic.gdx.sql;

public class SQLiteGdxException extends Exception {

    public SQLiteGdxException(String message, Throwable cause) {
        super(message, cause);
    }
}
