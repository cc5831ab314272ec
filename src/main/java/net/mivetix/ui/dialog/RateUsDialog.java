/*
 * Asks the user to rate the app, with three buttons that write a choice to Settings, save it and
 * close the dialog. The rate and never buttons both call markAlreadyRatedUs. The later button
 * instead resets the display count to zero. Only the rate button also opens an external link,
 * chosen by the running platform type. No callback is given to the base dialog, so the result
 * exists only in the saved settings.
 */
package net.mivetix.ui.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.theme.Palette;
import net.mivetix.settings.Settings;

@SuppressWarnings("ALL")
public final class RateUsDialog extends AppDialog {

	private RateUsDialog() {
		super("", null);

		Label titleLabel = new Label(TextKey.RATE_US.translate(), skin, "bold");
		titleLabel.setAlignment(Align.center);

		Image itemDivider = new Image(ResourceManager.getInstance().getWhiteDrawable());
		itemDivider.setColor(Palette.LIGHT);

		Label messageLabel = new Label(TextKey.RATE_US_MESSAGE.translate(), skin);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		TextButton rateButton = new TextButton(TextKey.RATE_US_NOW.translate(), skin);
		rateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Settings are saved before anything else, so the choice is stored even if opening
				// the link fails.
				Settings.getInstance().markAlreadyRatedUs();
				Settings.getInstance().save();

				// The dialog closes before the link opens, so it is already gone when the app
				// hands the link off.
				dismiss();

				// Empty means no link is known for this platform; any type other than Android, iOS
				// or Desktop keeps it empty.
				String url = "";
				if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
					url = "https://play.google.com/store/apps/details?id=com.example.game";
				} else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
					url = "https://itunes.apple.com/es/app/angry-birds/id343200656?mt=8";
				} else if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
					url = "http://game.example";
				}

				// Skips openURI when no platform branch matched.
				if (!url.equals("")) {
					Gdx.net.openURI(url);
				}
			}
		});

		TextButton laterButton = new TextButton(TextKey.RATE_US_LATER.translate(), skin);
		laterButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only the display count is reset; the rated flag stays unset.
				Settings.getInstance().setRateUsDisplayCount(0);
				Settings.getInstance().save();

				dismiss();
			}
		});

		TextButton noButton = new TextButton(TextKey.RATE_US_NEVER.translate(), skin);
		noButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Writes the same flag as the rate button, so the two choices are stored the same
				// way in settings.
				Settings.getInstance().markAlreadyRatedUs();
				Settings.getInstance().save();

				dismiss();
			}
		});

		getContentTable().add(titleLabel).growX().row();

		getContentTable().add(itemDivider).height(2).padTop(20).growX().row();

		getContentTable().add(messageLabel).padTop(20).width(600).fill().expand().row();

		getButtonTable().add(rateButton).padTop(20).width(600).fill().expand().row();
		getButtonTable().add(laterButton).padTop(10).width(600).fill().expand().row();
		getButtonTable().add(noButton).padTop(30).width(600).fill().expand().row();

	}

	public static void open() {
		RateUsDialog rateUsModal = new RateUsDialog();
		rateUsModal.show(ChessGame.stage);
	}

}
