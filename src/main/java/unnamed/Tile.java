package unnamed;

/* This one is mostly a struct*/
public class Tile
{
	public int index;
	public boolean visible, selected;
	public Bounds bounds = new Bounds();
	
	/**
	 * Every new tile starts visible and unselected.
	 */
	Tile(int x, int y, int width, int height, int id)
	{
		bounds.set(x, y, width, height);
		index = id;
		visible = true;
		selected = false;
	}

}
