package unnamed;

/* This one is mostly a struct*/
public class Tile
{
	public int index;
	public boolean visible, dirty;
	public Bounds bounds = new Bounds();
	
	Tile(int x, int y, int width, int height, int i)
	{
		bounds.set(x, y, width, height);
		index = i;
		visible = true;
		dirty = false;
	}

}
