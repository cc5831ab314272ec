/*
 * Draws a navy title bar with a centred bold label between a left and a right icon group. Each
 * side group is 100 units wide and fills the bar's height, and the label takes the rest of the
 * width. Callers add tinted clickable icons through addLeft and addRight, each with an optional
 * separator, and can replace the label text through setTitle.
 */
package net.mivetix.ui.board.controls;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;

public final class TitleBar extends Table {
  private HorizontalGroup leftGroup;
  private HorizontalGroup rightGroup;
  private Label titleLabel;

  public TitleBar() {
    super(ResourceManager.getInstance().skin);
    setBackground(getSkin().getDrawable("toolbar"));
    setColor(Palette.NAVY);

    leftGroup = new HorizontalGroup().left().space(5);
    rightGroup = new HorizontalGroup().right().space(5);
    // Until setTitle is called, the label shows the translated TextKey.ALIYAT text.
    titleLabel = new Label(TextKey.ALIYAT.translate(), getSkin(), "bold");
    titleLabel.setAlignment(Align.center);
    titleLabel.setColor(Palette.LIGHT);
    // The fixed side widths keep the title centred whatever icons are added.
    add(leftGroup).width(100).growY();
    add(titleLabel).grow();
    add(rightGroup).width(100).growY();
  }

  /**
   * Icons are appended in call order; a separator, when requested, goes before the icon, on its
   * side toward the bar's left edge.
   */
  public void addLeft(Drawable drawable, boolean drawSeparator, ClickListener listener) {
    Image actor = new Image(drawable);
    actor.setColor(Palette.LIGHT);
    if (drawSeparator) {
      Image separator = new Image(ResourceManager.getSkinDrawable("title-left"));
      separator.setColor(Palette.LIGHT);
      leftGroup.addActor(separator);
    }
    actor.addListener(listener);
    leftGroup.addActor(actor);
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  /**
   * Mirrors addLeft: the separator goes after the icon, on its side toward the right edge, so the
   * right group reads icon, separator, icon, separator.
   */
  public void addRight(Drawable drawable, boolean drawSeparator,
      ClickListener listener) {
    Image actor = new Image(drawable);
    actor.setColor(Palette.LIGHT);
    rightGroup.addActor(actor);
    if (drawSeparator) {
      Image separator = new Image(ResourceManager.getSkinDrawable("title-right"));
      separator.setColor(Palette.LIGHT);
      rightGroup.addActor(separator);
    }
    // The listener is attached to the icon only, so clicks on the separator do nothing.
    actor.addListener(listener);
  }
}
