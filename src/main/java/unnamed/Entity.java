package unnamed;

public class Entity {
	public int id;
	public int posX, posY;
	
	public int boundLeft, boundTop, boundRight;
	public Entity parent;

}
