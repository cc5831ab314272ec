package net.mivetix.settings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.UUID;

import lib.json.data.JsonMap;
import org.json.simple.parser.JSONParser;

/**
 * Container for application settings.
 */
public final class Settings
{
	public static byte[] SECRET_KEY = new byte[32];
	
	public JsonMap values;

	private static Settings instance;
	public static Settings getInstance()
	{
		if (instance == null)
			instance = new Settings();
		return instance;
	}

	/**
	 * Create a new instance of <c>Settings</c>, tries to load from disk.
	 * @see #settingsFile()
	 */
	private Settings()
	{
		try
		{
			final JSONParser parser = new JSONParser();
			KeyProvider.getInstance();
			values = (JsonMap) parser.parse(KeyProvider.decrypt(settingsFile().readBytes()), JsonMap.FACTORY);
		}
		catch (Exception e)
		{
			// Missing or unreadable settings file: start with empty settings
			values = new JsonMap();
		}
	}

	/**
	 * @return The path to the settings file.
	 */
	private static FileHandle settingsFile()
	{
		return Gdx.app.getType() == Application.ApplicationType.Desktop
			? Gdx.files.external(".aliyatcfg")
			: Gdx.files.local(".aliyatcfg");
	}

	private void setUsername(final String username)
	{
		values.put("username", username);
	}

	private void setPassword(final String password)
	{
		values.put("password", password);
	}

	/**
	 * @return Gets saved username.
	 */
	public final String getUsername()
	{
		return values.getString("username", "");
	}

	/**
	 * @return Identifier generated once per installation and stored in the settings.
	 */
	public final String getInstallUUID()
	{
		final String uuid;
		if (values.containsKey("installUUID"))
			uuid = values.getString("installUUID");
		else
		{
			uuid = UUID.randomUUID().toString();
			values.put("installUUID", uuid);
			save();
		}

		return uuid;
	}

	/**
	 * @return Random guest password generated once per installation and stored in the settings.
	 */
	public final String getGuestPassword()
	{
		if (!values.containsKey("guestPassword"))
		{
			values.put("guestPassword", UUID.randomUUID().toString());
			save();
		}
		return values.getString("guestPassword");
	}
	
	
	/**
	 * Records that the user has already rated the app.
	 */
	public final void markAlreadyRatedUs()
	{
		values.put("alreadyRatedUs", true);
	}
	
	/**
	 * @return A count of the number of times <code>RATE US</code> has been shown.
	 */
	public final int getRateUsDisplayCount()
	{
		return values.getInt("rateUsDisplayCount", 0);
	}
	
	/**
	 * Sets the display count on the <code>RATE US</code> alert.
	 * @param count Number of times the alert has been shown.
	 */
	public final void setRateUsDisplayCount(final int count)
	{
		values.put("rateUsDisplayCount", count);
	}

	/**
	 * @return Saved password, or an empty string if none stored.
	 */
	public final String getPassword()
	{
		return values.getString("password", "");
	}

	/**
	 * Sets online username and password to settings file.
	 */
	public final void saveCredentials(final String username, final String password)
	{
		setUsername(username);
		setPassword(password);
		save();
	}
	
	/**
	 * Stores whether the "sign out" process is executing.
	 * When set, it also clears the saved username and password.
	 */
	public final void setSigningOut(final boolean value)
	{
		if (value)
		{
			setUsername("");
			setPassword("");
			save();
		}

		values.put("signingOut", value);
		save();
	}

	/**
	 * @return <c>true</c> if both a username and a password are saved.
	 */
	public final boolean hasCredentials()
	{
		return !getUsername().equals("") && !getPassword().equals("");
	}
	
	public final String getLastChangelogVersion()
	{
		return values.getString("lastChangelogVersion", "");
	}

	/**
	 * Saves settings to disk.
	 */
	public final void save()
	{
		KeyProvider.getInstance();
		final byte[] fileBytes = JsonMap.toJson(values).getBytes();
		settingsFile().writeBytes(Crypto.encrypt(fileBytes, KeyProvider.deriveKey()), false);
	}
}
