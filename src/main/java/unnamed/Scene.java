/*
 * Base scene class. Subclasses override the empty lifecycle, input and paint hooks, and use
 * helpers to queue scene changes through the shared SceneManager and to keep an item table of
 * rectangles with key codes. The items array and itemCount are static, so all scenes share one
 * table, and constructing any Scene drops the current one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene {
	public Settings config;
	static SceneManager manager;
	public static Object userData;
	int sceneIndex;
	int lastIndex = -1;

	boolean active = true;
	protected void onShow() {}

	protected void onHide(boolean paused) {}

	protected void onFocus(boolean resumed) {}

	protected void onResize(int w, int h) {}

	protected void onKeyPressed(int keys) {}

	protected void onKeyReleased(int keys) {}

	protected void onPress(int keyCode, int itemIndex) {}

	protected void onRelease(int keyCode, int itemIndex) {}

	protected void paintFrame(Graphics g) {}

	protected void paintContent(Graphics g) {}

	public void destroy() {}

	// Helpers
	protected void requestScene(int sceneIndex, boolean start) {
		// The change is only queued, and it is skipped when no manager is set.
		if (manager != null) {
			manager.queueChange(sceneIndex, start);
		}
	}

	protected Object getUserData() {
		return userData;
	}

	// ---------- Item helpers ----------
	public static Tile[] items;
	public static int itemCount;
	int keysDown;

	public Scene() {
		config = new Settings();
		// This resets the shared table for every scene, not just this one.
		items = null;
		itemCount = 0;
	}

	public void addItem(int x, int y, int width, int height, int keyCode) {
		if (items == null) {
			itemCount = 0;
			// Capacity comes from config.itemCapacity, so adding past it throws
			// ArrayIndexOutOfBoundsException.
			items = new Tile[config.itemCapacity];
		}
		items[itemCount] = new Tile(x, y, width, height, keyCode);
		itemCount++;
	}

	public void setItem(int index, int x, int y, int width, int height, int keyCode) {
		// A freshly created table always starts at slot 0
		if (items == null) {
			// The given index is ignored only when the table is created here.
			index = 0;
			items = new Tile[config.itemCapacity];
		}
		// itemCount is not changed, so getItem returns this slot only if it is below the count.
		items[index] = new Tile(x, y, width, height, keyCode);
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
		// This also clears the manager's selection, because the selected item no longer exists.
		SceneManager.selectedIndex = -1;
	}

	public Tile getItem(int index) {
		// An index at or past the count gives null, while a negative index throws.
		return (index < itemCount) ? items[index] : null;
	}

	public int getItemCount() {
		return itemCount;
	}
}
