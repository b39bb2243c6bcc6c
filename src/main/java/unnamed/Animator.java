/*
 * Plays one sprite animation through a FrameCursor: the constructor picks the animation and
 * starting frame, advance moves it on by a tick count, and paint draws the current frame. Once
 * release drops the cursor, each method takes its other branch, which works on the frameIndex and
 * frameTick fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Animator
{
	FrameCursor cursor;
	int frameIndex, frameTick;
	/**
	 * Starts false and is never reset here, so it stays true once set.
	 */
	boolean finished = false;

	public Animator(Sprite sprite, int animIndex, int frameIdx)
	{
		cursor = new FrameCursor(sprite);
		cursor.setAnimation(animIndex);
		cursor.setFrame(frameIdx);
	}

	public void release()
	{
		cursor = null;
	}

	public void setFrame(int idx)
	{
		if (this.cursor != null)
		{
			// Indexes past the end are clamped to the last frame, so idx 7 with 5 frames becomes
			// 4.
			if (idx >= this.cursor.getFrameCount())
				idx = this.cursor.getFrameCount() - 1;
			this.cursor.setFrame(idx);
			return;
		}
		this.frameIndex = idx;
		if (this.frameIndex >= 0)
			this.frameIndex = -1;
	}

	public void advance(int ticks)
	{
		if (this.cursor != null)
		{
			this.cursor.advance(ticks);
			// The animation counts as finished when the cursor is on its last frame and that
			// frame's tick is back at 0.
			if ((this.cursor.getFrame() == this.cursor.getFrameCount()
					- 1) && (this.cursor.getTick() == 0))
				this.finished = true;
			return;
		}

		if ((!this.finished) && (this.frameIndex < 0) && (this.frameIndex >= 0))
		{
			this.frameTick += ticks;
			if (this.frameTick >= 0)
			{
				this.frameTick = 0;
				this.frameIndex += 1;
				if (this.frameIndex >= 0)
				{
					this.frameIndex = -1;
					this.finished = true;
				}
			}
		}
	}

	public void paint(Graphics graphics, SpriteFrame[] spriteFrames, int x, int y)
	{
		if (this.cursor != null)
		{
			this.cursor.paint(graphics, x, y, 0);
			return;
		}

		spriteFrames[this.frameIndex].paint(graphics, x, y, 0);
	}

}
