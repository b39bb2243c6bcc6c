/*
 * Full-screen canvas base that runs the game loop on its own thread. Each pass lasts about 25 ms:
 * it calls update(), renders into an offscreen image under the canvas lock, repaints, and runs the
 * sound player. Key events arrive on the event thread and are queued; pollKeys() latches them once
 * a frame into held, pressed and released bitmasks. A small state value reports hiding, resuming
 * and size changes through onEvent, and state 3 ends the loop and destroys the MIDlet. Static
 * buffers with cursors handle big-endian reading and writing, and each saved record lives in its
 * own RecordStore.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class BaseCanvas extends Canvas implements Runnable {
    /**
     * Set by the constructor, so static code reaches the most recently built canvas.
     */
    public static BaseCanvas instance;
    /**
     * Shared input cursor for the static readers: the caller sets readBuffer and readPos, and each
     * read advances readPos by the bytes it consumed.
     */
    public static byte[] readBuffer;
    public static int readPos;
    /**
     * Output counterpart of readBuffer; writeInt and writeBoolean store at writePos and advance
     * it, so the buffer must have room left.
     */
    public static byte[] writeBuffer;
    public static int writePos;

    public boolean soundEnabled = true;
    public SoundPlayer soundPlayer;

    private MIDlet midlet;
    private Thread loop;
    private volatile boolean running;
    /**
     * Starts at 0; 1 while hidden, 2 only in passing on resume, 3 once quitting.
     */
    private int state;
    /**
     * Stays false until the loop's first pass sends onEvent(0); until then sizeChanged only
     * refreshes the pointer bounds.
     */
    private boolean sized;
    /**
     * Offscreen frame, guarded by this; run() recreates it whenever the canvas size differs from
     * it.
     */
    private Image buffer;
    private Fillable filler;

    // key events queued by the event thread, latched once a frame by pollKeys()
    private final int[] events = new int[32];
    /**
     * Queued entries hold a positive key for a press and its negative for a release; the three
     * ints below are bitmasks indexed by key number.
     */
    private int eventCount;
    private int held;
    private int pressed;
    private int released;

    public BaseCanvas(MIDlet m) {
        midlet = m;
        instance = this;
        setFullScreenMode(true);
        PointerEventQueue.init();
    }

    /**
     * Called on the loop thread once per pass, before render.
     */
    public abstract void update();

    /**
     * Draws into the offscreen buffer while the canvas lock is held, so paint() never copies a
     * half-drawn frame.
     */
    public abstract void render(Graphics g);

    /**
     * Event codes used here: 0 for size known or changed, 1 for hidden, 2 for resumed.
     */
    public void onEvent(int eventType) {
    }

    public void showNotify() {
        // loop is never set back to null, so later calls never start a second thread.
        if (loop == null) {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
        if (state == 1) {
            changeState(2);
        }
    }

    public void hideNotify() {
        // Flushes the pointer queue's pressed state and reports event 1, unless the canvas is
        // already quitting.
        changeState(1);
    }

    public void setState(int newState) {
        changeState(newState);
    }

    public void changeState(int newState) {
        // A repeated state, or any state after 3, is ignored. State 2 is accepted only from 1,
        // e.g. hidden (1) then changeState(2) reports onEvent(2).
        if (newState == state || state == 3) {
            return;
        }
        if (newState == 2 && state != 1) {
            return;
        }
        state = newState;
        if (newState == 1) {
            PointerEventQueue.flushPressed();
            onEvent(1);
        } else if (newState == 2) {
            // State 2 collapses to 0 at once, so a later hide can set 1 again and a later resume
            // is accepted again.
            state = 0;
            onEvent(2);
        } else if (newState == 3) {
            // Clearing running ends the loop after its current pass; sound is shut down before the
            // MIDlet is destroyed.
            running = false;
            if (soundPlayer != null) {
                soundPlayer.shutdown();
            }
            midlet.notifyDestroyed();
        }
    }

    public void resume() {
        // Drops held keys and queued events, unpauses the pointer queue, then lets showNotify turn
        // state 1 into a resume.
        clearInput();
        PointerEventQueue.setPaused(false);
        showNotify();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // The first size event is sent from the loop thread, before the first update().
            if (!sized) {
                sized = true;
                PointerEventQueue.updateBounds();
                onEvent(0);
            }
            update();
            // paint() is synchronized on the same object, so it waits until render has finished
            // the buffer.
            synchronized (this) {
                if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
                    buffer = Image.createImage(getWidth(), getHeight());
                }
                render(buffer.getGraphics());
            }
            repaint();
            // Blocks until paint() has run, so the next render never overlaps this frame's copy.
            serviceRepaints();
            if (soundPlayer != null) {
                soundPlayer.run();
            }
            // Aims for 25 ms per pass with at least 5 ms of sleep: a 12 ms pass sleeps 13 ms, and
            // a 30 ms pass gives rest -5 and sleeps 5.
            long rest = 25 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final synchronized void paint(Graphics g) {
        // Before the first rendered frame nothing is drawn.
        if (buffer != null) {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void sizeChanged(int w, int h) {
        PointerEventQueue.updateBounds();
        if (sized) {
            onEvent(0);
        }
    }

    // ---------- keys ----------
    private int gameKey(int keyCode) {
        // Maps key codes to bit numbers: digits '0'..'9' become 16..25 (e.g. '5' gives 21), the
        // soft-key codes give 27 and 29, '*' gives 3 and '#' gives 4. Anything else goes through
        // getGameAction, giving the MIDP action values (UP 1, DOWN 6, FIRE 8, ...) or 0.
        if (keyCode >= '0' && keyCode <= '9') {
            return 16 + keyCode - '0';
        }
        if (keyCode == -6 || keyCode == -21 || keyCode == 21) {
            return 27;
        }
        if (keyCode == -7 || keyCode == -22 || keyCode == 22) {
            return 29;
        }
        if (keyCode == '*') {
            return 3;
        }
        if (keyCode == '#') {
            return 4;
        }
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for an invalid key code; such keys
            // stay 0 and are dropped by queueKey.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        return action;
    }

    private synchronized void queueKey(int keyCode, boolean down) {
        int key = gameKey(keyCode);
        // Only keys 1..31 fit a bit of an int mask. Events beyond 32 per frame are discarded until
        // pollKeys empties the queue.
        if (key > 0 && key < 32 && eventCount < events.length) {
            events[eventCount++] = down ? key : -key;
        }
    }

    protected void keyPressed(int keyCode) {
        queueKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        queueKey(keyCode, false);
    }

    // the keys down now, counting the events not latched yet
    public synchronized int readKeys() {
        // Replays the queue over held without consuming it. Example: held has bit 21 and the queue
        // is [1, -21], so the result has bit 1 set and bit 21 clear.
        int keys = held;
        for (int i = 0; i < eventCount; i++) {
            keys = events[i] > 0 ? keys | 1 << events[i] : keys & ~(1 << -events[i]);
        }
        return keys;
    }

    public synchronized void pollKeys() {
        // pressed and released cover only the events since the previous call. A key pressed and
        // released within one frame shows in both masks and ends up not held.
        pressed = 0;
        released = 0;
        for (int i = 0; i < eventCount; i++) {
            int key = events[i];
            if (key > 0) {
                pressed |= 1 << key;
                held |= 1 << key;
            } else {
                released |= 1 << -key;
                held &= ~(1 << -key);
            }
        }
        eventCount = 0;
    }

    public boolean wasPressed(byte key) {
        // key is a bit number as returned by gameKey; the result reflects the last pollKeys()
        // call.
        return (pressed & (1 << key)) != 0;
    }

    public boolean wasReleased(byte key) {
        return (released & (1 << key)) != 0;
    }

    public synchronized void clearInput() {
        eventCount = 0;
        held = 0;
        pressed = 0;
        released = 0;
    }

    // ---------- pointer ----------
    protected void pointerPressed(int x, int y) {
        // Each pointer event is forwarded with source 0, an action code (1 press, 2 drag, 3
        // release) and the current time in milliseconds.
        PointerEventQueue.onPointerEvent((byte) 0, x, y, (byte) 1, System.currentTimeMillis());
    }

    protected void pointerDragged(int x, int y) {
        PointerEventQueue.onPointerEvent((byte) 0, x, y, (byte) 2, System.currentTimeMillis());
    }

    protected void pointerReleased(int x, int y) {
        PointerEventQueue.onPointerEvent((byte) 0, x, y, (byte) 3, System.currentTimeMillis());
    }

    /**
     * The view is the whole canvas at the origin; the four getters below follow it.
     */
    public int getViewX() {
        return 0;
    }

    public int getViewY() {
        return 0;
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    // ---------- drawing ----------
    public static void drawBorder(Graphics g, int x, int y, int w, int h) {
        // MIDP drawRect covers w + 1 by h + 1 pixels.
        g.drawRect(x, y, w, h);
    }

    public static void drawRgb(Graphics g, int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        g.drawRGB(rgb, off, scan, x, y, w, h, alpha);
    }

    public static void readPixels(Image img, int[] rgb, int off, int scan, int x, int y, int w, int h) {
        img.getRGB(rgb, off, scan, x, y, w, h);
    }

    public void fillTranslucent(Graphics g, int x, int y, int w, int h, int alpha) {
        // The FillRenderer is created on first use and reused afterwards.
        if (filler == null) {
            filler = new FillRenderer();
        }
        filler.fillRect(g, x, y, w, h, alpha);
    }

    public static void appendNumber(StringBuffer sb, int n) {
        sb.append(n);
    }

    // ---------- byte buffers and records ----------
    public static byte readByte() {
        // Throws ArrayIndexOutOfBoundsException when readPos runs past the buffer.
        return readBuffer[readPos++];
    }

    public static boolean readBoolean() {
        return readByte() != 0;
    }

    public static int readInt() {
        // Big-endian: bytes 01 02 03 04 give 0x01020304. Java evaluates the operands left to
        // right, and & 0xFF stops sign extension of bytes such as 0x80.
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | (readByte() & 0xFF);
    }

    public static void writeInt(int v) {
        // Mirrors readInt: most significant byte first, four bytes written.
        writeBuffer[writePos++] = (byte) (v >> 24);
        writeBuffer[writePos++] = (byte) (v >> 16);
        writeBuffer[writePos++] = (byte) (v >> 8);
        writeBuffer[writePos++] = (byte) v;
    }

    public static void writeBoolean(boolean v) {
        writeBuffer[writePos++] = (byte) (v ? 1 : 0);
    }

    public void saveRecord(int index, byte[] data) {
        try {
            // One store per index, named "Waves" + index, holding a single record. The first save
            // adds it, which gives record ID 1, and later saves overwrite ID 1. All failures are
            // swallowed.
            RecordStore store = RecordStore.openRecordStore("Waves" + index, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public byte[] loadRecord(int index) {
        byte[] data = null;
        try {
            // Opening with create set to true makes an empty store if none exists, so a missing
            // save returns null. null is also returned after any exception.
            RecordStore store = RecordStore.openRecordStore("Waves" + index, true);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return data;
    }

    public boolean platformRequest(String url) {
        try {
            // Under MIDP, true means the MIDlet must exit before the request is served; an
            // exception yields false.
            return midlet.platformRequest(url);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Empty hook; subclasses may persist or restore settings here.
     */
    public void syncSettings(boolean save) {
    }
}
