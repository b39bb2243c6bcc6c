/*
 * Measures the milliseconds between tick calls and counts frames inside a one-second window.
 */
package unnamed;

public class FpsCounter {
	private int windowMillis = 1000;
	private int frameCount;
	private long startTime;
	private long lastTime;
	private int deltaTime;

	public FpsCounter() {
		reset();
	}

	public void reset() {
		frameCount = 0;
		startTime = lastTime = System.currentTimeMillis();
		deltaTime = 0;
	}

	public int getDeltaTime() {
		return deltaTime;
	}

	public void tick() {
		long currentTime = System.currentTimeMillis();
		// The elapsed time is cast to int and kept for getDeltaTime.
		deltaTime = (int)(currentTime - lastTime);
		lastTime = currentTime;

		frameCount++;
		// When the window has passed, the count and the window start restart from this tick.
		if (currentTime - startTime > windowMillis) {
			frameCount = 0;
			startTime = currentTime;
		}
	}
}
