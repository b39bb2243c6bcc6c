/*
 * Plain holder for an id, a grid position, three cost values and a parent link.
 */
package unnamed;

public class Entity {
	public int id;
	public int posX, posY;
	
	public int totalCost, pathCost, estimatedCost;
	public Entity parent;

}
