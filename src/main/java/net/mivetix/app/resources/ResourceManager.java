/*
 * A lazily created singleton that holds the UI skin, textures, sounds and a cache of decoded
 * avatar textures. It also keeps one AssetManager per libGDX file type and the opening database.
 * Drawable getters build skin keys as "theme-name", taking the board or pieces theme from
 * GameConfig unless a theme is passed in. Static query helpers read the opening database and turn
 * rows into PgnGame entries or ECO codes. The skin field is never assigned here, so it must be set
 * before any drawable getter runs. dispose releases everything and clears the singleton, so the
 * next getInstance builds a fresh one.
 */
package net.mivetix.app.resources;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;

import net.mivetix.app.GameConfig;
import chess.IgnoredSymbols;
import net.mivetix.game.GameArray;
import chess.game.GameRecord;
import net.mivetix.pgn.PgnGame;
import net.mivetix.database.OpeningDatabase;
import net.mivetix.database.OpeningQuery;
import net.mivetix.util.ChessUtils;
import net.mivetix.assets.GameLoader;

public final class ResourceManager implements Disposable {
    /**
     * Components are scaled from 0..255 to the 0..1 floats Color expects; for example 66 / 255
     * gives about 0.259.
     */
    public static final Color backgroundColor = new Color(24 / 255.0f, 66 / 255.0f, 75 / 255.0f, 1.0f);
    /**
     * One shared Json instance that writes standard JSON output.
     */
    public static Json json = new Json(JsonWriter.OutputType.json);

    /**
     * Null until the first getInstance call, and null again after dispose.
     */
    private static ResourceManager instance;

    /**
     * Every skin-based getter dereferences this, so it must be assigned before they are used.
     */
    public Skin skin;

    public Texture cartoonTexture;
    public Texture backgroundTexture;
    public Sound moveSound;
    public Sound captureSound;

    // Decoded avatar textures, keyed by their Base64 source
    private ObjectMap<String, Texture> avatarCache = new ObjectMap<String, Texture>();

    public AssetManager internalAssets;
    private AssetManager localAssets;
    private AssetManager externalAssets;
    private AssetManager absoluteAssets;
    private AssetManager classpathAssets;

    public OpeningDatabase database;

    /**
     * Each file type has its own manager and a GameLoader bound to the matching resolver, so
     * GameArray assets resolve from that location.
     */
    private ResourceManager() {
        internalAssets = new AssetManager();
        internalAssets.setLoader(GameArray.class, new GameLoader(new InternalFileHandleResolver()));
        // Registering the internal manager with Texture lets managed textures loaded through it be
        // reloaded after a GL context loss.
        Texture.setAssetManager(internalAssets);

        localAssets = new AssetManager();
        localAssets.setLoader(GameArray.class, new GameLoader(new LocalFileHandleResolver()));

        externalAssets = new AssetManager();
        externalAssets.setLoader(GameArray.class, new GameLoader(new ExternalFileHandleResolver()));

        absoluteAssets = new AssetManager();
        absoluteAssets.setLoader(GameArray.class, new GameLoader(new AbsoluteFileHandleResolver()));

        classpathAssets = new AssetManager();
        classpathAssets.setLoader(GameArray.class, new GameLoader(new ClasspathFileHandleResolver()));

        database = new OpeningDatabase();
    }

    /**
     * Goes through getInstance, so it creates the singleton if none exists yet.
     */
    public static Drawable getSkinDrawable(String name) {
        return getInstance().skin.getDrawable(name);
    }

    public static ResourceManager getInstance() {
        if (instance == null)
            instance = new ResourceManager();
        return instance;
    }

    /**
     * The theme comes first: joinWithDash("rows", "blue") gives "blue-rows".
     */
    public static String joinWithDash(String name, String theme) {
        return theme + "-" + name;
    }

    /**
     * Columns 1 to 4 are ECO, Event, Site and moves. They are joined into a tag header followed by
     * the movetext. Rows whose text yields no first move are skipped, and no rows gives an empty
     * GameArray.
     */
    public static GameArray queryGames(String id, String eco, String name, String variation, int pageNo) {
        GameArray games = new GameArray();

        OpeningQuery openingQuery = new OpeningQuery();
        // Each call returns one page of matches, selected by pageNo.
        DatabaseCursor cursor = openingQuery.queryOpenings(id, eco, name, variation, pageNo);
        while (cursor.next()) {
            // A row with ECO "B20", Event "Sicilian", Site "x" and moves "1. e4 c5" becomes "[ECO
            // \"B20\"] [Event \"Sicilian\"] [Site \"x\"] 1. e4 c5".
            String game = String.format(
                    "[ECO \"%s\"] [Event \"%s\"] [Site \"%s\"] %s",
                    cursor.getString(1), // ECO
                    cursor.getString(2), // Event
                    cursor.getString(3),  // Site
                    cursor.getString(4)); // Moves

            GameRecord record = ChessUtils.parseFirstGame(game);
            if (record != null) {
                // The raw movetext is kept as a tag on the game record as well.
                record.setTag("Moves", cursor.getString(4));
                // The PgnGame keeps both the parsed record and the full header-plus-movetext
                // string.
                games.add(new PgnGame(record, game));
            }
        }
        cursor.close();

        return games;
    }

    public static Drawable getThemedDrawable(String name) {
        // Uses the current board theme; pieces use a separate theme in getPieceDrawable.
        return getInstance().skin.getDrawable(joinWithDash(name, GameConfig.getInstance().getBoardTheme()));
    }

    public static Image createLoadingImage() {
        Image loadingImage = new Image(getSkinDrawable("loading"));
        // Centering the origin makes the rotation below spin the image in place rather than around
        // a corner.
        loadingImage.setOrigin(Align.center);
        // In scene2d, a negative rotation turns clockwise, so the image makes one full clockwise
        // turn per second, repeated without end.
        loadingImage.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
        return loadingImage;
    }

    public static String queryEco(String fen) {
        OpeningQuery openingQuery = new OpeningQuery();
        // The FEN is passed in the id position, with empty ECO, name and variation filters, and
        // page 1 is read.
        DatabaseCursor cursor = openingQuery.queryOpenings(fen, "", "", "", 1);
        // Column 1 of the first row holds the ECO code; an empty string is returned when nothing
        // matches.
        String eco = (cursor.next()) ? cursor.getString(1) : "";
        cursor.close();
        return eco;
    }

    public final AssetManager getAssetManager(Files.FileType fileType) {
        // A null fileType makes the switch throw a NullPointerException.
        switch (fileType) {
            case Classpath:
                return classpathAssets;
            case Internal:
                return internalAssets;
            case External:
                return externalAssets;
            case Absolute:
                return absoluteAssets;
            case Local:
                return localAssets;
        }
        // Reached only when fileType matches none of the cases above, which falls back to the
        // internal manager.
        return internalAssets;
    }

    // Drawables

    public final Drawable getFrameDrawable(int position) {
        String theme = GameConfig.getInstance().getBoardTheme();
        // Any value other than top, bottom or left maps to the right frame; for example,
        // Align.center gives "frame-right".
        String name =
                position == Align.top ? "frame-top" :
                        position == Align.bottom ? "frame-bottom" :
                                position == Align.left ? "frame-left" : "frame-right";
        return skin.getDrawable(joinWithDash(name, theme));
    }

    public final Drawable getCoordinateDrawable(int coordinate, String theme) {
        // Unlike the frame, row and column getters, the theme here comes from the caller, not
        // GameConfig.
        return skin.getDrawable(joinWithDash(IgnoredSymbols.coordinateName(coordinate), theme));
    }

    public final Drawable getRowsDrawable(boolean inverted) {
        String theme = GameConfig.getInstance().getBoardTheme();
        String name = inverted ? "rows-inverted" : "rows";
        return skin.getDrawable(joinWithDash(name, theme));
    }

    public final Drawable getWhiteDrawable() {
        return skin.getDrawable("white");
    }

    public final Drawable getPieceDrawable(int piece) {
        return getPieceDrawable(piece, GameConfig.getInstance().getPiecesTheme());
    }

    /**
     * Negative ids are white and positive ids are black, with magnitudes 1 to 6 for knight,
     * bishop, rook, queen, pawn and king. For example, -4 with theme "blue" resolves to "blue-wq".
     * Zero or any magnitude above 6 throws.
     */
    public final Drawable getPieceDrawable(int piece, String theme) {
        String pieceName;
        if (piece == -6) pieceName = "wk";
        else if (piece == -5) pieceName = "wp";
        else if (piece == -4) pieceName = "wq";
        else if (piece == -3) pieceName = "wr";
        else if (piece == -2) pieceName = "wb";
        else if (piece == -1) pieceName = "wn";
        else if (piece == 6) pieceName = "bk";
        else if (piece == 5) pieceName = "bp";
        else if (piece == 4) pieceName = "bq";
        else if (piece == 3) pieceName = "br";
        else if (piece == 2) pieceName = "bb";
        else if (piece == 1) pieceName = "bn";
        else throw new RuntimeException(piece + "'is not a valid piece id.");

        // Builds the same "theme-name" key that joinWithDash produces.
        return skin.getDrawable(theme + "-" + pieceName);
    }

    public final Drawable getColsDrawable(boolean inverted) {
        String theme = GameConfig.getInstance().getBoardTheme();
        String name = inverted ? "cols-inverted" : "cols";
        return skin.getDrawable(joinWithDash(name, theme));
    }

    public final Drawable getAvatarDrawable(String src) {
        // An empty string selects the generic avatar; a null src throws on equals.
        if (src.equals("")) {
            return getSkinDrawable("unknown-user");
        } else {
            if (!avatarCache.containsKey(src)) {
                // decodeLines accepts Base64 text that contains line breaks.
                byte[] imageBytes = Base64Coder.decodeLines(src);
                Pixmap pixmap = new Pixmap(imageBytes, 0, imageBytes.length);

                Texture texture = new Texture(pixmap);

                avatarCache.put(src, texture);

                // The Texture keeps its own copy of the image, so the Pixmap can be freed right
                // after upload.
                pixmap.dispose();

            }

            // Each call wraps the shared cached texture in a new drawable; the texture itself is
            // decoded only once per distinct src.
            return new TextureRegionDrawable(new TextureRegion(avatarCache.get(src)));
        }
    }

    /**
     * The asset managers and avatar textures are released first, then the database is closed. A
     * close failure is only printed, so the reference is still cleared and the singleton reset.
     */
    @Override
    public final void dispose() {
        internalAssets.dispose();
        localAssets.dispose();
        externalAssets.dispose();
        absoluteAssets.dispose();
        classpathAssets.dispose();
        for (Texture texture : avatarCache.values())
            texture.dispose();
        try {
            // The inner database handle is closed directly on the OpeningDatabase's field.
            database.database.closeDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        database.database = null;
        Gdx.app.log("SQLite", "close");
        // Clearing the singleton means later getInstance calls construct new managers and a new
        // database.
        instance = null;
    }
}
