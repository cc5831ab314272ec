/*
 * Opens the bundled openings SQLite database through the gdx-sqlite library and makes sure its
 * openings table exists. setupDatabase runs before openOrCreateDatabase, and open errors are only
 * printed, so the database field is set even when opening fails.
 */
package net.mivetix.database;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;

public final class OpeningDatabase {
  public Database database;

  public OpeningDatabase() {
    FileHandle databaseFile = Gdx.files.internal("aliyat-chess.db");
    // On Android the bundled database is copied to local storage before opening.
    if (Gdx.app.getType() == Application.ApplicationType.Android) {
      FileHandle localFile = Gdx.files.local("aliyat-chess.db");
      // An internal Android asset sits inside the package with no file path of its own, so the
      // copy gives file() a real path; the copy is made again on every construction.
      databaseFile.copyTo(localFile);
      databaseFile = localFile;
    }

    database = DatabaseFactory.getNewDatabase(databaseFile.file().getAbsolutePath(), 1,
        " create table if not exists  openings ( _id text primary key, eco text, name text_en, variation_en text, name_es text, variation_es text, moves text);",
        null);
    database.setupDatabase();

    try {
      database.openOrCreateDatabase();
      database.execSQL(
          " create table if not exists  openings ( _id text primary key, eco text, name text_en, variation_en text, name_es text, variation_es text, moves text);");
    } catch (SQLiteGdxException e) {
      e.printStackTrace();
    }
  }
}
