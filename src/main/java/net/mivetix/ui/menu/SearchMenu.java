/*
 * Lets the user look up a text query on a chosen web site. The constructor adds one row per listed
 * engine plus a Close row. search stores the query and shows the menu, and result fills the chosen
 * row's URL template with the encoded query and opens it in the browser. search must run before a
 * row is chosen, because result reads the stored query.
 */
package net.mivetix.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.util.ChessUtils;

public final class SearchMenu extends ActionDialog {
    public enum SearchEngine {
        SearchWhiteOnChessGames,
        SearchWhiteOnChessDB,
        SearchWhiteOnWikipedia,
        SearchWhiteOnGoogle
    }

    private String query;

    public SearchMenu(Array<SearchEngine> searchEngines) {
        for (int i = 0; i < searchEngines.size; i++) {
            switch (searchEngines.get(i)) {
                case SearchWhiteOnChessGames:
                    addItem(ResourceManager.getSkinDrawable("icon-search"), TextKey.SEARCH_CHESSGAMES.translate(), "search-chessgames");
                    break;
                case SearchWhiteOnChessDB:
                    addItem(ResourceManager.getSkinDrawable("icon-search"), TextKey.SEARCH_CHESSDB.translate(), "search-chessdb");
                    break;
                case SearchWhiteOnWikipedia:
                    addItem(ResourceManager.getSkinDrawable("icon-search"), TextKey.SEARCH_WIKIPEDIA.translate(), "search-wikipedia");
                    break;
                case SearchWhiteOnGoogle:
                    addItem(ResourceManager.getSkinDrawable("icon-search"), TextKey.SEARCH_GOOGLE.translate(), "search-google");
                    break;
            }
        }

        ChessUtils.addSeparator(this);
        addItem(ResourceManager.getSkinDrawable("icon-cancel"), TextKey.CLOSE.translate(), "close");
    }

    public void search(final String query) {
        this.query = query;
        // Shows the menu centered on the stage's origin.
        showAt(0, 0);
    }

    protected void result(Object object) {
        String operation = object.toString();

        // An empty template marks no match: the close tag and cancel's -1 leave it empty, so no
        // page opens.
        String url = "";
        if (operation.equals("search-chessgames")) {
            url = "https://duckduckgo.com/?q=!ducky+site:chessgames.com+%s";
        } else if (operation.equals("search-chessdb")) {
            url = "https://duckduckgo.com/?q=!ducky+site:chess-db.com+%s+profile";
        } else if (operation.equals("search-wikipedia")) {
            url = "https://duckduckgo.com/?q=!ducky+site:en.wikipedia.org+%s";
        } else if (operation.equals("search-google")) {
            url = "http://www.google.com/search?q=%s";
        }

        if (!url.equals("")) {
            try {
                // The query is URL-encoded before filling %s, so "Player One" becomes "Player+One"
                // in the opened address.
                Gdx.net.openURI(String.format(url, URLEncoder.encode(query, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // An unsupported encoding is only logged; no page opens and no message is shown to
                // the user.
                Gdx.app.error("Aliyat", e.getMessage().toString());
            }
        }
    }
}
