/*
 * Builds the analysis screen's toolbar: a navy-tinted table holding the player controls, a board
 * flip button and a game info button, packed to its preferred size. The flip button calls back
 * into the owning screen, while the info button and the controls go through the screen's static
 * editGameInfo and currentGame. createIconButton is a shared helper that makes a button from two
 * tints of one skin drawable.
 */
package net.mivetix.ui.board.controls;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.theme.Palette;
import net.mivetix.app.ui.analysis.AnalysisScreen;
import net.mivetix.ui.controls.PlayerControls;

public final class BoardToolbar extends Table {

  private final AnalysisScreen owner;

  /**
   * The player controls are bound to whatever game AnalysisScreen.currentGame holds when the
   * toolbar is built.
   */
  public BoardToolbar(AnalysisScreen owner) {
    super(ResourceManager.getInstance().skin);
    this.owner = owner;
    skin = ResourceManager.getInstance().skin;
    setBackground(skin.getDrawable("toolbar"));
    setColor(Palette.NAVY);
    defaults().pad(5);

    invertButton = createIconButton("icon-circle-invert", new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        BoardToolbar.this.owner.flipBoard();
      }
    });

    infoButton = createIconButton("icon-circle-info", new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AnalysisScreen.editGameInfo();
      }
    });

    playerControls = new PlayerControls(AnalysisScreen.currentGame);
    add(playerControls);
    add(invertButton);
    add(infoButton);

    // Sizes the table to its children, so no layout pass is needed before the first draw.
    pack();
  }

  /**
   * Uses the named skin drawable tinted LIGHT for the normal state and LIGHT_SHADE for the pressed
   * state, and attaches the given listener.
   */
  public static ImageButton createIconButton(String name,
      ClickListener listener) {
    Drawable up = ResourceManager.getInstance().skin.newDrawable(name,
        Palette.LIGHT);
    Drawable down = ResourceManager.getInstance().skin.newDrawable(name,
        Palette.LIGHT_SHADE);
    ImageButton button = new ImageButton(up, down);
    button.addListener(listener);
    return button;
  }

  private Skin skin;
  private ImageButton invertButton;
  private ImageButton infoButton;
  /**
   * Public so other code can reach the controls after construction.
   */
  public PlayerControls playerControls;
}
