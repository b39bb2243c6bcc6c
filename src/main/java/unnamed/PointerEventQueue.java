/*
 * Turns raw pointer input into a small queued stream. onPointerEvent shifts coordinates by the
 * offset and clips them to a region, queueEvent stores events in a two-slot ring under lockQueue,
 * and pollEvent copies the oldest entry into the current fields that the getters read. Types 1 and
 * 2 mark the pointer as pressed and type 3 clears it, and the code synthesizes type 3 events to
 * close open presses. init must run before events arrive, and setEnabled(true) allocates the ring.
 */
package unnamed;

public final class PointerEventQueue {

	private static void queueEvent(byte pointer, int x, int y, byte type, long time) {
		synchronized (lockQueue) {
			if (active) {
				makeRoom();
				queuedCount += 1;
				Record2 slot = slots[writeIndex];
				slot.x = (short)x;
				slot.y = (short)y;
				slot.type = type;
				slot.pointer = pointer;
				// Times are stored as int milliseconds since class load, and pollEvent adds
				// startTime back.
				slot.time = (int)(time - startTime);
			}
		}

		// Press state and last position are updated even when the queue is inactive.
		pressedFlags[pointer] = type == 1 ? true : type == 2;
		lastX[pointer] = x;
		lastY[pointer] = y;
		eventTimes[pointer] = time;
	}

	// Advances the write slot; when the ring is full, the oldest entries are dropped.
	private static void makeRoom() {
		// writeIndex points at the last written slot. reset sets it to 1 so the first event lands
		// in slot 0, where readIndex also starts.
		writeIndex = (writeIndex + 1) % 2;
		// The ring counts as full when the advanced write slot reaches the read slot while entries
		// remain; with two slots this happens on the third unread event.
		if (queuedCount > 0 && writeIndex == readIndex) {
			byte dropCount = 1;
			int index = readIndex;
			byte type = slots[index].type;
			boolean skippedFirst = false;
			if (type == 3) {
				index = (index + 1) % 2;
				type = slots[index].type;
				skippedFirst = true;
			}

			// A type 1 event at the head is kept. If a type 3 follows it, the pair is dropped
			// together; otherwise it is swapped forward and the event after it is dropped instead.
			if (type == 1) {
				int next = (index + 1) % 2;
				if (slots[next].type == 3) {
					dropCount = 2;
				} else {
					swapSlots(index, next);
				}
			}

			if (skippedFirst) {
				if (dropCount == 2) {
					index = (index + 1) % 2;
				}

				swapSlots(readIndex, index);
			}

			readIndex = (readIndex + dropCount) % 2;
			queuedCount -= dropCount;
		}
	}

	private static void swapSlots(int first, int second) {
		Record2 temp = slots[first];
		slots[first] = slots[second];
		slots[second] = temp;
	}

	private static final Object lockQueue = new Object();
	private static final Object lockRegion = new Object();
	private static boolean active;
	private static int regionX;
	private static int regionY;
	private static int regionWidth;
	private static int regionHeight;
	private static int fixedWidth;
	private static int fixedHeight;
	private static final long startTime = System.currentTimeMillis();
	private static int readIndex;
	private static int writeIndex;
	private static Record2[] slots;
	private static boolean[] pressedFlags;
	private static long[] pressTimes;
	private static int[] lastX;
	private static int[] lastY;
	private static long[] eventTimes;
	private static boolean[] flags;
	private static boolean paused;
	private static boolean locked;
	private static int offsetX;
	private static int offsetY;
	private static int queuedCount;
	private static int currentX;
	private static int currentY;
	private static byte currentType;
	private static long currentTime;
	private static byte currentPointer;

	private PointerEventQueue() {
	}

	public static boolean setEnabled(boolean enabled) {
		synchronized (lockQueue) {
			if (active != enabled) {
				active = enabled;
				if (enabled) {
					slots = new Record2[2];

					for (int i = slots.length - 1; i >= 0; --i) {
						slots[i] = new Record2(null);
					}

					reset();
				} else {
					// Disabling discards the ring together with any queued events.
					slots = null;
					queuedCount = 0;
				}
			}
		}

		return true;
	}
	public static boolean isEnabled() {
		return active;
	}
	public static void updateBounds() {
		if (fixedWidth < 0 || fixedHeight < 0) {
			setRegion(regionX, regionY, fixedWidth, fixedHeight);
		}

		// When the region follows the canvas, its size is recomputed from the view size, and the
		// offset follows the view origin.
		setOffset(BaseCanvas.instance.getViewX(), BaseCanvas.instance.getViewY());
	}
	public static void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
	// A negative width or height follows the canvas size.
	public static boolean setRegion(int x, int y, int width, int height) {
		synchronized (lockRegion) {
			fixedWidth = width;
			fixedHeight = height;
			regionX = x;
			regionY = y;
			if (width < 0) {
				regionWidth = BaseCanvas.instance.getViewWidth();
			} else {
				regionWidth = width;
			}

			if (height < 0) {
				regionHeight = BaseCanvas.instance.getViewHeight();
			} else {
				regionHeight = height;
			}
		}

		return true;
	}
	public static boolean pollEvent() {
		// queuedCount is read before locking as a quick check, and while paused, events stay
		// queued. Inside the lock, active is checked again before the slots are touched.
		if (queuedCount > 0 && !paused) {
			boolean polled = false;
			synchronized (lockQueue) {
				if (active) {
					Record2 slot = slots[readIndex];
					currentX = slot.x;
					currentY = slot.y;
					currentType = slot.type;
					currentTime = slot.time + startTime;
					currentPointer = slot.pointer;
					--queuedCount;
					readIndex = (readIndex + 1) % 2;
					polled = true;
				}
			}

			return polled;
		} else {
			return false;
		}
	}
	public static void reset() {
		synchronized (lockQueue) {
			queuedCount = 0;
			writeIndex = 1;
			readIndex = 0;
			currentX = 0;
			currentY = 0;
			currentType = 0;
			currentTime = -1L;
		}
	}
	public static int getCurrentX() {
		return currentX;
	}
	public static int getCurrentY() {
		return currentY;
	}
	public static byte getCurrentType() {
		return currentType;
	}
	public static byte getCurrentPointer() {
		return currentPointer;
	}
	public static boolean invert(boolean value) {
		if (value) {
			value = false;
		} else {
			value = true;
		}

		return value;
	}
	public static void init() {
		fixedWidth = -1;
		fixedHeight = -1;
		regionWidth = BaseCanvas.instance.getViewWidth();
		regionHeight = BaseCanvas.instance.getViewHeight();
		int pointerCount = 1;
		pressTimes = new long[pointerCount];
		lastX = new int[pointerCount];
		lastY = new int[pointerCount];
		eventTimes = new long[pointerCount];
		flags = new boolean[pointerCount];
		pressedFlags = new boolean[pointerCount];
	}
	public static void onPointerEvent(byte pointer, int x, int y, byte type, long time) {
		// Only pointer 0 is handled, and nothing is reported while locked.
		if (!locked && pointer == 0) {
			x -= offsetX;
			y -= offsetY;
			boolean inside = false;
			synchronized (lockRegion) {
				inside = x >= regionX && y >= regionY && x < regionX + regionWidth && y < regionY + regionHeight;
				// A pressed pointer leaving the region is clamped to its edge and reported with type 3.
				if (!inside && pressedFlags[pointer]) {
					type = 3;
					// For example, with region 0,0,100,100 and the pointer held, an event at x 150
					// is reported as type 3 at x 99.
					if (x < regionX) {
						x = regionX;
					} else if (x >= regionX + regionWidth) {
						x = regionX + regionWidth - 1;
					}

					if (y < regionY) {
						y = regionY;
					} else if (y >= regionY + regionHeight) {
						y = regionY + regionHeight - 1;
					}

					inside = true;
				}
			}

			if (inside) {
				// An unpressed pointer cannot send type 3, and a type 2 arriving unpressed is
				// turned into type 1.
				if (!pressedFlags[pointer]) {
					if (type == 3) {
						return;
					}

					if (type == 2) {
						type = 1;
					}
				}

				// A type 1 while already pressed first queues a type 3 at the last known position
				// and time.
				if (type == 1 && pressedFlags[pointer]) {
					queueEvent(pointer, lastX[pointer], lastY[pointer], (byte)3, eventTimes[pointer]);
				}

				queueEvent(pointer, x, y, type, time);
			}
		}
	}
	public static void setPaused(boolean value) {
		paused = value;
	}
	/**
	 * Queues a type 3 at the last position for each pointer still pressed, stamped with the
	 * current time.
	 */
	public static void flushPressed() {
		long now = System.currentTimeMillis();

		for (int i = 0; i < pressedFlags.length; ++i) {
			if (pressedFlags[i]) {
				queueEvent((byte)i, lastX[i], lastY[i], (byte)3, now);
			}
		}
	}
	public static void setLocked(boolean value) {
		locked = value;
	}
}
