/*
 * Holds the Battler buildings for one sector and the MapLayer of item kinds they share, both read
 * by load from GameScreen3.dataReader. Each update ticks every building, drops those in state 3,
 * and marks the one nearest the hero within its reach as state 2, recording it in selectedIndex.
 * relocateBuilding moves a building to a free cell in another of the owner's regions, using
 * isTileFree to test cells. load must run before relocateBuilding or drawBuildings, since both use
 * the level it stores.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EnemySpawner
{
	/**
	 * Buildings in load order; update removes entries in state 3, so an index such as
	 * selectedIndex holds only until the next update.
	 */
	private Vector buildings;
	public MapLayer map;
	private TileMap level;
	/**
	 * Index into buildings of the building nearest the hero in the last update, or -1 when none
	 * was in reach.
	 */
	public int selectedIndex;
	/**
	 * Set only by selectBuilding and kept apart from selectedIndex.
	 */
	Battler selectedBuilding;
	GameScreen3 owner;
	public long nextSpawnTime;
	Random random = new Random();

	public EnemySpawner(GameScreen3 world)
	{
		owner = world;
		buildings = new Vector();
		map = null;
		selectedIndex = -1;
	}

	/**
	 * Leaves buildings null, so no method here that walks the list may be called afterwards.
	 */
	public void dispose()
	{
		reset();

		if (buildings != null)
		{
			for (int i = 0; i < buildings.size(); i++)
				((Battler)buildings.elementAt(i)).clear();

			buildings.removeAllElements();
			buildings = null;
		}
	}

	public void load(int sector, TileMap tilemap)
	{
		level = tilemap;
		nextSpawnTime = FixedMath.fromInt(2500);
		// One flag bit for each of the first five item kinds; a kind at index 5 or above gets no
		// flag, count or price.
		int[] tileFlag = { 0x01, 0x02, 0x04, 0x08, 0x10 };
		// The reads below must follow the data layout exactly: kind count, one map value per kind,
		// building count, then for each building a cell id, a kind, and for each item kind a
		// count, a price and an order.
		SpriteLoader.prepareReader(GameConfig.levelBuildingIds[sector]);
		int itemKinds = GameScreen3.dataReader.readInt();
		if (map != null)
		{
			map.dispose();
			map = null;
		}

		map = new MapLayer(itemKinds);
		for (int i = 0; i < itemKinds; i++)
		{
			int value = GameScreen3.dataReader.readInt();
			map.set(value, i);
		}

		int buildingCount = GameScreen3.dataReader.readInt();
		for (int i = 0; i < buildingCount; i++)
		{
			Battler building = new Battler();
			int cellId = GameScreen3.dataReader.readInt();
			int kind = GameScreen3.dataReader.readInt();
			Rig tile = tilemap.getCell(cellId);
			building.setup(cellId, itemKinds, map, tilemap.getCell(cellId), kind);
			building.setPosition(tile.getGridCenter());
			building.setScreenPos(tile.getAnchor());

			// All three ints are read for every kind, even a skipped one, so the stream stays
			// aligned for the next building.
			for (int m = 0; m < itemKinds; m++)
			{
				int count = GameScreen3.dataReader.readInt();
				int price = GameScreen3.dataReader.readInt();
				building.setOrder(GameScreen3.dataReader.readInt(), m);

				// Example: kind 2 with count 4 sets flag 0x04 and stores count 4 and its price; a
				// count of 0 leaves the flag clear.
				if (count > 0 && m < 5)
				{
					building.addFlags(tileFlag[m]);
					building.setCount(count, m);
					building.setPrice(price, m);
				}
			}

			buildings.addElement(building);
		}

		// The loader cache is cleared only after every read, and map.load runs once all its values
		// are set.
		SpriteLoader.clearCache();
		map.load();
	}

	/**
	 * A building in state 3 no longer holds its cell, so only the other buildings can make a cell
	 * taken.
	 */
	public boolean isTileFree(int cell)
	{
		for (int i = 0; i < buildings.size(); i++)
		{
			Battler building = (Battler)buildings.elementAt(i);
			if (building.state != 3 && cell == building.cellId)
				return false;
		}

		return true;
	}

	public void relocateBuilding(Battler building)
	{
		int currentRegion = owner.findRegionOf(building.cellId);
		// Math.abs of a remainder by 4 gives 0 to 3; the loop repeats until the region differs
		// from the current one, and a cell in no region gives -1, so any region qualifies.
		int region = Math.abs(random.nextInt() % 4);
		while (region == currentRegion)
		{
			region = Math.abs(random.nextInt() % 4);
		}

		int cell = owner.regions[region].ids[Math.abs(random.nextInt() % owner.regions[region].ids.length)];
		// Cells are drawn at random with repeats, so even a region with a free cell can run out of
		// tries; the building then stays where it is.
		int tries = owner.regions[region].ids.length;
		int attempts = 0;
		while (!isTileFree(cell) && attempts < tries)
		{
			cell = owner.regions[region].ids[Math.abs(random.nextInt() % owner.regions[region].ids.length)];
			attempts++;
		}

		if (attempts >= tries)
			return;

		// The building is attached to the new cell before its world and screen positions are
		// refreshed from that tile.
		Rig tile = level.getCell(cell);
		building.attach(cell, tile);
		building.setPosition(tile.getGridCenter());
		building.setScreenPos(tile.getAnchor());
	}

	public void reset()
	{
		if (map != null)
		{
			map.dispose();
			map = null;
		}
	}

	public void update(int dt)
	{
		long bestDist = Long.MAX_VALUE;
		int nearestIndex = -1;
		selectedIndex = -1;

		for (int i = 0; i < buildings.size(); i++)
		{
			Battler building = (Battler)buildings.elementAt(i);
			building.tick(dt);

			// While the game is over buildings still tick, but nothing is removed or selected, so
			// the hero ends up marked as not near a building.
			if (owner.gameOver)
				continue;

			if (building.state == 3)
			{
				buildings.removeElement(building);
				// Removal shifts later elements down, so i steps back to visit the element now at
				// this index.
				i--;
				continue;
			}

			if (building.state == 4 || building.state == 5 || building.state == 6)
				continue;

			// Every building still in play drops back to state 1 each frame; only the nearest is
			// raised to 2 below.
			building.state = 1;

			long dist = owner.hero.getTranslation2D().subtract(building.cell.getGridCenter()).lengthSquared();

			// Squared lengths avoid a square root; the strict comparison keeps the earlier
			// building on a tie.
			if (dist <= building.reachSquared && bestDist > dist)
			{
				bestDist = dist;
				nearestIndex = i;
			}
		}

		if (nearestIndex >= 0)
		{
			selectedIndex = nearestIndex;
			((Battler)buildings.elementAt(nearestIndex)).state = 2;
			owner.hero.setNearBuilding(true);

			// The first nearby building shows a one-time hint.
			if (owner.gameScreen.buildingHintPending)
			{
				owner.gameScreen.buildingHintPending = false;
				// Switches to mode 18 and sets nextMode to match, then clears the hero's
				// directions and refreshes the item list.
				GameScreen3.mode = 18;
				GameScreen3.nextMode = GameScreen3.mode;

				owner.showMessageById(46, GameScreen2.glyphSetB);

				owner.hero.clearDirections();
				owner.gameScreen.setItems();
			}
		}
		else
			owner.hero.setNearBuilding(false);
	}

	/**
	 * Kind 2 buildings go to state 1 and all others to state 3, which the next update removes.
	 */
	public void markIdle()
	{
		for (int i = 0; i < buildings.size(); i++)
		{
			Battler building = (Battler)buildings.elementAt(i);

			if (building.kind == 2)
				building.state = 1;
			else
				building.state = 3;
		}
	}

	public void setAllStates(byte newState)
	{
		for (int i = 0; i < buildings.size(); i++)
		{
			Battler building = (Battler)buildings.elementAt(i);
			// Unlike update, this overwrites state 5.
			if (building.state == 3 || building.state == 4 || building.state == 6)
				continue;

			building.state = newState;
		}
	}

	/**
	 * index refers to the list as it is now, which update may have shortened.
	 */
	public void selectBuilding(int index)
	{
		selectedBuilding = (Battler)buildings.elementAt(index);
	}

	public Battler getSelectedBuilding()
	{
		return selectedBuilding;
	}

	public void drawBuildings(Graphics g)
	{
		// Drawing at the negated view origin makes the buildings scroll with the level.
		for (int i = 0; i < buildings.size(); i++)
			((Battler)buildings.elementAt(i)).draw(g, -level.viewX, -level.viewY);
	}
}
