/*
 * Reference-counted cache of loaded sprites keyed by id, shared through the static cache vector.
 * acquire either reuses an entry and raises its count or loads a new one. release lowers the count
 * and removes the entry once the count reaches zero, so each id appears at most once in the cache.
 */
package unnamed;

import java.util.Vector;

public class SpriteCache {
	private int spriteId;
	public SpriteFrame sprite;
	private byte refCount;
	public static Vector cache = new Vector();

	SpriteCache() {
		refCount = 0;
	}

	/**
	 * Searches from the end for an existing id. If the load throws, the error is printed and the
	 * entry is still cached with a null sprite and a count of one.
	 */
	public static SpriteCache acquire(int spriteId) {
		for (int i = cache.size() - 1; i >= 0; i--) {
			SpriteCache entry = (SpriteCache) cache.elementAt(i);
			if (entry.spriteId == spriteId) {
				entry.refCount++;
				return entry;
			}
		}

		SpriteCache entry = new SpriteCache();
		entry.spriteId = spriteId;
		try {
			SpriteFrame[] frames = SpriteLoader.loadFrames(spriteId);
			entry.sprite = frames[0];
		} catch (Exception e) {
			System.out.println("Exception in the loading of the sprite " + e);
		}
		entry.refCount++;
		cache.addElement(entry);
		return entry;
	}

	/**
	 * Drops the sprite and removes the first entry with this id found from the end once the count
	 * falls to zero or below.
	 */
	public void release() {
		refCount--;
		if (refCount <= 0) {
			sprite = null;
			for (int i = cache.size() - 1; i >= 0; i--) {
				SpriteCache entry = (SpriteCache) cache.elementAt(i);
				if (entry.spriteId == spriteId) {
					cache.removeElementAt(i);
					break;
				}
			}
		}
	}
}
