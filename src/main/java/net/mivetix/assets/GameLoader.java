package net.mivetix.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import net.mivetix.game.ActorArray;
import net.mivetix.util.ChessUtils;

public final class GameLoader extends AsynchronousAssetLoader<ActorArray, AssetLoaderParameters<ActorArray>>
{
	private ActorArray games;
	
	public GameLoader(final FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public final void loadAsync(final AssetManager manager, final String fileName, final FileHandle file, final AssetLoaderParameters<ActorArray> parameter)
	{
		games = null;
		games = ChessUtils.parseAllGames(file.readString());
	}

	@Override
	public final ActorArray loadSync(final AssetManager manager, final String fileName, final FileHandle file, final AssetLoaderParameters<ActorArray> parameter)
	{
		final ActorArray games = this.games;
		this.games = null;
		return games;
	}

	@Override
	public final Array<AssetDescriptor> getDependencies(final String fileName, final FileHandle file, final AssetLoaderParameters<ActorArray> parameter)
	{
		return null;
	}
}
