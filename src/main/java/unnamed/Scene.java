package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene {
	public Settings config;
	static SceneManager listener;
	public static Object userData;
	int flags;
	int lastIndex = -1;

	boolean active = true;
	protected void onShow() {}

	protected void onVisibility(boolean visible) {}

	protected void onFocus(boolean focused) {}

	protected void onResize(int w, int h) {}

	protected void onKeyPressed(int keys) {}

	protected void onKeyReleased(int keys) {}

	protected void onPointerPressed(int x, int y) {}

	protected void onPointerReleased(int x, int y) {}

	protected void paintBackground(Graphics g) {}

	protected void paintContent(Graphics g) {}

	public void destroy() {}

	// Helpers
	protected void notifyListener(int eventId, boolean state) {
		if (listener != null) {
			listener.queueChange(eventId, state);
		}
	}

	protected Object getUserData() {
		return userData;
	}

	// ---------- Item helpers ----------
	public static Tile[] items;
	public static int itemCount;
	int counter;

	public Scene() {
		config = new Settings();
		items = null;
		itemCount = 0;
	}

	public void addItem(int x, int y, int bgN, int selN, int symN) {
		if (items == null) {
			itemCount = 0;
			items = new Tile[config.selected];
		}
		items[itemCount] = new Tile(x, y, bgN, selN, symN);
		itemCount++;
	}

	public void setItem(int index, int x, int y, int bgN, int selN, int symN) {
		// A freshly created table always starts at slot 0
		if (items == null) {
			index = 0;
			items = new Tile[config.selected];
		}
		items[index] = new Tile(x, y, bgN, selN, symN);
	}

	public void clearItems() {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) {
					items[i].bounds = null;
					items[i] = null;
				}
			}
			items = null;
		}
		itemCount = 0;
		SceneManager.selectedIndex = -1;
	}

	public Tile getItem(int index) {
		return (index < itemCount) ? items[index] : null;
	}

	public int getItemCount() {
		return itemCount;
	}
}
