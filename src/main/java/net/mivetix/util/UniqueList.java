package net.mivetix.util;

import com.badlogic.gdx.utils.Array;

public class UniqueList<T>
{
	public Array<T> items;
	
	public UniqueList()
	{
		items = new Array<T>(4);
	}
	
	// Adds the item only if the same instance is not already present
	public final void addUnique(T t)
	{
		// Compares by identity, so equal but distinct objects are both kept.
		if(!items.contains(t, true))
		{
			items.add(t);
		}
	}
}
