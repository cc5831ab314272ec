/*
 * Builds the about page inside the scrollable content: credit labels, labels and buttons that open
 * web pages, a button that runs a game search and opens the results in the game list screen, and a
 * changelog button. The header's back icon and goBack() both return to the analysis screen. All
 * widgets are rebuilt on every show().
 */
package net.mivetix.screens.about;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.api.GameApi;
import net.mivetix.listener.GamesListener;
import net.mivetix.model.Flag;
import net.mivetix.request.SearchParams;
import net.mivetix.response.GamesResponse;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.screens.ScrollableScreen;
import net.mivetix.ui.dialog.ChangelogDialog;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.WaitDialog;
import net.mivetix.search.ui.SearchMode;

public final class AboutScreen extends ScrollableScreen {
    @Override
    public final void goBack() {
        ChessGame.analysisScreen.enter();
    }

    public AboutScreen(ChessGame chessGame) {
        // An empty title is passed up because the real title is translated and set in show(),
        // overwriting the empty one that super.show() applies.
        super("icon-info-dialog", "", chessGame);
    }

    @Override
    public final void show() {
        super.show();
        // Overrides the background of the content table that super.show() just created.
        this.content.setBackground(this.skin.newDrawable("toolbar", Palette.DARK_GRAY_SHADE));
        this.header.setTitle(TextKey.ABOUT.translate() + " " + "Aliyat Chess");
        this.header.addLeft(ResourceManager.getSkinDrawable("icon-back"), false, new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                ChessGame.analysisScreen.enter();
            }
        });
        Label devBy = new Label(TextKey.DEVELOPED_BY_MIVETIX.translate(), this.skin);
        // Markup is turned on in the font data of the skin's default label style, so color tags
        // like [#RRGGBB]text[] are drawn as colour and not as literal text. The change affects
        // every label that uses that font.
        this.skin.get(Label.LabelStyle.class).font.getData().markupEnabled = true;
        Label labelLink = new Label(String.format("%s %s (%s) \n- [#7DB9FE]%s[] -", "Aliyat Chess", "1.0.0-beta4", "robert", "http://www.sample-app.example".replace("http://www.", "")), this.skin);
        // The listener is on the whole label, so a tap anywhere on it opens the page, not only on
        // the coloured text.
        labelLink.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI("http://www.sample-app.example");
            }
        });
        labelLink.setAlignment(Align.center);
        labelLink.setWrap(true);
        Image authorImage = new Image(ResourceManager.getInstance().cartoonTexture);
        // Markup must be enabled separately for the "small" style's font as well.
        Label.LabelStyle labelStyle = this.skin.get("small", Label.LabelStyle.class);
        labelStyle.font.getData().markupEnabled = true;
        // The translated CARTOON_AUTHOR text is used as a format string, so it needs one %s for
        // the coloured link.
        Label labelToonAuthor = new Label(String.format(TextKey.CARTOON_AUTHOR.translate(), "[#7DB9FE]" + "http://www.cartoon-blog.example".replace("http://www.", "") + "[]"), labelStyle);
        labelToonAuthor.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI("http://www.cartoon-blog.example");
            }
        });
        labelToonAuthor.setAlignment(Align.center);
        labelToonAuthor.setWrap(true);
        Label tributeLabel = new Label(TextKey.TRIBUTE.translate(), this.skin);
        tributeLabel.setAlignment(Align.center);
        tributeLabel.setWrap(true);
        TextButton btnTributeName = new TextButton(TextKey.TRIBUTE_BIO.translate(), this.skin);
        btnTributeName.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI(TextKey.TRIBUTE_BIO_URL.translate());
            }
        });
        TextButton btnTributeGames = new TextButton(TextKey.TRIBUTE_GAMES.translate(), this.skin);
        btnTributeGames.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                // The query is built afresh on each click: a fixed white-player name,
                // ignore-colours set to Yes, and a year range 1900–1944 passed as strings.
                SearchParams grauModel = new SearchParams();
                grauModel.setWhitePlayer("Roberto Grau");
                grauModel.setIgnoreColors(Flag.Yes);
                grauModel.setDateYearFrom("1900");
                grauModel.setDateYearTo("1944");
                // The wait dialog goes up before the request and is hidden on every result path
                // inside the posted runnable.
                final WaitDialog waitDialog = WaitDialog.showLoading();
                GameApi.GameInfoCache.loadGame(grauModel, new GamesListener() {
                    @Override
                    public final void onResult(final GamesResponse gamesResponse, final Exception exc) {
                        // The response is read only when exc is null.
                        // Widget work runs on the render thread through postRunnable, whatever
                        // thread delivers the result.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public final void run() {
                                waitDialog.hide();
                                if (exc == null) {
                                    // A count of 0 shows the no-matches message; any positive
                                    // count, say 12, opens the game list in SIMPLE search mode
                                    // with that response.
                                    if (gamesResponse.count > 0) {
                                        ChessGame.gameListScreen.showDatabase(SearchMode.SIMPLE, gamesResponse);
                                    } else {
                                        MessageDialog.showMessage(TextKey.NO_MATCHES_FOUND.translate());
                                    }
                                }
                                else {
                                    // Any non-null exception produces only the generic try-again
                                    // message; the response is not examined.
                                    MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
                                }
                            }
                        });
                    }
                });
            }
        });
        // Rows appear in the order they are added: credit, separator, link, image, illustration
        // credit, tribute section, separator, external resources, separator, changelog.
        addRow(devBy);
        addSeparator();
        this.content.add(labelLink).center().padTop(30.0f).growX().row();
        // The image gets a fixed 600 by 600 cell, whatever the texture's own size.
        this.content.add(authorImage).size(600.0f, 600.0f).padTop(20.0f).row();
        this.content.add(labelToonAuthor).center().growX().row();
        this.content.add(tributeLabel).center().padTop(20.0f).growX().row();
        this.content.add(btnTributeName).center().padTop(20.0f).growX().row();
        this.content.add(btnTributeGames).center().padBottom(20.0f).growX().row();
        addSeparator();
        Label externalResources = new Label(TextKey.EXTERNAL_RESOURCES.translate(), this.skin);
        externalResources.setAlignment(Align.center);
        TextButton btnIcons8 = new TextButton("icons8.com", this.skin);
        btnIcons8.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI("https://icons8.com");
            }
        });
        TextButton btnScidEco = new TextButton("SCID ECO", this.skin);
        btnScidEco.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI("http://scidvspc.sourceforge.net/doc/ECO.htm");
            }
        });

        TextButton btnStockFish = new TextButton("Stockfish", this.skin);
        btnStockFish.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI("https://stockfishchess.org/download/");
            }
        });
        this.content.add(externalResources).center().padTop(30.0f).growX().row();
        this.content.add(btnIcons8).center().padTop(20.0f).padBottom(20.0f).growX().row();
        this.content.add(btnScidEco).center().padTop(20.0f).padBottom(20.0f).growX().row();
        this.content.add(btnStockFish).center().padTop(20.0f).padBottom(20.0f).growX().row();
        addSeparator();
        // The version string fills the CHANGELOG text's placeholder through format().
        TextButton showChangelog = new TextButton(TextKey.CHANGELOG.format(new Object[]{"1.0.0-beta4"}), this.skin);
        showChangelog.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent inputEvent, float x, float y) {
                ChangelogDialog.open(null);
            }
        });
        this.content.add(showChangelog).center().padTop(20.0f).growX().row();
        // An empty growing cell at the end takes up leftover height, so the rows above stay at the
        // top when the content is shorter than the viewport.
        this.content.add().grow();
    }
}
