/*
 * Replacement for the libGDX SQLite extension (com.badlogic.gdx.sql, not served by any registry):
 * own code that hands on to sqlite-jdbc. The rows of a query, read column by column from 0.
 */
package com.badlogic.gdx.sql;

import java.util.List;

public final class DatabaseCursor {
    private final List<String[]> rows;
    private int row = -1;

    DatabaseCursor(List<String[]> rows) {
        this.rows = rows;
    }

    /** Moves to the next row; false after the last one. */
    public boolean next() {
        return ++row < rows.size();
    }

    public String getString(int column) {
        return rows.get(row)[column];
    }

    /** The rows were copied out when the query ran, so nothing stays open. */
    public void close() {
    }
}
