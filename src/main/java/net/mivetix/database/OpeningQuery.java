/*
 * Builds and runs one page of a search over the openings table; each non-empty argument adds a
 * filter, and none of the arguments may be null.
 */
package net.mivetix.database;

import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.SQLiteGdxException;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;

public final class OpeningQuery {
  public static DatabaseCursor queryOpenings(final String id, final String eco, final String name, final String variation, final int pageNo) {
    // Starting with "1 = 1" lets every filter begin with And.
    String qs = " Where 1 = 1 ";

    if (!id.trim().equals("")) {
      // Quotes are doubled so the input stays inside the SQL literal.
      qs = qs + " And _id = '" + id.trim().replace("'", "''") + "'";
    }

    if (!eco.trim().equals("")) {
      qs = qs + " And eco Like '%" + eco.trim().replace("'", "''") + "%'";
    }

    if (!name.trim().equals("")) {
      // The column comes from the locale's translation, so matching uses the displayed language.
      qs = qs + " And " + TextKey.OPENINGS_COLUMN_NAME.translate() + " Like '%" + name.trim().replace("'", "''")
          + "%'";
    }

    if (!variation.trim().equals("")) {
      qs = qs + " And " + TextKey.OPENINGS_COLUMN_VARIATION.translate() + " Like '%"
          + variation.trim().replace("'", "''") + "%'";
    }

    // There are 20 rows per page: page 3 gives offset 40, and page 1 or below gives 0.
    int offset = pageNo <= 1 ? 0 : (pageNo - 1) * 20;
    DatabaseCursor result = null;
    try {
      String query = String.format(
          "Select _id, eco, %s As name, %s As variation, moves From openings %s limit %s offset %s",
          TextKey.OPENINGS_COLUMN_NAME.translate(),
          TextKey.OPENINGS_COLUMN_VARIATION.translate(), qs, 20, offset);
      result =
          ResourceManager.getInstance().database.database
              .rawQuery(query);
    } catch (SQLiteGdxException e) {
      e.printStackTrace();
    }

    return result;
  }
}
