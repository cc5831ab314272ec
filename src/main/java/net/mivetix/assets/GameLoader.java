/*
 * Loads a text file of chess games into a GameArray for libGDX's AssetManager. loadAsync parses
 * the file and leaves the result in a field; loadSync returns it and clears the field. The two
 * calls must therefore run in that order for one file at a time.
 */
package net.mivetix.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import net.mivetix.game.GameArray;
import net.mivetix.util.ChessUtils;

public final class GameLoader extends AsynchronousAssetLoader<GameArray, AssetLoaderParameters<GameArray>>
{
	private GameArray games;
	
	public GameLoader(final FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public final void loadAsync(final AssetManager manager, final String fileName, final FileHandle file, final AssetLoaderParameters<GameArray> parameter)
	{
		games = null;
		// If parsing throws, games stays null from the line above.
		games = ChessUtils.parseAllGames(file.readString());
	}

	@Override
	public final GameArray loadSync(final AssetManager manager, final String fileName, final FileHandle file, final AssetLoaderParameters<GameArray> parameter)
	{
		final GameArray games = this.games;
		this.games = null;
		return games;
	}

	@Override
	public final Array<AssetDescriptor> getDependencies(final String fileName, final FileHandle file, final AssetLoaderParameters<GameArray> parameter)
	{
		return null;
	}
}
