/*
 * Defines the platform services the game calls, with desktop defaults. Text input goes through
 * libGDX's dialog, the OS name and architecture come from system properties, and engine paths are
 * built as engine/name-platform-architecture. Subclasses must provide speak, share and openFile.
 */
package net.mivetix.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;

import net.mivetix.ui.controls.NumberField;
import net.mivetix.util.Log;

public abstract class Platform
{
	public static final String[] PGN_EXTENSIONS = new String[] {"pgn"};
	public static final String[] IMAGE_EXTENSIONS = new String[] {"jpg", "jpeg", "png"};
	/**
	 * Each method only logs that it is not implemented; both getters return an empty string, and
	 * openFile never calls its callback.
	 */
	public static final Platform STUB = new Platform()
	{
		final private void unsupported(final String method)
		{
			Log.log(method + " not implemented!");
		}

		@Override
		public final String getPlatform()
		{
			unsupported("getPlatform");
			return "";
		}
	
		@Override
		public final String getArchitecture()
		{
			unsupported("getArchitecture");
			return "";
		}

		@Override
		public final void speak()
		{
			unsupported("speak");
		}

		@Override
		public final void share(final String text)
		{
			unsupported("share");
		}

		@Override
		public final void openFile(final String title, final ResultCallback<FileHandle> cbk)
		{
			unsupported("openFile");
		}
	};

	public abstract void speak();
	public abstract void share(final String text);
	public abstract void openFile(final String title, final ResultCallback<FileHandle> cbk);

	public void showTextInput(final NumberField field)
	{
        // Cancel leaves the field unchanged; the message text serves as both the title and the
        // hint.
        Gdx.input.getTextInput(new Input.TextInputListener()
        {
            @Override public final void canceled()
            {
            }

            @Override public final void input(final String text)
            {
            	field.setText(text);
            }
        }, field.getMessageText(), field.getText(), field.getMessageText());
        
	}

	public String getPlatform()
	{
		return System.getProperty("os.name");
	}

	public String getArchitecture()
	{
		return System.getProperty("os.arch");
	}

	public String getEnginePath(final String engine)
	{
		return Gdx.files.internal("engine/" + engine + "-" + getPlatform() + "-" + getArchitecture()).file().getAbsolutePath();
	}
}
