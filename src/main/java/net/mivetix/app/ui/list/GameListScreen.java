/*
 * Shows a scrollable list of chess games in one of four modes and hands the picked game to the
 * analysis screen. Callers set the mode and entries through showOpenings, showDatabase or
 * showPgnGames, each of which then calls enter. show builds the header, the per-mode menu actions
 * and either an opening browser or a table that refreshList fills. addContent relies on show
 * having already created listPane or openingsList for the current mode. In the two database modes
 * the last GamesResponse is kept, so a "..." button can fetch the next page and append it to the
 * list.
 */
package net.mivetix.app.ui.list;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.mivetix.app.ChessGame;
import net.mivetix.analytics.AnalyticsTracker;
import net.mivetix.api.GameApi;
import net.mivetix.listener.GamesListener;
import net.mivetix.pgn.PgnGame;
import net.mivetix.request.SearchParams;
import net.mivetix.response.GamesResponse;
import net.mivetix.game.GameArray;
import net.mivetix.platform.ResultCallback;
import net.mivetix.settings.Settings;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.screens.BaseScreen;
import net.mivetix.screen.games.GameBrowser;
import net.mivetix.ui.controls.GameListItem;
import net.mivetix.ui.menu.GameMenu;
import net.mivetix.ui.dialog.MessageDialog;
import net.mivetix.ui.dialog.WaitDialog;
import net.mivetix.search.ui.SearchMode;

public final class GameListScreen extends BaseScreen {

	/**
	 * Holds one of the Mode constants; it selects the title, menu actions, analytics event names
	 * and whether the paging button appears.
	 */
	int mode;
	/**
	 * Games currently listed; in database modes it grows as each new page is appended.
	 */
	GameArray entries = new GameArray();
	private GameBrowser openingsList;
	private ScrollPane listPane;
	private Table listTable;
	private GameMenu menu;
	/**
	 * Last server response in ALIYAT or PERSONAL mode; its params carry pageNum and its count
	 * limits paging, and refreshList reads it only in those modes.
	 */
	GamesResponse database;

	/**
	 * Construct the game list screen.
	 *
	 * @param game ChessGame object.
	 */
	public GameListScreen(final ChessGame game) {
		super(game);
	}

	/**
	 * Recreate list items.
	 */
	final void refreshList() {
		// The table is rebuilt from scratch each time, so a refresh after a page load does not
		// duplicate earlier rows.
		listTable.clearChildren();

		for (int i = 0; i < entries.size; i++) {
			PgnGame game = entries.get(i);
			listTable.add(new GameListItem(game, menu, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The rate-us counter rises by one per picked game and is saved right away.
					Settings.getInstance().setRateUsDisplayCount(Settings.getInstance().getRateUsDisplayCount() + 1);
					Settings.getInstance().save();

					if (mode == Mode.ALIYAT) {
						AnalyticsTracker.sendEvent("AliyatDB|Pick", null, -1);
					} else if (mode == Mode.PERSONAL) {
						AnalyticsTracker.sendEvent("PersonalDB|Pick", null, -1);
					} else if (mode == Mode.PGN) {
						AnalyticsTracker.sendEvent("PGN|Pick", null, -1);
					}

					ChessGame.showInterstitialAd();
					game.model.setModified(false);
					ChessGame.analysisScreen.setGame(game);
				}
			})).top().growX().row();

			// A 2-pixel light strip follows every row as a separator.
			Image sep = new Image(ResourceManager.getInstance().getWhiteDrawable());
			sep.setColor(Palette.LIGHT);
			listTable.add(sep).height(2).growX().row();
		}

		// The paging button appears only while the server reports more games than are listed, e.g.
		// count 120 with 50 entries shown.
		if ((mode == Mode.ALIYAT || mode == Mode.PERSONAL) && database.count > entries.size) {
			TextButton more = new TextButton("...", skin);
			more.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// params is the response's own object and is changed in place; after a
					// successful load, database is replaced, so the next press reads the new
					// response's params.
					SearchParams params = database.params;
					// The page number defaults to 1, so the first press asks for page 2.
					int pageNum = params.getInt("pageNum", 1) + 1;
					// A non-positive result becomes 1, e.g. a stored -1 gives 0 and page 1 is
					// requested.
					params.put("pageNum", pageNum <= 0 ? 1 : pageNum);
					final WaitDialog waitDialog = WaitDialog.showLoading();

					final GamesListener listener = new GamesListener() {
						@Override
						public void onResult(GamesResponse response, Exception e) {
							if (e == null) {
								// Both outcomes are posted to the render thread because they
								// change actors and dialogs.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										// Taking the new response updates the count and params
										// that the next press and the paging check use.
										database = response;
										entries.addAll(database.games);
										refreshList();
										waitDialog.hide();
									}
								});
							} else {
								// A failed page is asked for again by the next press.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										// Puts back the page number stored before the press, e.g.
										// stored 2, request for 3 fails, 2 is written again.
										params.put("pageNum", pageNum - 1);
										waitDialog.hide();
										MessageDialog.showMessage(TextKey.ERROR_TRY_AGAIN_LATER.translate());
									}
								});
							}
						}
					};

					// ALIYAT pages come from GameInfoCache.loadGame; PERSONAL pages come from
					// fetchUserGames.
					if (mode == Mode.ALIYAT) {
						GameApi.GameInfoCache.loadGame(params, listener);
					} else {
						GameApi.GameQuery.fetchUserGames(params, listener);
					}
				}
			});
			listTable.add(more).top().growX().row();
		}

		// An empty growing cell fills the leftover height so short lists stay at the top.
		listTable.add().grow().row();
	}

	/**
	 * Show openings list.
	 */
	public void showOpenings() {
		mode = Mode.OPENINGS;
		entries.clear();
		entries.addAll(ResourceManager.getInstance().queryGames("", "", "", "", 1));
		super.enter();
	}

	/**
	 * Show the games of a database search result.
	 */
	public void showDatabase(int mode, GamesResponse response) {
		database = response;
		// A simple search maps to ALIYAT; every other search mode maps to PERSONAL.
		if (mode == SearchMode.SIMPLE) {
			this.mode = Mode.ALIYAT;
		} else {
			this.mode = Mode.PERSONAL;
		}
		entries.clear();
		entries.addAll(response.games);
		super.enter();
	}

	/**
	 * Show the games read from a PGN file.
	 */
	public void showPgnGames(GameArray games) {
		mode = Mode.PGN;
		entries.clear();
		entries.addAll(games);
		super.enter();
	}

	/**
	 * Called when the back button is pressed.
	 */
	@Override
	public void goBack() {
		ChessGame.analysisScreen.enter();
	}

	@Override
	public void buildLandscapeLayout() {
	}

	/**
	 * Set up the header, game actions and content for the current mode.
	 */
	@Override
	public void show() {
		super.show();
		ChessGame.showBannerAd();
		String title = "";

		Array<GameMenu.GameAction> actions = new Array<GameMenu.GameAction>();
		// There is no default case, so an unknown mode leaves the title empty and the action list
		// empty.
		switch (mode) {
			case Mode.ALIYAT:
				AnalyticsTracker.sendEvent("AliyatDB|Search", null, -1);
				title = TextKey.ALIYAT_DB_SEARCH.translate();
				// The search icon returns to the analysis screen and reopens its database search
				// in simple mode.
				header.addRight(ResourceManager.getSkinDrawable("icon-search"), false, new ClickListener() {
					@Override
					public void clicked(final InputEvent event, final float x, final float y) {
						ChessGame.analysisScreen.enter();
						ChessGame.analysisScreen.openDatabase(SearchMode.SIMPLE, false);
					}
				});
				actions.addAll(
					GameMenu.GameAction.Info,
					GameMenu.GameAction.Share,
					GameMenu.GameAction.ViewLastPosition,
					GameMenu.GameAction.SearchWhitePlayerBio,
					GameMenu.GameAction.SearchBlackPlayerBio
				);
				break;
			case Mode.PERSONAL:
				AnalyticsTracker.sendEvent("PersonalDB|Search", null, -1);
				title = TextKey.MY_GAMES_SEARCH.translate();
				// Same as the ALIYAT icon but reopens the search in advanced mode.
				header.addRight(ResourceManager.getSkinDrawable("icon-search"), false, new ClickListener() {
					@Override
					public void clicked(final InputEvent event, final float x, final float y) {
						ChessGame.analysisScreen.enter();
						ChessGame.analysisScreen.openDatabase(SearchMode.ADVANCED, false);
					}
				});
				actions.addAll(
					GameMenu.GameAction.Info,
					GameMenu.GameAction.Share,
					GameMenu.GameAction.ViewLastPosition,
					GameMenu.GameAction.Separator,
					GameMenu.GameAction.Delete
				);
				break;
			case Mode.PGN:
				AnalyticsTracker.sendEvent("PGN|Open", null, -1);
				title = TextKey.OPEN_PGN.translate();
				actions.addAll(
					GameMenu.GameAction.Info,
					GameMenu.GameAction.Share,
					GameMenu.GameAction.ViewLastPosition
				);
				break;
			case Mode.OPENINGS:
				AnalyticsTracker.sendEvent("Opening|Open", null, -1);
				title = TextKey.OPENINGS.translate();
				actions.addAll(GameMenu.GameAction.ViewLastPosition);
				break;
		}
		header.addLeft(ResourceManager.getSkinDrawable("icon-back"), false, new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				ChessGame.analysisScreen.enter();
			}
		});
		contentTable.setBackground(skin.newDrawable("toolbar", Palette.DARK_GRAY));
		header.setTitle(title);

		// Openings use their own browser with its own pick callback; other modes get a fresh
		// table, scroll pane and menu on every show.
		if (mode == Mode.OPENINGS) {
			openingsList = new GameBrowser(new ResultCallback() {
				@Override
				public void onResult(final Object response, final Exception e) {
					PgnGame g = (PgnGame) response;
					ChessGame.showInterstitialAd();
					AnalyticsTracker.sendEvent("Opening|Pick", null, -1);
					ChessGame.analysisScreen.setGame(g);
				}
			});
		} else {
			listTable = new Table(skin);
			listTable.defaults().align(Align.top).pad(5);
			AccountService account = Privacy.account;
			listPane = new ScrollPane(listTable, skin);
			listPane.setFillParent(false);

			// The menu is built before refreshList because every row is given it.
			menu = new GameMenu(actions);
			refreshList();
		}
	}

	/**
	 * Add the header and the list to the content table.
	 */
	@Override
	public void addContent() {
		// The header takes the full width at a fixed height of 72 above the list.
		contentTable.add(header).growX().height(72f).row();
		if (mode != Mode.OPENINGS) {
			contentTable.add(listPane).fill().expand();
		} else {
			contentTable.add(openingsList).fill().expand();
		}
	}

	/**
	 * Modes are plain int constants; values returns a clone, so callers cannot change VALUES.
	 */
	static public final class Mode {
		public static final int ALIYAT = 1;
		public static final int PERSONAL = 2;
		public static final int PGN = 3;
		public static final int OPENINGS = 4;
		private static final int[] VALUES = {ALIYAT, PERSONAL, PGN, OPENINGS};

		public static int[] values() {
			return VALUES.clone();
		}

		protected Mode() {
		}
	}
}
