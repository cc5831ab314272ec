/*
 * Replacement for the libGDX SQLite extension (com.badlogic.gdx.sql, not served by any registry):
 * own code that hands on to sqlite-jdbc. One SQLite file, opened on demand.
 */
package com.badlogic.gdx.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public final class Database {
    private final String path;
    private final String onCreate;
    private Connection connection;

    Database(String path, String onCreate) {
        this.path = path;
        this.onCreate = onCreate;
    }

    /** Loads the JDBC driver. */
    public void setupDatabase() {
        try {
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the file, creating it when absent, and runs the create statement. */
    public void openOrCreateDatabase() throws SQLiteGdxException {
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + path);
        } catch (SQLException e) {
            throw new SQLiteGdxException("cannot open " + path, e);
        }
        if (onCreate != null) {
            execSQL(onCreate);
        }
    }

    public void closeDatabase() throws SQLiteGdxException {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteGdxException("cannot close " + path, e);
        }
    }

    public void execSQL(String sql) throws SQLiteGdxException {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        } catch (SQLException e) {
            throw new SQLiteGdxException(sql, e);
        }
    }

    /** Runs a query and reads all its rows. */
    public DatabaseCursor rawQuery(String sql) throws SQLiteGdxException {
        try (Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery(sql)) {
            int columns = result.getMetaData().getColumnCount();
            List<String[]> rows = new ArrayList<>();
            while (result.next()) {
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = result.getString(i + 1);
                }
                rows.add(row);
            }
            return new DatabaseCursor(rows);
        } catch (SQLException e) {
            throw new SQLiteGdxException(sql, e);
        }
    }
}
