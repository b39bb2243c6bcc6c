package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.*;

import org.junit.Test;

// Job 2: the hero walks while an arrow, a keypad digit or a pad button is held, the camera keeps him in the middle
// across (stage 0's map is lower than the screen); the right soft key drags the map (mode 28), the arrows scroll it,
// the soft key brings the view back.
public class PlayMoveTest {
    static Vec2 at() {
        return world().battle.getTranslation2D();
    }

    static void centred() {
        TileMap level = world().level;
        Vec3 p = level.path.transformPoint(world().battle.getTranslation());
        assertEquals("camera on the hero", GameScreen3.screenWidth / 2, FixedMath.toIntRounded(p.x) - level.viewX, 1);
    }

    @Test
    public void keysKeypadAndPadMoveTheHeroMapViewScrollsAndComesBack() throws Exception {
        toStageMap("", 0);
        startStage();
        toPlay();
        Vec2 a = at();
        hold(RIGHT, 500);
        assertTrue("right arrow held: he walks +x all along", at().x - a.x > FixedMath.fromInt(20));
        centred();
        a = at();
        hold('8', 500);
        assertTrue("keypad 8 held: he walks +y", at().y - a.y > FixedMath.fromInt(20));
        a = at();
        holdTap(2, 500);
        assertTrue("pad button held: he walks -x", a.x - at().x > FixedMath.fromInt(20));
        centred();

        TileMap level = world().level;
        int viewX = level.viewX;
        int viewY = level.viewY;
        press(SOFT_RIGHT, 28);
        hold(LEFT, 300);
        int scrolled = level.viewX;
        assertTrue("left arrow scrolls the dragged map", scrolled < viewX - 20);
        Thread.sleep(300);
        assertEquals("it stops with the key", scrolled, level.viewX);
        holdTap(5, 600);
        assertTrue("the right arrow on the screen scrolls right", level.viewX > scrolled + 20);
        press(SOFT_RIGHT, 4);
        assertEquals("the view back on the hero", viewX, level.viewX, 1);
        assertEquals(viewY, level.viewY, 1);
    }
}
