/*
 * Central game state: the level, hero, spawner, regions and player stats, plus static UI state
 * shared across screens. loadResources reads the string table, images and soft-key areas; the two
 * message methods wrap text and center messageBox over the menu background, and drawMessage paints
 * it. The save methods pack progress and play time into records 0 and 1 through BaseCanvas's write
 * buffer, and the load methods read them back in the same order. Static helpers run the blink and
 * shake timers, draw banded frames and fill '%' placeholders. The constructor creates the shared
 * dataReader that EnemySpawner.load reads from.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen3
{
	public GameScreen gameScreen;
	public GameFlags frontEnd;
	public SlotList guardLists;
	public ScrollableText dialog;

	public ScrollableText messageBox;

	/**
	 * Written as the first int of the progress record.
	 */
	public static int stageIndex;
	/**
	 * Groups of cell ids searched by findRegionOf; EnemySpawner.relocateBuilding indexes regions 0
	 * to 3, so it needs at least four.
	 */
	public ActorSet[] regions;
	public PathFinder pathFinder;

	public TileMap level;
	public Hero hero;
	public boolean paused;
	public boolean gameOver;

	public EnemySpawner spawner;
	public ModeController modes;
	public PlayerStats stats;
	/**
	 * Static so loaders such as EnemySpawner.load can read it without an instance; created in the
	 * constructor.
	 */
	public static DataReader dataReader;

	public GameScreen2 core = GameScreen2.instance;

	public static boolean mirroredView = false;
	public static short screenWidth;
	public static short screenHeight;

	public static int soundLabelId;
	public static byte savedSelection;

	public static boolean hintShown = false;

	public static Image logoImage;
	public static byte prevMode;
	/**
	 * Mode 9 keeps slots 7 and 8 at the bottom corners in drawSlotIcons.
	 */
	public static byte mode;
	public static byte nextMode;
	public static String[] texts;
	public static int language;
	public static int languageRow;
	public SpriteFrame[] sprites;

	public boolean alarmHintShown;
	public boolean guardHintShown;
	public boolean extraTimeHintShown;
	public boolean smokeBombHintShown;
	public static int tickCounter;

	/**
	 * Reset to 0 whenever a new message is shown.
	 */
	public int messageOffset;
	public static FpsCounter frameClock;
	public static int blinkTick = 0;
	public static boolean blinkOn = false;
	/**
	 * True during the first half of each blink cycle, as set by updateBlink; drawBanner shows the
	 * banner only then unless forced.
	 */
	public static boolean blinkVisible;
	public static boolean scoreHighlight;
	/**
	 * advanceShake ends a shake and zeroes shakeX and shakeY once shakeTick reaches the phase
	 * length.
	 */
	public static boolean shaking = false;
	public static int shakeTick = 0;
	public static int shakeX = 0;
	public static int shakeY = 0;
	public static boolean gameCompleted;
	public static SpriteFrame[] slotIcons;
	public static SpriteFrame[] slotFrames;
	public static SpriteFrame[] bigIcons;
	public static Image frameImage;
	public static Image buttonImage;
	public static Image panelImage;
	public static SpriteFrame bannerSprite;
	public static boolean musicOn = true;

	/**
	 * Needs screenWidth and screenHeight already set, since the soft-key areas are placed from
	 * them.
	 */
	public void loadResources() {

		// The table is counted first so the array has exactly one slot per entry before it is
		// filled.
		texts = new String[countStringLines(2075)];
		loadStringTable(2075, texts);
		frameClock = new FpsCounter();
		
		slotIcons = SpriteLoader.loadFrames(2051);
		slotFrames = SpriteLoader.loadFrames(2052);

		// Soft-key touch areas are 50-pixel squares in the bottom corners; in mirrored view they
		// shrink to 40 pixels and the left and right areas swap sides.
		GameScreen2.leftSoftKeyArea.set(0, screenHeight - 40 - 10, 50, 50);
		GameScreen2.rightSoftKeyArea.set(screenWidth - 40 - 10, screenHeight - 40 - 10, 50, 50);

		if (mirroredView) {
			GameScreen2.rightSoftKeyArea.set(0, screenHeight - 40, 40, 40);
			GameScreen2.leftSoftKeyArea.set(screenWidth - 40, screenHeight - 40, 40, 40);
		}

		frameImage = SpriteLoader.getImage(2057);
		buttonImage = SpriteLoader.getImage(34821);
		panelImage = SpriteLoader.getImage(34818);
		logoImage = SpriteLoader.getImage(2056);
		
		guardLists = new SlotList();
		guardLists.loadAll();
		stats = new PlayerStats();
		bannerSprite = SpriteLoader.loadFrames(6165)[0];

	}

	/**
	 * Several keys share a slot, e.g. 0, 1 and 2 all give slot 5; any other key gives -1, and
	 * drawSlotIcons then draws nothing for it.
	 */
	public byte keyToSlot(int key) {
		switch (key) {
			case 0:
			case 1:
			case 2: return 5;
			case 3: return 4;
			case 4: return 3;
			case 5:
			case 6: return 2;
			case 7:
			case 8:
			case 9: return 1;
			case 10: return 0;
			case 11: return 6;
			case 12: return 7;
			case 13: return 8;
		}
		return -1;
	}

	public void drawSlotIcons(Graphics g, int leftSoftKey, int rightSoftKey) {
		// In mirrored view the soft keys swap sides, so each icon shows the other key's slot and
		// the key codes 27 and 29 swap as well.
		byte leftSlot = !mirroredView ? keyToSlot(leftSoftKey) : keyToSlot(rightSoftKey);
		byte rightSlot = !mirroredView ? keyToSlot(rightSoftKey) : keyToSlot(leftSoftKey);
		int leftKeyCode = mirroredView ? 29 : 27;
		int rightKeyCode = mirroredView ? 27 : 29;

		if (leftSlot != -1) {
			int iconX = 0;
			int iconY = screenHeight - slotIcons[leftSlot].height;
			// Outside mode 9, slots 7 and 8 move up to y 21, slot 7 on the right edge and slot 8
			// on the left, swapped when mirrored.
			if (mode != 9) {
				switch (leftSlot) {
					case 7:
						iconX = mirroredView ? 0 : screenWidth - slotIcons[leftSlot].width;
						iconY = 21;
						break;
					case 8:
						iconX = mirroredView ? screenWidth - slotIcons[leftSlot].width : 0;
						iconY = 21;
						break;
					default: break;
				}
			}
			if (SceneManager.isSelected(leftKeyCode)) {
				// Centers the highlight frame on the icon; the shift binds looser than the
				// subtraction, so the whole difference is halved: a 40-wide frame over a 30-wide
				// icon starts 5 pixels left of it.
				int frameX = iconX - (slotFrames[0].width - slotIcons[leftSlot].width >> 1);
				int frameY = iconY - (slotFrames[0].height - slotIcons[leftSlot].height >> 1);
				slotFrames[0].paint(g, frameX, frameY, 0);
			}
			slotIcons[leftSlot].paint(g, iconX, iconY, 0);
		}

		if (rightSlot != -1) {
			// The right icon defaults to the bottom-right corner, the left one to the bottom-left.
			int iconX = screenWidth - slotIcons[rightSlot].width;
			int iconY = screenHeight - slotIcons[rightSlot].height;
			if (mode != 9) {
				switch (rightSlot) {
					case 7:
						iconX = mirroredView ? 0 : screenWidth - slotIcons[rightSlot].width;
						iconY = 21;
						break;
					case 8:
						iconX = mirroredView ? screenWidth - slotIcons[rightSlot].width : 0;
						iconY = 21;
						break;
					default: break;
				}
			}
			// Slot 3 is highlighted by key code 21 rather than by the right soft-key code.
			if ((SceneManager.isSelected(rightKeyCode) && rightSlot != 3)
				|| (rightSlot == 3 && SceneManager.isSelected(21))) {
				int frameX = iconX - (slotFrames[0].width - slotIcons[rightSlot].width >> 1);
				int frameY = iconY - (slotFrames[0].height - slotIcons[rightSlot].height >> 1);
				slotFrames[0].paint(g, frameX, frameY, 0);
				
			}
			slotIcons[rightSlot].paint(g, iconX, iconY, 0);
		}
	}

	/**
	 * The font's glyphs are switched to colorSet first so the measured line height matches the
	 * drawn text. The value setText returns becomes bounds.height and sets the vertical centering;
	 * the width is the background width less 30.
	 */
	public void showTextMessage(String message, SpriteFrame[] colorSet) {

		messageOffset = 0;
		int w = GameScreen.menu.backgroundImage.getWidth() - 30;
		int h = GameScreen.menu.backgroundImage.getHeight();
		GameScreen2.font.setGlyphs(colorSet);
		int lineHeight = GameScreen2.font.getHeight();
		int linesOnScreen = h / lineHeight;
		int totalLines = messageBox.setText(message, w, colorSet, linesOnScreen);
		messageBox.bounds.height = totalLines;
		messageBox.bounds.width = w;
		messageBox.bounds.x = screenWidth - w >> 1;
		messageBox.bounds.y = screenHeight - messageBox.bounds.height >> 1;
		messageBox.setLineHeight(lineHeight);

	}

	/**
	 * Same layout as showTextMessage, with the text looked up by id.
	 */
	public void showMessageById(int id, SpriteFrame[] colorSet) {

		messageOffset = 0;
		int w = GameScreen.menu.backgroundImage.getWidth() - 30;
		int h = GameScreen.menu.backgroundImage.getHeight();
		GameScreen2.font.setGlyphs(colorSet);
		int lineHeight = GameScreen2.font.getHeight();
		int linesOnScreen = h / lineHeight;
		int totalLines = messageBox.setTextById(id, w, colorSet, linesOnScreen);
		messageBox.bounds.height = totalLines;
		messageBox.bounds.width = w;
		messageBox.bounds.x = screenWidth - w >> 1;
		messageBox.bounds.y = screenHeight - messageBox.bounds.height >> 1;
		messageBox.setLineHeight(lineHeight);

	}

	/**
	 * Centers the background image on the box, draws the text from its top-left, then restores a
	 * full-screen clip for later drawing.
	 */
	public void drawMessage(Graphics g, SpriteFrame[] colorSet) {

		int x = messageBox.bounds.x + (messageBox.bounds.width >> 1);
		int y = messageBox.bounds.y + (messageBox.bounds.height >> 1);
		Image background = GameScreen.menu.backgroundImage;
		g.drawImage(background, x, y, Graphics.VCENTER | Graphics.HCENTER);
		messageBox.drawAt(g, messageBox.bounds.x, messageBox.bounds.y, false, colorSet);
		g.setClip(0, 0, screenWidth, screenHeight);

	}

	/**
	 * Scans every region's ids in order and returns the first region that holds cell, or -1.
	 */
	public int findRegionOf(int cell) {
		for (int i = 0; i < regions.length; i++) {
			for (int j = 0; j < regions[i].ids.length; j++) {
				if (cell == regions[i].ids[j]) return i;
			}
		}
		return -1;
	}

	// The table ends at '#'; each line is one entry.
	public int countStringLines(int resourceId) {
		// Returns the number of '\n' characters read before the first '#'.
		int count = 0;
		byte[] bytes = SpriteLoader.getBytes(resourceId);
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		int value = stream.read();
		char letter = (char) value;
		while (letter != '#') {
			if (letter == '\n') {
				count++;
			}
			value = stream.read();
			letter = (char) value;
		}
		stream = null;
		bytes = null;
		return count;
	}

	// '~' inside an entry stands for a line break.
	public void loadStringTable(int resourceId, String[] table) {
		int index = 0;
		byte[] bytes = SpriteLoader.getBytes(resourceId);
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		int value = stream.read();
		char letter = (char) value;
		// Each pass builds one entry up to the next CR or LF, then skips one more CR or LF, so a
		// CRLF pair ends only one entry. Each byte is cast straight to a char.
		while (letter != '#') {
			table[index] = "";
			while (letter != '\n' && letter != '\r') {
				if (letter == '~')
				{
					table[index] += '\n';
				}
				else
				{
					table[index] += letter;
				}
				value = stream.read();
				letter = (char) value;
			}
			value = stream.read();
			letter = (char) value;
			if (letter == '\n' || letter == '\r') {
				value = stream.read();
				letter = (char) value;
			}
			index++;
		}
		stream = null;
		bytes = null;
	}

	public GameScreen3() {
		dataReader = new DataReader();
	}

	public void saveClock()
	{
		// Adds this session's play time to the saved total in seconds and splits it again: 1 h 50
		// min played plus 20 min saved is 7800 s, giving 2 h 10 min 0 s.
		long newTotal= (long)(stats.playHours * 3600 + stats.playMinutes * 60 + stats.playSeconds)+(stats.savedHours * 3600 + stats.savedMinutes * 60 + stats.savedSeconds);
		stats.savedHours = (int)(newTotal / 3600);
		long remainder = newTotal % 3600;
		stats.savedMinutes = (int)(remainder / 60);
		stats.savedSeconds = (int)(remainder % 60);

		BaseCanvas.writePos = 0;
		// Record 1 holds the play time and the music setting; loadClock reads them back in this
		// order.
		BaseCanvas.writeBuffer = new byte[14];
		BaseCanvas.writeInt(stats.savedHours);
		BaseCanvas.writeInt(stats.savedMinutes);
		BaseCanvas.writeInt(stats.savedSeconds);
		BaseCanvas.writeBoolean(musicOn);
		GameScreen2.instance.saveRecord(1, BaseCanvas.writeBuffer);
	}
	public void loadClock()
	{
		BaseCanvas.readPos = 0;
		// With no record, the saved time and musicOn stay as they are.
		BaseCanvas.readBuffer = GameScreen2.instance.loadRecord(1);
		if(BaseCanvas.readBuffer != null) {
			stats.savedHours = BaseCanvas.readInt();
			stats.savedMinutes = BaseCanvas.readInt();
			stats.savedSeconds = BaseCanvas.readInt();
			musicOn=BaseCanvas.readBoolean();

		}
	}

	public void saveProgress() {
		BaseCanvas.writePos = 0;
		// The field order must match loadProgress exactly; a new field has to be added to both
		// methods and must fit the 36-byte buffer.
		BaseCanvas.writeBuffer = new byte[36];
		BaseCanvas.writeInt(stageIndex);
		BaseCanvas.writeBoolean(gameScreen.weaponOwned);
		BaseCanvas.writeBoolean(gameScreen.armorOwned);
		BaseCanvas.writeBoolean(alarmHintShown);
		BaseCanvas.writeBoolean(guardHintShown);
		BaseCanvas.writeBoolean(extraTimeHintShown);
		BaseCanvas.writeBoolean(smokeBombHintShown);
		BaseCanvas.writeInt(stats.money);
		BaseCanvas.writeInt(stats.score);
		BaseCanvas.writeInt(stats.extraTimeCount);
		BaseCanvas.writeInt(stats.smokeBombCount);
		BaseCanvas.writeInt(stats.mapCount);
		GameScreen2.instance.saveRecord(0, BaseCanvas.writeBuffer);
	}

	public void loadProgress() {
		BaseCanvas.readPos = 0;
		BaseCanvas.readBuffer = GameScreen2.instance.loadRecord(0);
		if (BaseCanvas.readBuffer != null) {
			stageIndex = BaseCanvas.readInt();
			gameScreen.weaponOwned = BaseCanvas.readBoolean();
			gameScreen.armorOwned = BaseCanvas.readBoolean();
			alarmHintShown = BaseCanvas.readBoolean();
			guardHintShown = BaseCanvas.readBoolean();
			extraTimeHintShown = BaseCanvas.readBoolean();
			smokeBombHintShown = BaseCanvas.readBoolean();
			stats.money = BaseCanvas.readInt();
			stats.score = BaseCanvas.readInt();
			stats.extraTimeCount = BaseCanvas.readInt();
			stats.smokeBombCount = BaseCanvas.readInt();
			stats.mapCount = BaseCanvas.readInt();
		} else {
			// With no saved progress, items and hints are cleared and money starts at 30;
			// stageIndex and score are left as they are.
			resetFlags();
			stats.money = 30;
		}
	}

	/**
	 * Clears items and hint flags but keeps money, score, stage and play time.
	 */
	public void resetFlags() {
		stats.smokeBombCount = 0;
		stats.extraTimeCount = 0;
		stats.mapCount = 0;
		gameScreen.weaponOwned = false;
		gameScreen.armorOwned = false;
		guardHintShown = false;
		alarmHintShown = false;
		extraTimeHintShown = false;
		smokeBombHintShown = false;
	}

	/**
	 * Also resets the stage, stats and music setting, then writes both records so the reset
	 * persists.
	 */
	public void resetProgress() {
		stageIndex = 0;
		stats.reset();
		gameScreen.weaponOwned = false;
		gameScreen.armorOwned = false;
		guardHintShown = false;
		alarmHintShown = false;
		extraTimeHintShown = false;
		smokeBombHintShown = false;
		musicOn = true;
		saveProgress();
		saveClock();
	}

	/**
	 * Draws colors.length - 1 nested rings, each step pixels thick and one step further in, then
	 * fills the remaining centre with the last color unless it is -1. Example: two colors, step 1,
	 * a 10 by 6 rect gives one ring and an 8 by 4 fill.
	 */
	public static void drawBandedRect(Graphics g, int x, int y, int width, int height, int[] colors, int step) {
		int bands = colors.length - 1;
		if (width <= 0 || height <= 0) {
			return;
		}
		for (int band = 0; band < bands; band++) {
			int offset = band * step;
			g.setColor(colors[band]);
			g.fillRect(x + offset, y + offset, step, height - offset * 2);
			g.fillRect(x + width - (step + offset), y + offset, step, height - offset * 2);
			g.fillRect(x + (step + offset), y + offset, width - offset * 2 - step, step);
			g.fillRect(x + (step + offset), y + height - step - offset, width - offset * 2 - step, step);
		}
		if (colors[bands] != -1) {
			g.setColor(colors[bands]);
			g.fillRect(x + step * bands, y + step * bands, width - step * (bands * 2), height - step * (bands * 2));
		}
	}

	/**
	 * Replaces the first '%' not followed by a space, together with the character after it, by
	 * value: "Gold: %d left" with "12" gives "Gold: 12 left". A template with no '%' is returned
	 * unchanged.
	 */
	public static String fillPlaceholder(String template, String value) {
		String output = template;
		int markerIndex = template.indexOf('%');
		if (markerIndex != -1) {
			while (markerIndex < template.length() - 1 && template.charAt(markerIndex + 1) == ' ') {
				markerIndex = template.indexOf('%', markerIndex + 1);
			}
			String tail = template.substring(markerIndex).substring(2);
			output = value + tail;
			output = template.substring(0, markerIndex) + output;
		}
		return output;
	}

	/**
	 * Only ends a shake; shaking is never set to true here.
	 */
	public static void advanceShake(int delta, int phaseLength) {
		shakeTick += delta;
		if (shakeTick >= phaseLength) {
			shakeTick = 0;
			shaking = false;
			shakeX = 0;
			shakeY = 0;
		}
	}

	/**
	 * blinkVisible is true in the first half of each GameConfig.blinkTime cycle and false in the
	 * second, and blinkTick wraps to 0 once it reaches the full time; with a time of 1000, ticks 0
	 * to 499 are visible. blinkOn always ends true.
	 */
	public static void updateBlink(int delta) {
		blinkOn = false;
		blinkTick += delta;
		if (blinkTick < GameConfig.blinkTime >> 1) {
			blinkOn = true;
			blinkVisible = true;
		} else if (blinkTick >= GameConfig.blinkTime >> 1) {
			blinkOn = false;
			blinkVisible = false;
		}
		if (blinkTick >= GameConfig.blinkTime) {
			blinkTick = 0;
		}
		blinkOn = true;
	}

	/**
	 * Draws string 104 centered near the bottom inside a one-pixel banded frame 5 pixels wider
	 * than the text on each side.
	 */
	public static void drawBanner(Graphics g, boolean force) {
		if (blinkVisible || force) {
			GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
			String bannerText = GameScreen2.strings.get(104);
			int textWidth = GameScreen2.font.stringWidth(bannerText);
			int left = (screenWidth - textWidth >> 1) - 5;
			int bannerY = screenHeight - (GameScreen2.heightB + 5);
			int height = GameScreen2.heightB + 4;
			drawBandedRect(g, left, bannerY - 2, textWidth + 10, height, GameConfig.frameColors, 1);
			GameScreen2.font.drawString(g, bannerText, screenWidth >> 1, bannerY, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
