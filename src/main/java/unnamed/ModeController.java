package unnamed;

import javax.microedition.lcdui.Graphics;

public class ModeController
{
    GameScreen3 game;
    public byte mode;
    BoardScene firstMode;
    BoardScreen secondMode;

    public ModeController(final GameScreen3 game) {
        this.game = game;
        this.mode = -1;
        this.firstMode = new BoardScene(game);
        this.secondMode = new BoardScreen(game);
    }

    public void switchMode(final Battler battler, final int n) {
        this.mode = (byte)n;
        switch (this.mode) {
            case 0:
                this.firstMode.initLayout();
                this.firstMode.start(battler);
                return;
            case 1:
                this.secondMode.loadResources();
                this.secondMode.startLevel(battler);
                break;
            default:
                break;
        }
    }

    public void update(final int n) {
        switch (this.mode) {
            case 0:
                this.firstMode.update(n);
                break;
            case 1:
                this.secondMode.update(n);
                break;
            default:
                break;
        }
    }

    public void draw(final Graphics graphics) {
        switch (this.mode) {
            case 0:
                this.firstMode.paint(graphics);
                break;
            case 1:
                this.secondMode.paint(graphics);
                break;
            default:
                break;
        }
    }

    public void dispose() {
        if (this.firstMode != null) {
            this.firstMode.release();
            this.firstMode = null;
        }
        if (this.secondMode != null) {
            this.secondMode.releaseResources();
            this.secondMode = null;
        }
    }

    public void advance(final int n) {
        switch (this.mode) {
            case 0:
                this.firstMode.handleSoftKey(n);
                break;
            case 1:
                this.secondMode.handleKey(n);
                break;
            default:
                break;
        }
    }

    public void rewind() {
        switch (this.mode) {
            case 0:
                this.firstMode.updateSoftKeys();
                break;
            case 1:
                this.secondMode.refreshLayers();
                break;
            default:
                break;
        }
    }

    public void onTap(final int n, final int n2) {
        switch (this.mode) {
            case 0:
                this.firstMode.keyPressed(n, n2);
                break;
            case 1:
                this.secondMode.setCursor(n, n2);
                break;
            default:
                break;
        }
    }
}
