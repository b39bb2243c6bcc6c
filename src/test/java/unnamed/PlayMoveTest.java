package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.*;

import org.junit.Test;

// The hero walks while an arrow, a keypad digit or a pad button is held (and turns as the finger slides), the camera keeps him in the middle
// across (stage 0's map is lower than the screen); the right soft key drags the map (mode 28), the arrows scroll it,
// the soft key brings the view back.
public class PlayMoveTest {
    static Vec2 pos() {
        return world().hero.getTranslation2D();
    }

    static void centred() {
        TileMap level = world().level;
        Vec3 p = level.projection.transformPoint(world().hero.getTranslation());
        // The hero's projected x, less the view's left edge, must be half the screen width to
        // within one pixel.
        assertEquals("camera on the hero", GameScreen3.screenWidth / 2, FixedMath.toIntRounded(p.x) - level.viewX, 1);
    }

    @Test
    public void keysKeypadAndPadMoveTheHeroMapViewScrollsAndComesBack() throws Exception {
        toStageMap("", 0);
        startStage();
        toPlay();
        Vec2 a = pos();
        hold(RIGHT, 500);
        // Positions are fixed-point, so 20 is converted before comparing.
        assertTrue("right arrow held: he walks +x all along", pos().x - a.x > FixedMath.fromInt(20));
        centred();
        a = pos();
        hold('8', 500);
        assertTrue("keypad 8 held: he walks +y", pos().y - a.y > FixedMath.fromInt(20));
        a = pos();
        // Touch items 2 and 6 are the pad's left and down buttons.
        int[] left = at(2);
        int[] down = at(6);
        GameScreen2 g = GameScreen2.instance;
        g.pointerPressed(left[0], left[1]);
        Thread.sleep(400);
        assertTrue("pad button held: he walks -x", a.x - pos().x > FixedMath.fromInt(20));
        centred();
        // Slides without lifting the finger; the pad follows it to the new button.
        g.pointerDragged(down[0], down[1]);
        Thread.sleep(100);
        // Sampled after the turn has had 100 ms, so only the walk down is measured.
        a = pos();
        Thread.sleep(400);
        assertTrue("the finger slid onto the down button: he walks +y", pos().y - a.y > FixedMath.fromInt(20));
        g.pointerReleased(down[0], down[1]);

        TileMap level = world().level;
        // The view before dragging, kept to check that it comes back.
        int viewX = level.viewX;
        int viewY = level.viewY;
        press(SOFT_RIGHT, 28);
        hold(LEFT, 300);
        int scrolled = level.viewX;
        assertTrue("left arrow scrolls the dragged map", scrolled < viewX - 20);
        // No scroll happens after the key is let go.
        Thread.sleep(300);
        assertEquals("it stops with the key", scrolled, level.viewX);
        // Touch item 5 is the on-screen right arrow.
        holdTap(5, 600);
        assertTrue("the right arrow on the screen scrolls right", level.viewX > scrolled + 20);
        press(SOFT_RIGHT, 4);
        // The view must be within one pixel of where it was.
        assertEquals("the view back on the hero", viewX, level.viewX, 1);
        assertEquals(viewY, level.viewY, 1);
    }
}
