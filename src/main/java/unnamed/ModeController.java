/*
 * Routes update, draw, key, touch-area and tap calls to one of two boards, chosen by the mode
 * byte: 0 selects the BoardScene and 1 the BoardScreen. mode starts at -1, so every call does
 * nothing until switchMode picks a board, and any other value behaves the same way. Both boards
 * are built in the constructor and stay until dispose.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ModeController
{
    GameScreen3 game;
    public byte mode;
    BoardScene stealGame;
    BoardScreen puzzleGame;

    public ModeController(final GameScreen3 game) {
        this.game = game;
        this.mode = -1;
        this.stealGame = new BoardScene(game);
        this.puzzleGame = new BoardScreen(game);
    }

    /**
     * mode is stored before the board starts, so the next update, draw or key call reaches the new
     * board. The layout or resources are prepared before the start call, and modes other than 0
     * and 1 start nothing.
     */
    public void switchMode(final Battler building, final int mode) {
        this.mode = (byte)mode;
        switch (this.mode) {
            case 0:
                this.stealGame.initLayout();
                this.stealGame.start(building);
                return;
            case 1:
                this.puzzleGame.loadResources();
                this.puzzleGame.startLevel(building);
                break;
            default:
                break;
        }
    }

    public void update(final int delta) {
        switch (this.mode) {
            case 0:
                this.stealGame.update(delta);
                break;
            case 1:
                this.puzzleGame.update(delta);
                break;
            default:
                break;
        }
    }

    public void draw(final Graphics graphics) {
        switch (this.mode) {
            case 0:
                this.stealGame.paint(graphics);
                break;
            case 1:
                this.puzzleGame.paint(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Releases both boards and nulls them. Dispatch does not test for null, so this must come last
     * or after mode has left 0 and 1.
     */
    public void dispose() {
        if (this.stealGame != null) {
            this.stealGame.release();
            this.stealGame = null;
        }
        if (this.puzzleGame != null) {
            this.puzzleGame.releaseResources();
            this.puzzleGame = null;
        }
    }

    public void handleKey(final int keyId) {
        switch (this.mode) {
            case 0:
                this.stealGame.handleKey(keyId);
                break;
            case 1:
                this.puzzleGame.handleKey(keyId);
                break;
            default:
                break;
        }
    }

    public void setTouchAreas() {
        switch (this.mode) {
            case 0:
                this.stealGame.setTouchAreas();
                break;
            case 1:
                this.puzzleGame.setTouchAreas();
                break;
            default:
                break;
        }
    }

    /**
     * In mode 1 a tap is passed to setCursor rather than handled as a tap.
     */
    public void onTap(final int keyId, final int target) {
        switch (this.mode) {
            case 0:
                this.stealGame.onTap(keyId, target);
                break;
            case 1:
                this.puzzleGame.setCursor(keyId, target);
                break;
            default:
                break;
        }
    }
}
