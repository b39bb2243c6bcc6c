package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
    private Scene[] slots = null;
    private int currentIndex = -1;
    private int pendingIndex = -1;
    private boolean pendingFlag = false;
    private boolean paused = false;
    private long timerDeadline = -1L;
    int lastAction = -1;
    public static int selectedIndex = -1;

    public void init(int slotCount, Object owner) {
        if (this.slots == null) {
            Scene.listener = this;
            Scene.userData = owner;
            this.slots = new Scene[slotCount];
        }
    }

    public void setScreen(int index, Scene screen, Settings source) {
        if (this.slots == null || screen == null || index < 0 || index >= this.slots.length || screen.equals(this.slots[index])) {
            return;
        }
        screen.flags = index;
        if (this.slots[index] != null) {
            this.slots[index].destroy();
            this.slots[index] = null;
        }
        this.slots[index] = screen;
        if (source != null) {
            screen.config.copyFrom(source);
        }
    }

    public void setPending(int index, boolean style) {
        this.pendingIndex = index;
        this.pendingFlag = style;
    }

    public Scene getCurrentScreen() {
        if (this.slots != null && this.currentIndex >= 0) {
            return this.slots[this.currentIndex];
        }
        return null;
    }

    public int getCurrentIndex() {
        if (this.slots != null && this.currentIndex >= 0) {
            return this.currentIndex;
        }
        return -1;
    }

    void queueChange(int index, boolean style) {
        this.pendingIndex = index;
        this.pendingFlag = style;
    }

    public void keyPressed(int keyCode, int action) {
        boolean valid = this.slots != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.slots[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        Scene[] scene = this.slots;
        int n = this.currentIndex;
        scene[n].counter = scene[n].counter | 1 << keyCode - 16;
        this.slots[this.currentIndex].onPointerPressed(keyCode, action);
    }

    public void keyHeld(int keyCode) {
        boolean valid = this.slots != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.slots[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.lastAction = keyCode;
        Scene[] scene = this.slots;
        int n = this.currentIndex;
        scene[n].counter = scene[n].counter | 1 << keyCode - 16;
        this.slots[this.currentIndex].onPointerPressed(keyCode, -1);
    }

    public void keyReleased(int keyCode, int action) {
        boolean valid = this.slots != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.slots[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        Scene[] scene = this.slots;
        int n = this.currentIndex;
        scene[n].counter = scene[n].counter & ~(1 << keyCode - 16);
        this.slots[this.currentIndex].onPointerReleased(keyCode, action);
    }

    public void keyUp(int keyCode) {
        boolean valid = this.slots != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.slots[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        Scene[] scene = this.slots;
        int n = this.currentIndex;
        scene[n].counter = scene[n].counter & ~(1 << keyCode - 16);
        this.slots[this.currentIndex].onPointerReleased(keyCode, -1);
    }

    public void pause() {
        boolean valid = this.slots != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.slots[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.cancelTimer();
        this.slots[this.currentIndex].onVisibility(true);
    }

    public void resume() {
        boolean valid = this.slots != null && this.pendingIndex < 0;
        valid = valid && this.currentIndex >= 0;
        valid = valid && this.slots[this.currentIndex] != null;
        if (!valid) {
            return;
        }
        this.slots[this.currentIndex].onFocus(true);
        if (this.slots[this.currentIndex].config.showFps) {
            this.slots[this.currentIndex].counter = 0;
            this.slots[this.currentIndex].active = true;
        }
        if (this.slots[this.currentIndex].config.vibration) {
            this.startTimer();
        }
    }

    public void paint(Graphics g) {
        if (this.slots == null) {
            return;
        }
        if (this.pendingIndex >= 0) {
            this.cancelTimer();
            if (this.currentIndex >= 0 && this.slots[this.currentIndex] != null) {
                if (this.slots[this.currentIndex].config.soundEnabled) {
                    this.slots[this.currentIndex].onVisibility(false);
                }
                if (this.slots[this.currentIndex].config.debug) {
                    this.slots[this.currentIndex].destroy();
                    this.slots[this.currentIndex] = null;
                }
            }
            if (this.pendingIndex < this.slots.length && this.slots[this.pendingIndex] != null) {
                this.slots[this.pendingIndex].lastIndex = this.currentIndex;
                this.currentIndex = this.pendingIndex;
                if (this.slots[this.currentIndex].config.showFps) {
                    this.slots[this.currentIndex].counter = 0;
                    this.slots[this.currentIndex].active = true;
                }
                if (this.slots[this.currentIndex].config.soundEnabled) {
                    this.slots[this.currentIndex].onFocus(false);
                }
                if (this.pendingFlag) {
                    this.slots[this.currentIndex].paintBackground(g);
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
        if (this.timerDeadline - now < 0L) {
            this.slots[this.currentIndex].paintContent(g);
            if (this.slots[this.currentIndex].config.muted) {
                this.slots[this.currentIndex].paintBackground(g);
                this.startTimer();
            } else {
                this.cancelTimer();
            }
            if (this.slots[this.currentIndex].active) {
                this.slots[this.currentIndex].onShow();
            }
        }
    }

    private void startTimer() {
        this.timerDeadline = System.currentTimeMillis() + this.slots[this.currentIndex].config.timeStep;
    }

    private void cancelTimer() {
        this.timerDeadline = -1L;
    }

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

    public static boolean isSelected(int entityId) {
        if (Scene.items == null || selectedIndex >= Scene.items.length) {
            selectedIndex = -1;
            return false;
        }
        return selectedIndex != -1 && Scene.items[selectedIndex].index == entityId && Scene.items[selectedIndex].selected;
    }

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
