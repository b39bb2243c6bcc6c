/*
 * Keeps a fixed array of Scene slots and drives whichever one is current. setPending and
 * queueChange only queue a screen change; the next paint call applies it, hiding or destroying the
 * old scene and focusing the new one as their configs say. While a change is queued, key, touch,
 * pause and resume events are dropped. Once a scene is started, paint redraws it each time the
 * timeStep deadline passes, and hit testing and the static selectedIndex work on the item list
 * that Scene keeps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
    private Scene[] scenes = null;
    private int currentIndex = -1;
    private int pendingIndex = -1;
    private boolean pendingStart = false;
    private boolean paused = false;
    /**
     * Wall-clock time after which paint redraws the current scene; -1 means no timer is running.
     */
    private long timerDeadline = -1L;
    int lastKeyCode = -1;
    public static int selectedIndex = -1;

    /**
     * Only the first call has any effect: it publishes this manager and owner through Scene's
     * static fields and sizes the slot array, which never grows afterwards.
     */
    public void init(int slotCount, Object owner) {
        if (this.scenes == null) {
            Scene.manager = this;
            Scene.userData = owner;
            this.scenes = new Scene[slotCount];
        }
    }

    /**
     * Ignores an uninitialised manager, a null screen, an index outside the slots, or a screen
     * equal to the current occupant. Any other occupant is destroyed first, and the new screen's
     * config copies source when one is given.
     */
    public void setScreen(int index, Scene screen, Settings source) {
        if (this.scenes == null || screen == null || index < 0 || index >= this.scenes.length || screen.equals(this.scenes[index])) {
            return;
        }
        screen.sceneIndex = index;
        if (this.scenes[index] != null) {
            this.scenes[index].destroy();
            this.scenes[index] = null;
        }
        this.scenes[index] = screen;
        if (source != null) {
            screen.config.copyFrom(source);
        }
    }

    /**
     * A negative index in effect cancels a queued change, because paint only acts on indices of 0
     * or more.
     */
    public void setPending(int index, boolean start) {
        this.pendingIndex = index;
        this.pendingStart = start;
    }

    public Scene getCurrentScreen() {
        if (this.scenes != null && this.currentIndex >= 0) {
            return this.scenes[this.currentIndex];
        }
        return null;
    }

    public int getCurrentIndex() {
        if (this.scenes != null && this.currentIndex >= 0) {
            return this.currentIndex;
        }
        return -1;
    }

    void queueChange(int index, boolean start) {
        this.pendingIndex = index;
        this.pendingStart = start;
    }

    public void touchPressed(int keyCode, int itemIndex) {
        boolean valid = this.scenes != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.scenes[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        // 1 << keyCode - 16 parses as 1 << (keyCode - 16): keyCode 16 sets bit 0 and keyCode 20
        // sets bit 4. Java uses only the low five bits of an int shift count, so codes must stay
        // within 16 to 47 to get distinct bits.
        this.scenes[this.currentIndex].keysDown |= 1 << keyCode - 16;
        this.scenes[this.currentIndex].onPress(keyCode, itemIndex);
    }

    public void keyPressed(int keyCode) {
        boolean valid = this.scenes != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.scenes[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.lastKeyCode = keyCode;
        this.scenes[this.currentIndex].keysDown |= 1 << keyCode - 16;
        this.scenes[this.currentIndex].onPress(keyCode, -1);
    }

    public void touchReleased(int keyCode, int itemIndex) {
        boolean valid = this.scenes != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.scenes[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.scenes[this.currentIndex].keysDown &= ~(1 << keyCode - 16);
        this.scenes[this.currentIndex].onRelease(keyCode, itemIndex);
    }

    public void keyReleased(int keyCode) {
        boolean valid = this.scenes != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.scenes[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.scenes[this.currentIndex].keysDown &= ~(1 << keyCode - 16);
        this.scenes[this.currentIndex].onRelease(keyCode, -1);
    }

    /**
     * Stops the timer before onHide(true), so no timed redraw runs while hidden; resume restarts
     * it only when config.restartOnResume is set.
     */
    public void pause() {
        boolean valid = this.scenes != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.scenes[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.cancelTimer();
        this.scenes[this.currentIndex].onHide(true);
    }

    public void resume() {
        boolean valid = this.scenes != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.scenes[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.scenes[this.currentIndex].onFocus(true);
        if (this.scenes[this.currentIndex].config.resetOnEnter) {
            this.scenes[this.currentIndex].keysDown = 0;
            this.scenes[this.currentIndex].active = true;
        }
        if (this.scenes[this.currentIndex].config.restartOnResume) {
            this.startTimer();
        }
    }

    /**
     * Each call either applies a queued change or runs the timed redraw, never both.
     */
    public void paint(Graphics g) {
        if (this.scenes == null) {
            return;
        }
        if (this.pendingIndex >= 0) {
            this.cancelTimer();
            if (this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
                if (this.scenes[this.currentIndex].config.notifyOnSwitch) {
                    this.scenes[this.currentIndex].onHide(false);
                }
                if (this.scenes[this.currentIndex].config.destroyOnLeave) {
                    this.scenes[this.currentIndex].destroy();
                    this.scenes[this.currentIndex] = null;
                }
            }
            // If the target slot is out of range or empty, the request is dropped and currentIndex
            // stays as it was, even if destroyOnLeave has just emptied that slot.
            if (this.pendingIndex < this.scenes.length && this.scenes[this.pendingIndex] != null) {
                // lastIndex records where the scene came from, or -1 for the first scene shown.
                this.scenes[this.pendingIndex].lastIndex = this.currentIndex;
                this.currentIndex = this.pendingIndex;
                if (this.scenes[this.currentIndex].config.resetOnEnter) {
                    this.scenes[this.currentIndex].keysDown = 0;
                    this.scenes[this.currentIndex].active = true;
                }
                if (this.scenes[this.currentIndex].config.notifyOnSwitch) {
                    this.scenes[this.currentIndex].onFocus(false);
                }
                // Without pendingStart the new scene becomes current but no timer runs, so it is
                // not redrawn until the timer is started again.
                if (this.pendingStart) {
                    this.scenes[this.currentIndex].paintFrame(g);
                    this.startTimer();
                }
            }
            this.pendingIndex = -1;
            return;
        }
        if (this.currentIndex < 0 || this.timerDeadline < 0L) {
            return;
        }
        long now = System.currentTimeMillis();
        // Comparing the difference rather than the two times keeps the test right even if the
        // values wrap. With timeStep 50 started at 1000, the deadline is 1050: a paint at 1049
        // does nothing, and one at 1051 redraws.
        if (this.timerDeadline - now < 0L) {
            this.scenes[this.currentIndex].paintContent(g);
            // The next deadline counts from now, not from the old deadline, so a late paint pushes
            // every later frame back.
            if (this.scenes[this.currentIndex].config.looping) {
                this.scenes[this.currentIndex].paintFrame(g);
                this.startTimer();
            } else {
                this.cancelTimer();
            }
            if (this.scenes[this.currentIndex].active) {
                this.scenes[this.currentIndex].onShow();
            }
        }
    }

    private void startTimer() {
        this.timerDeadline = System.currentTimeMillis() + this.scenes[this.currentIndex].config.timeStep;
    }

    private void cancelTimer() {
        this.timerDeadline = -1L;
    }

    /**
     * Returns the item's own index for the first visible item whose bounds contain the point,
     * edges included, and marks Scene.items[i] as selected. For bounds at x 10 with width 20, x
     * values 10 through 30 hit. Earlier selections are not cleared here; clearSelection does that.
     */
    public int pickEntityId(int x, int y) {
        int result = -1;
        Scene current = this.getCurrentScreen();
        if (current == null) {
            return -1;
        }
        int count = current.getItemCount();
        for (int i = 0; i < count; ++i) {
            Tile item = current.getItem(i);
            if (item == null || !item.visible || x < item.bounds.x || x > item.bounds.x + item.bounds.width || y < item.bounds.y || y > item.bounds.y + item.bounds.height) continue;
            result = item.index;
            selectedIndex = i;
            Scene.items[i].selected = true;
            break;
        }
        return result;
    }

    public void clearSelection() {
        if (Scene.items != null) {
            for (int i = 0; i < Scene.itemCount; ++i) {
                Scene.items[i].selected = false;
            }
        }
        selectedIndex = -1;
    }

    /**
     * A selectedIndex beyond the current item array is reset to -1, so a stale pick never indexes
     * past the end.
     */
    public static boolean isSelected(int entityId) {
        if (Scene.items == null || selectedIndex >= Scene.items.length) {
            selectedIndex = -1;
            return false;
        }
        return selectedIndex != -1 && Scene.items[selectedIndex].index == entityId && Scene.items[selectedIndex].selected;
    }

    /**
     * Same test as pickEntityId, but returns the list position i rather than the item's index and
     * leaves the selection untouched.
     */
    public int hitTest(int x, int y) {
        int result = -1;
        Scene current = this.getCurrentScreen();
        if (current == null) {
            return -1;
        }
        int count = current.getItemCount();
        for (int i = 0; i < count; ++i) {
            Tile item = current.getItem(i);
            if (item == null || !item.visible || x < item.bounds.x || x > item.bounds.x + item.bounds.width || y < item.bounds.y || y > item.bounds.y + item.bounds.height) continue;
            result = i;
            break;
        }
        return result;
    }
}
