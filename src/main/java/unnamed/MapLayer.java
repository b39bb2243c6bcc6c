/*
 * Keeps one int per map index, plus tile frames and a tileset graphic fetched by load; dispose
 * drops all of them.
 */
package unnamed;

public class MapLayer {
	private int[] values;

	public SpriteFrame[] tiles;
	public Sprite tileset;

	public MapLayer(int count) {
		values = new int[count];
	}

	/**
	 * After this, set and get fail because values is null.
	 */
	public void dispose() {
		values = null;
		if (tiles != null) {
			for (int i = 0; i < tiles.length; i++) {
				tiles[i] = null;
			}
		}
		tiles = null;
		if (tileset != null) {
			tileset = null;
		}
	}

	public void set(int value, int index) {
		values[index] = value;
	}

	public int get(int index) {
		return values[index];
	}

	public void load() {
		tiles = SpriteLoader.loadFrames(12289);
		tileset = SpriteLoader.getGraphic(12288);
		// The loaded frames are attached to the tileset as its parts.
		tileset.setParts(tiles);
	}
}
