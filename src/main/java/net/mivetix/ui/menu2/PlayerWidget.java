/*
 * Builds a button in the "player-widget" style that shows the account's avatar at 96 by 96 beside
 * a centered small label holding the user's display name.
 */
package net.mivetix.ui.menu2;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import net.cloud.client.Privacy;
import net.mivetix.app.AccountSettings;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;

public final class PlayerWidget extends Button {

	public PlayerWidget(Skin skin) {
		super(skin, "player-widget");

		Image image = new Image(
			ResourceManager.getInstance().getAvatarDrawable(AccountSettings.getInstance().getAccountField("avatar")));
		// The translated guest text stays unless a Privacy.account exists and the account is not a
		// guest; only then are the first and last name fields joined with one space.
		String name = TextKey.GUEST.translate();
		if (Privacy.account != null && !AccountSettings.getInstance().isGuest()) {
			AccountSettings account = AccountSettings.getInstance();
			name = account.getAccountField("first-name") + " " + account.getAccountField("last_name");
		}
		Label label = new Label(name, skin, "small");
		label.setAlignment(Align.center);
		add(image).size(96);
		add(label).growX();
	}

}
