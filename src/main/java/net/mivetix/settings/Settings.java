package net.mivetix.settings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.UUID;

import b.a.a.c;
import b.a.a.a.a_2;

/**
 * Container for application settings.
 */
public final class Settings
{
	public static byte[] SECRET_KEY = new byte[32];
	
	public c values;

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
			final a_2 serializer = new a_2();
			KeyProvider.getInstance();
			values = (c) serializer.a(KeyProvider.decrypt(settingsFile().readBytes()));
		}
		catch (Exception e)
		{
			// Missing or unreadable settings file: start with empty settings
			values = new c();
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

	private void setUsername(final String nom)
	{
		values.put("username", nom);
	}

	private void setPassword(final String nom)
	{
		values.put("password", nom);
	}

	/**
	 * @return Gets saved username.
	 */
	public final String getUsername()
	{
		return values.a("username", "");
	}

	/**
	 * @return Identifier generated once per installation and stored in the settings.
	 */
	public final String getInstallUUID()
	{
		final String uuid;
		if (values.containsKey("installUUID"))
			uuid = values.g("installUUID");
		else
		{
			uuid = UUID.randomUUID().toString();
			values.put("installUUID", uuid);
			save();
		}

		return uuid;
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
		return values.a("rateUsDisplayCount", 0);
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
		return values.a("password", "");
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
		return values.a("lastChangelogVersion", "");
	}

	/**
	 * Saves settings to disk.
	 */
	public final void save()
	{
		KeyProvider.getInstance();
		final byte[] fileBytes = c.a(values).getBytes();
		settingsFile().writeBytes(Crypto.encrypt(fileBytes, KeyProvider.deriveKey()), false);
	}
}
