/*
 * A short effect in which four particles rise from a start point and then travel as a chain along
 * a cubic Bezier curve toward an end point, once per 50 ms step. The control points are chosen by
 * which screen quadrant the start lies in, so the curve bends first vertically toward mid-screen
 * and then horizontally toward the middle. A particle turns off once it moves above endY, which
 * also raises GameScreen3.scoreHighlight. The inherited finished flag follows whether the first
 * particle is still active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TrailEffect extends Component {

	byte stage;
	byte lastStage;
	Cell[] particles;
	int stepX, stepY;
	short endX, endY;
	GameScreen3 game;

	byte mode;
	int timer = 50;
	Vec2 start;
	Vec2 control1;
	Vec2 control2;
	Vec2 end;
	int t = 0;

	@Override
	public void update(int elapsed) {
		advance(elapsed);
	}

	@Override
	public void draw(Graphics g) {
		drawParticles(g);
	}

	public TrailEffect(GameScreen3 game, int startX, int startY, int endX, int endY) {
		super(0);
		this.particles = new Cell[4];
		byte i = 0;
		while (i < 4) {
			this.particles[i] = new Cell(this, startX, startY);
			i++;
		}
		this.stage = 0;
		this.game = game;
		this.stepX = (endX - startX) / 8;
		this.stepY = (endY - startY) / 8;
		this.endX = (short) endX;
		this.endY = (short) endY;
		this.mode = 0;
		this.timer = 0;

		this.start = new Vec2(startX, startY);
		this.end = new Vec2(this.endX, this.endY);
		this.control1 = new Vec2(startX, startY);
		this.control2 = new Vec2(startX, startY);
		this.t = 0;
		// Example: with a 240 by 320 screen and a start of (20, 300) in the lower-left quarter,
		// control1 = (20, 220) and control2 = (80, 220).
		if (startX < GameScreen3.screenWidth >> 1) {
			if (startY < GameScreen3.screenHeight >> 1) {
				control1.x = start.x;
				control1.y = start.y + ((GameScreen3.screenHeight >> 2));
				control2.x = start.x + ((GameScreen3.screenWidth >> 2));
				control2.y = control1.y;
			} else {
				control1.x = start.x;
				control1.y = start.y - ((GameScreen3.screenHeight >> 2));
				control2.x = start.x + ((GameScreen3.screenWidth >> 2));
				control2.y = control1.y;
			}
		} else {
			if (startY < GameScreen3.screenHeight >> 1) {
				control1.x = start.x;
				control1.y = start.y + ((GameScreen3.screenHeight >> 2));
				control2.x = start.x - ((GameScreen3.screenWidth >> 2));
				control2.y = control1.y;
			} else {
				control1.x = start.x;
				control1.y = start.y - ((GameScreen3.screenHeight >> 2));
				control2.x = start.x - ((GameScreen3.screenWidth >> 2));
				control2.y = control1.y;
			}
		}
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}
	public void advance(int elapsed) {
		finished = !isFirstParticleActive();
		timer += elapsed;
		// Stages advance every 50 ms, except at stage 4 in mode 0, where the wait is 300 ms and
		// mode switches to 1, so the step into stage 5 already runs the chain movement.
		if (stage == 4 && mode == 0) {
			if (timer >= 300) {
				stage++;
				timer = 0;
				mode = 1;
			}
		} else {
			if (timer >= 50) {
				stage++;
				timer = 0;
			}
		}
		if (stage != lastStage) {
			switch (mode) {
				// Each new stage lifts particles 0 to stage - 1 by 5, so after stage 4 they have
				// risen 20, 15, 10 and 5 pixels, forming a staggered column.
				case 0:
					for (byte i = 0; i < stage; ++i) {
						particles[i].y -= 5;
					}
					break;
				case 1:
					for (byte i = 0; i <= 3; ++i) {
						if (particles[i].active) {
							// Each particle takes the position of the one after it, and particle 3
							// leads by stepping t along the curve; the loop runs upward from 0, so
							// each particle reads its successor before that one moves.
							if (i < 3) {
								particles[i].x = particles[i + 1].x;
								particles[i].y = particles[i + 1].y;
							} else {
								Vec2 point = new Vec2();
								t += FixedMath.parseFixed("0.1");
								bezier(point, start, control1, control2, end, t);
								particles[i].x = (short) (point.x);
								particles[i].y = (short) (point.y);
							}
							if (particles[i].y < endY) {

								particles[i].active = false;
								GameScreen3.scoreHighlight = true;
							}
						}
					}
					break;
			}
		}
		lastStage = stage;
	}

	public boolean isFirstParticleActive() {
		boolean result = false;
		// Only the first particle is checked.
		if (particles[0].active) {
			result = true;
		}
		return result;
	}

	public void drawParticles(Graphics g) {
		// Painted from the last particle down to the first, so particle 0 ends up on top.
		for (int i = 3; i >= 0; --i) {
			if (particles[i].active) {
				game.gameScreen.hudIcons[11].paint(g, particles[i].x, particles[i].y, 0);
			}
		}
	}

	/**
	 * Blends from a toward b using the trail's t field and rounds the fixed-point product back to
	 * an integer offset.
	 */
	public void interpolate(Vec2 result, Vec2 a, Vec2 b, int t) {
		result.x = a.x + FixedMath.toIntRounded((b.x - a.x) * this.t);
		result.y = a.y + FixedMath.toIntRounded((b.y - a.y) * this.t);
	}


	/**
	 * Evaluates the cubic curve by repeated linear blending: three first-level points, two
	 * second-level, and the final point written into result.
	 */
	public void bezier(Vec2 result, Vec2 p0, Vec2 p1, Vec2 p2, Vec2 p3, int t) {
		Vec2 p01 = new Vec2();
		Vec2 p12 = new Vec2();
		Vec2 p23 = new Vec2();
		Vec2 p012 = new Vec2();
		Vec2 p123 = new Vec2();
		interpolate(p01, p0, p1, t);
		interpolate(p12, p1, p2, t);
		interpolate(p23, p2, p3, t);
		interpolate(p012, p01, p12, t);
		interpolate(p123, p12, p23, t);
		interpolate(result, p012, p123, t);
	}


}
