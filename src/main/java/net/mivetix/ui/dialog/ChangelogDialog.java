/*
 * Displays the changelog. It shows a bold title formatted with a version string, plus wrapped info
 * and message texts separated by a thin line inside a scroll pane, and a close button. The base
 * callback is null, so finish only hides the dialog. The close button then tells the constructor's
 * own callback true directly; cancel or dismiss report nothing.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.platform.ResultCallback;

public final class ChangelogDialog extends AppDialog {
    private ChangelogDialog(ResultCallback<Boolean> callback) {
        super("", null);

        // Turns on colour markup for the default label font. This changes the shared skin's font,
        // so the setting stays on for every label using that font after this dialog.
        skin.get(Label.LabelStyle.class).font.getData().markupEnabled = true;
        String changeLog = TextKey.CHANGELOG.format("1.0.0-beta4");

        // title label
        Label titleLabel = new Label(changeLog, skin, "bold");
        titleLabel.setAlignment(Align.center);

        Label infoLabel = new Label(TextKey.CHANGELOG_INFO.translate(), skin);
        infoLabel.setWrap(true);

        Image image = new Image(ResourceManager.getInstance().getWhiteDrawable());
        image.setColor(Palette.LIGHT);

        Label messageLabel = new Label(TextKey.CHANGELOG_MESSAGE.translate(), skin);
        messageLabel.setWrap(true);

        TextButton closeButton = new TextButton(TextKey.CLOSE.translate(), skin);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Here callback resolves to the constructor parameter, not the null field, so
                // finish only hides the dialog and the next line delivers the result.
                finish(true);
                if (callback != null)
                    callback.onResult(true, null);
            }
        });

        Table infoTable = new Table(getSkin());
        infoTable.add(infoLabel).padTop(20).grow().row();
        // A 2-high white drawable tinted Palette.LIGHT serves as the divider between the two
        // texts.
        infoTable.add(image).height(2).padBottom(30).padTop(30).growX().row();
        infoTable.add(messageLabel).padBottom(20).grow();

        // Wrapping the texts in a scroll pane keeps long changelog text inside the fixed 600 by
        // 600 area.
        ScrollPane scrollPane = new ScrollPane(infoTable, getSkin());

        getContentTable().add(titleLabel).padBottom(20).growX().row();
        getContentTable().add(scrollPane).width(600f).height(600f).row();
        getButtonTable().add(closeButton).width(600f).row();
    }

    public static void open(ResultCallback<Boolean> cb) {
        new ChangelogDialog(cb).show(ChessGame.stage);
    }
}
