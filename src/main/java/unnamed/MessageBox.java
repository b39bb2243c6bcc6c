/*
 * start() picks the text ids for the current script, shows the first page and installs two touch
 * items: the left soft-key area sending 27 and the full screen sending 8. handleKey scrolls the
 * message, turns pages, or calls finish() once the pages run out or the soft key is used. finish()
 * resumes the guards and hero for some scripts, then sets GameScreen3.mode and nextMode and
 * rebuilds the screen's items. prepare() resets the page and the shared blink counter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Dialog player of GameScreen state 16: shows the text pages of `script` one after another,
// then hands the game back (play, a mini-game, the level result or the ending).
public class MessageBox {
    /**
     * Scripts 1 and 11..16 have their own pages; any other value, 17 included, shows 43 and 44.
     */
    public int script;
    public Image backgroundImage;
    GameScreen screen;
    GameScreen3 game;
    int[] pages;
    int page;

    public MessageBox(GameScreen screen, GameScreen3 game) {
        this.screen = screen;
        this.game = game;
    }

    public void prepare() {
        this.page = 0;
        GameScreen3.blinkTick = 0;
    }

    public void start() {
        switch (this.script) {
            case 1:
                this.pages = new int[]{35, 36};
                break;
            case 11:
                this.pages = new int[]{40};
                break;
            case 12:
                this.pages = new int[]{37};
                break;
            case 13:
                this.pages = new int[]{38};
                break;
            case 14:
                this.pages = new int[]{41};
                break;
            case 15:
                this.pages = new int[]{39};
                break;
            case 16:
                this.pages = new int[]{42};
                break;
            default:
                this.pages = new int[]{43, 44};
                break;
        }
        this.page = 0;
        this.game.showMessageById(this.pages[0], GameScreen2.glyphSetB);
        setItems();
    }

    public void update(int delta) {
    }

    public void paint(Graphics graphics) {
        this.game.drawMessage(graphics, GameScreen2.glyphSetB);
        this.game.drawSlotIcons(graphics, 5, -1);
        GameScreen3.drawBanner(graphics, false);
    }

    public void handleKey(int keyId) {
        // 1 and 6 are the MIDP UP and DOWN game actions and 8 is FIRE. 18, 24 and 21 match
        // gameKey's codes for '2', '8' and '5', and 27 its left soft key. The full-screen touch
        // item also sends 8.
        switch (keyId) {
            case 1:
            case 18:
                this.game.messageBox.scroll(true);
                break;
            case 6:
            case 24:
                this.game.messageBox.scroll(false);
                break;
            case 8:
            case 21:
                // Past the last page the script ends, e.g. script 13 has one page, so the first
                // advance finishes.
                this.page++;
                if (this.page < this.pages.length) {
                    this.game.showMessageById(this.pages[this.page], GameScreen2.glyphSetB);
                    break;
                }
                finish();
                break;
            case 27:
                // The soft key skips any remaining pages.
                finish();
                break;
            default:
                break;
        }
    }

    void finish() {
        // Only scripts 1, 12, 13 and 15 resume the guards and hero before the mode change.
        if (this.script == 1 || this.script == 12 || this.script == 13 || this.script == 15) {
            this.screen.resumeGuards();
            this.game.hero.resume();
        }
        switch (this.script) {
            case 1:
            case 12:
                GameScreen3.mode = 4;
                break;
            case 13:
                GameScreen3.mode = 8;
                this.game.modes.switchMode(this.game.spawner.selectedBuilding, 0);
                break;
            case 15:
                GameScreen3.mode = 9;
                this.game.modes.switchMode(this.screen.selectedTower, 1);
                break;
            case 17:
                GameScreen3.stageIndex = 8;
                this.screen.initEnding();
                GameScreen3.mode = 25;
                break;
            default:
                // Every other script, e.g. 11, 14 or 16, shows message 92 and enters mode 11.
                this.game.showMessageById(92, GameScreen2.glyphSetB);
                GameScreen3.mode = 11;
                break;
        }
        GameScreen3.nextMode = GameScreen3.mode;
        // Replaces this box's two touch items with the screen's own.
        this.screen.setItems();
    }

    public void setItems() {
        // Exactly two items are added below, matching this capacity.
        this.screen.config.itemCapacity = 2;
        this.screen.clearItems();
        this.screen.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
        this.screen.addItem(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight, 8);
    }

    public void release() {
        this.backgroundImage = null;
        this.pages = null;
    }
}
