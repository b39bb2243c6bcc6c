package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EnemySpawner
{
	private Vector units;
	public MapLayer map;
	private TileMap level;
	public int selectedIndex;
	Battler selectedUnit;
	GameScreen3 owner;
	public long nextSpawnTime;
	Random random = new Random();

	public EnemySpawner(GameScreen3 state)
	{
		owner = state;
		units = new Vector();
		map = null;
		selectedIndex = -1;
	}

	public void dispose()
	{
		reset();

		if (units != null)
		{
			for (int i = 0; i < units.size(); i++)
				((Battler)units.elementAt(i)).clear();

			units.removeAllElements();
			units = null;
		}
	}

	public void load(int sector, TileMap tilemap)
	{
		level = tilemap;
		nextSpawnTime = FixedMath.fromInt(2500);
		int[] tileFlag = { 0x01, 0x02, 0x04, 0x08, 0x10 };
		SpriteLoader.prepareReader(GameConfig.levelMusicIds[sector]);
		int cells = GameScreen3.dataReader.readInt();
		if (map != null)
		{
			map.dispose();
			map = null;
		}

		map = new MapLayer(cells);
		for (int i = 0; i < cells; i++)
		{
			int value = GameScreen3.dataReader.readInt();
			map.set(value, i);
		}

		int enemyCount = GameScreen3.dataReader.readInt();
		for (int i = 0; i < enemyCount; i++)
		{
			Battler unit = new Battler();
			int target = GameScreen3.dataReader.readInt();
			int actions = 0;
			int cell = GameScreen3.dataReader.readInt();
			Rig tile = tilemap.getCell(target);
			unit.setup(target, cells, map, tilemap.getCell(target), cell);
			unit.setPosition(tile.getScreenPos());
			unit.setScreenPos(tile.getAnchor());

			for (int m = 0; m < cells; m++)
			{
				int pr = GameScreen3.dataReader.readInt();
				int sq = GameScreen3.dataReader.readInt();
				unit.setOrder(GameScreen3.dataReader.readInt(), m);

				if (pr > 0 && m < 5)
				{
					unit.addFlags(tileFlag[m]);
					unit.setCount(pr, m);
					unit.setTag(sq, m);
				}
			}

			units.addElement(unit);
		}

		SpriteLoader.clearCache();
		map.load();
	}

	public boolean isTileFree(int cell)
	{
		for (int i = 0; i < units.size(); i++)
		{
			Battler unit = (Battler)units.elementAt(i);
			if (unit.state != 3 && cell == unit.slot)
				return false;
		}

		return true;
	}

	public void relocateUnit(Battler enemy)
	{
		int loc = owner.findRegionOf(enemy.slot);
		int region = Math.abs(random.nextInt() % 4);
		while (region == loc)
		{
			region = Math.abs(random.nextInt() % 4);
		}

		int cell = owner.regions[region].ids[Math.abs(random.nextInt() % owner.regions[region].ids.length)];
		int tries = owner.regions[region].ids.length;
		int attempts = 0;
		while (!isTileFree(cell) && attempts < tries)
		{
			cell = owner.regions[region].ids[Math.abs(random.nextInt() % owner.regions[region].ids.length)];
			attempts++;
		}

		if (attempts >= tries)
			return;

		Rig tile = level.getCell(cell);
		enemy.attach(cell, tile);
		enemy.setPosition(tile.getScreenPos());
		enemy.setScreenPos(tile.getAnchor());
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
		int hoverIndex = -1;
		selectedIndex = -1;

		for (int i = 0; i < units.size(); i++)
		{
			Battler unit = (Battler)units.elementAt(i);
			unit.tick(dt);

			if (owner.gameOver)
				continue;

			if (unit.state == 3)
			{
				units.removeElement(unit);
				i--;
				continue;
			}

			if (unit.state == 4 || unit.state == 5 || unit.state == 6)
				continue;

			unit.state = 1;

			long dist = owner.battle.getTranslation2D().subtract(unit.target.getScreenPos()).lengthSquared();

			if (dist <= unit.cachedArea && bestDist > dist)
			{
				bestDist = dist;
				hoverIndex = i;
			}
		}

		if (hoverIndex >= 0)
		{
			selectedIndex = hoverIndex;
			((Battler)units.elementAt(hoverIndex)).state = 2;
			owner.battle.setNearBuilding(true);

			// The first nearby enemy shows a one-time hint.
			if (owner.canvas.buildingHintPending == true)
			{
				owner.canvas.buildingHintPending = false;
				GameScreen3.mode = 18;
				GameScreen3.nextMode = GameScreen3.mode;

				owner.showMessageById(46, GameScreen2.glyphSetB);

				owner.battle.clearDirections();
				owner.canvas.setItems();
			}
		}
		else
			owner.battle.setNearBuilding(false);
	}

	public void markIdle()
	{
		for (int i = 0; i < units.size(); i++)
		{
			Battler unit = (Battler)units.elementAt(i);

			if (unit.kind == 2)
				unit.state = 1;
			else
				unit.state = 3;
		}
	}

	public void setAllStates(byte newState)
	{
		for (int i = 0; i < units.size(); i++)
		{
			Battler unit = (Battler)units.elementAt(i);
			if (unit.state == 3 || unit.state == 4 || unit.state == 6)
				continue;

			unit.state = newState;
		}
	}

	public void selectUnit(int cell)
	{
		selectedUnit = (Battler)units.elementAt(cell);
	}

	public Battler getSelectedUnit()
	{
		return selectedUnit;
	}

	public void drawUnits(Graphics g)
	{
		for (int i = 0; i < units.size(); i++)
			((Battler)units.elementAt(i)).draw(g, -level.viewX, -level.viewY);
	}
}
