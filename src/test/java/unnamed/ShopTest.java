package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

// The shop before a stage (ShopScreen, screen state 15), here before stage index 3, where item C is sold too.
public class ShopTest {
    ShopScreen shop;

    /**
     * Polls for up to 3000 ms until row 0 offers item 1. Row 0 changes only some time after the
     * weapon is bought, so a second buy on that row must wait for this first.
     */
    void waitArmourOffered() throws Exception {
        Phone.waitFor("the armour in the weapon's row", 3000, new Phone.Condition() {
            public boolean holds() {
                return shop.rowItems[0] == 1;
            }
        });
    }

    @Test
    public void buyWithKeysAndTouchUndoAndLeaveWithTheHerosNewSpeed() throws Exception {
        // Stage index 3 with 500 money; every money assertion below counts down from that 500.
        GameScreen2 g = MiniSteps.startStage(3, 500, 0, 0, 0);
        MiniSteps.waitMode("the shop before the stage", 15);
        shop = g.world.gameScreen.shopScreen;
        assertArrayEquals("weapon, item C, item A, item B", new byte[] {0, 4, 2, 3}, shop.rowItems);

        // each row named in font C; item A's row shows item A's count, though item C's row is drawn before it
        g.world.stats.smokeBombCount = 1;
        g.world.stats.mapCount = 3;
        // Each icon Animator is swapped for one that only records that its slot was painted. The
        // real ones are put back afterwards, so later screens draw normally.
        Animator[] icons = shop.animSlotA;
        final boolean[] drawn = new boolean[4];
        shop.animSlotA = new Animator[4];
        for (int i = 0; i < 4; i++) {
            final int slot = i;
            shop.animSlotA[i] = new Animator(g.world.gameScreen.spriteSheet, 1, -1) {
                public void paint(Graphics gr, SpriteFrame[] frames, int x, int y) {
                    drawn[slot] = true;
                }
            };
        }
        String text = FrontEnd.screenText();
        for (int i = 0; i < 4; i++) {
            String name = GameScreen2.strings.getString(GameConfig.itemNameIds[shop.rowItems[i]]);
            assertTrue(name + " in " + text, text.indexOf(name) >= 0);
        }
        // With one smoke bomb and three maps, only slot 0's icon may be painted.
        assertTrue("one item A", drawn[0] && !drawn[1]);
        shop.animSlotA = icons;
        g.world.stats.smokeBombCount = 0;
        g.world.stats.mapCount = 0;

        // keys: the right soft key buys the selected row, up/down choose it, select undoes
        Phone.key(-7);
        assertTrue(g.world.gameScreen.weaponOwned);
        // The weapon costs 100 of the 500.
        assertEquals(400, g.world.stats.money);
        // The right soft key would otherwise buy the weapon row's old item again.
        waitArmourOffered();
        Phone.key(-7);
        assertTrue(g.world.gameScreen.armorOwned);
        assertEquals(200, g.world.stats.money);
        Phone.key(-2);
        // Five presses but only four maps bought: 4 x 30 = 120 leaves 200 - 120 = 80.
        for (int i = 0; i < 5; i++) {
            Phone.key(-7);
        }
        assertEquals("four at most", 4, g.world.stats.mapCount);
        assertEquals(80, g.world.stats.money);
        assertFalse("greyed", shop.isAffordable(1));
        Phone.key(-2);
        Phone.key(-7);
        assertEquals(1, g.world.stats.smokeBombCount);
        assertEquals(20, g.world.stats.money);
        assertFalse("$60 cannot be paid", shop.isAffordable(2));
        assertFalse("$50 cannot be paid", shop.isAffordable(3));
        // Select undoes every purchase made in this shop at once, money and items alike.
        Phone.key(-5);
        assertEquals("undone", 500, g.world.stats.money);
        assertFalse(g.world.gameScreen.weaponOwned);
        assertEquals(0, g.world.stats.smokeBombCount + g.world.stats.mapCount);

        // touch: a row buys, the right soft key's area undoes, the left one leaves
        MiniSteps.tapItem(3);
        assertEquals(1, g.world.stats.extraTimeCount);
        MiniSteps.tapItem(5);
        assertEquals(0, g.world.stats.extraTimeCount);
        assertEquals(500, g.world.stats.money);
        MiniSteps.tapItem(0);
        waitArmourOffered();
        MiniSteps.tapItem(0);
        assertTrue(g.world.gameScreen.armorOwned);
        assertEquals(200, g.world.stats.money);
        MiniSteps.tapItem(4);
        MiniSteps.waitMode("play", 4);
        assertTrue("the armour makes the hero run", g.world.hero.fast);
        // The armour sets the walk speed to the fixed-point value of 0.085.
        assertEquals(FixedMath.parseFixed("0.085"), g.world.hero.walkSpeed);

        // saved with the progress (as at the end of the stage)
        g.world.saveProgress();
        // Clearing both flags first shows that loadProgress restores them rather than leaving them
        // set.
        g.world.gameScreen.weaponOwned = false;
        g.world.gameScreen.armorOwned = false;
        g.world.loadProgress();
        assertTrue(g.world.gameScreen.weaponOwned && g.world.gameScreen.armorOwned);
        assertEquals(200, g.world.stats.money);
    }
}
