package unnamed;

import Main.WavesMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Scene {

    public String[] menuLabels;
    public static byte selectedIndex;
    short itemCount2;
    Image titleImage;
    Image itemImage;
    Image selectorImage;
    int elapsedTime;
    int introDelay = 3300;
    public static byte state;
    Image overlayImage;
    GameScreen2 menuController;
    Image introImage;
    Bounds panelRect;
    GameScreen3 world;
    public String[] menuHints;

    protected void onPointerPressed(final int x, final int y) {
        if (y >= 0 && Scene.items[y].bounds.y < GameScreen3.screenHeight - GameScreen3.slotIcons[6].height) {
            MenuScreen.selectedIndex = (byte)y;
            GameScreen3.blinkTick = 0;
        }
    }
    protected void onPointerReleased(final int x, final int y) {
        GameScreen3.blinkTick = 0;
        switch (MenuScreen.state) {
            // language selection
            case 0: {
                switch (x) {
                    case 1:
                    case 18: {
                        MenuScreen.selectedIndex--;
                        if (MenuScreen.selectedIndex < 0) {
                            MenuScreen.selectedIndex = (byte) (this.itemCount2 - 1);
                            break;
                        }
                        break;
                    }
                    case 6:
                    case 24: {
                        MenuScreen.selectedIndex++;
                        if (MenuScreen.selectedIndex > this.itemCount2 - 1) {
                            MenuScreen.selectedIndex = 0;
                            break;
                        }
                        break;
                    }
                    case 8:
                    case 21:
                    case 27: {
                        if (MenuScreen.selectedIndex >= 0) {
                            GameScreen3.languageRow = MenuScreen.selectedIndex;
                            GameScreen3.language = languageIndex(MenuScreen.selectedIndex);
                            this.menuController.setLanguage(GameScreen3.language);
                            if (WavesMIDlet.sprintScreenEnabled) {
                                this.createPanel();
                                MenuScreen.state = 6;
                            }
                            else {
                                MenuScreen.state = 1;
                            }
                            if (WavesMIDlet.locales != null) {
                                WavesMIDlet.locales.removeAllElements();
                                WavesMIDlet.locales = null;
                            }
                            if (GameScreen3.texts != null) {
                                GameScreen3.texts = null;
                            }
                            this.onVisibility(false);
                            this.onFocus(false);
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (x) {
                    case 8:
                    case 21:
                    case 27: {
                        this.elapsedTime = 0;
                        MenuScreen.state = 5;
                        this.onVisibility(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (x) {
                    case 8:
                    case 21:
                    case 27: {
                        this.elapsedTime = 0;
                        if (WavesMIDlet.clientLogoEnabled) {
                            MenuScreen.state = 4;
                        }
                        else {
                            MenuScreen.state = 3;
                        }
                        this.onVisibility(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (x) {
                    case 8:
                    case 21:
                    case 27: {
                        this.elapsedTime = 0;
                        MenuScreen.state = 3;
                        this.onVisibility(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (x) {
                    case 21: {
                        this.notifyListener(1, true);
                        GameScreen3.prevMode = 1;
                        break;
                    }
                }
                break;
            }
            // sound on / sound off prompt
            case 3: {
                switch (x) {
                    case 27: {
                        GameScreen3.soundLabelId = 2;
                        GameScreen2.soundOn = true;
                        this.onVisibility(false);
                        this.world.hud.loadResources();
                        this.world.hud.loadMapResources();
                        GameFlags.state = (GameScreen3.musicOn ? 14 : GameFlags.state);
                        this.notifyListener(1, true);
                        GameScreen3.prevMode = 1;
                        this.menuController.playSound((byte)0);
                        break;
                    }
                    case 29: {
                        GameScreen2.soundOn = false;
                        GameScreen3.soundLabelId = 3;
                        this.onVisibility(false);
                        this.world.hud.loadResources();
                        this.world.hud.loadMapResources();
                        GameFlags.state = (GameScreen3.musicOn ? 14 : GameFlags.state);
                        this.notifyListener(1, true);
                        GameScreen3.prevMode = 1;
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (x) {
                    case 1:
                    case 18: {
                        this.world.dialog.scroll(true);
                        break;
                    }
                    case 6:
                    case 24: {
                        this.world.dialog.scroll(false);
                        break;
                    }
                    case 8:
                    case 21:
                    case 27: {
                        MenuScreen.state = 1;
                        this.onVisibility(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
        }
        if (y >= 0) MenuScreen.selectedIndex = -1;
    }
    public void onVisibility(final boolean b) {
        if (!b) {
            if (this.introImage != null) {
                this.introImage = null;
            }
            if (this.titleImage != null) {
                this.titleImage = null;
            }
            if (this.itemImage != null) {
                this.itemImage = null;
            }
            if (this.selectorImage != null) {
                this.selectorImage = null;
            }
            if (this.overlayImage != null) {
                this.overlayImage = null;
            }
        }
    }
    public void onFocus(final boolean paintable) {
        GameScreen3.frameClock.reset();
        if (!paintable) {
            // load only the images the current state needs
            switch (MenuScreen.state) {
                case 1: {
                    if (this.introImage == null) {
                        this.introImage = SpriteLoader.getImage(3073);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.introImage == null) {
                        this.introImage = SpriteLoader.getImage(3072);
                        break;
                    }
                    break;
                }
                case 5: {
                    if (this.introImage == null) {
                        this.introImage = SpriteLoader.getImage(3074);
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.itemImage == null) {
                        this.itemImage = SpriteLoader.getImage(44032);
                    }
                    if (this.overlayImage == null) {
                        this.overlayImage = SpriteLoader.getImage(45056);
                    }
                    break;
                }
                case 6: {
                    if (this.titleImage == null) {
                        this.titleImage = SpriteLoader.getImage(41984);
                    }
                    break;
                }
            }
            this.layoutItems();
            SpriteLoader.clearCache();
        }
    }
    public void destroy() {
    }
    public MenuScreen() {
        this.menuController = GameScreen2.instance;
        this.config.muted = true;
        this.config.timeStep = 70L;
        this.elapsedTime = 0;
        this.world = (GameScreen3)this.getUserData();
        this.config.debug = true;
        if (this.menuLabels == null) {
            this.menuLabels = new String[WavesMIDlet.locales.size()];
            for (int n = 0; n < this.menuLabels.length; ++n) {
                final String s = (String)WavesMIDlet.locales.elementAt(n);
                if (s.equals("en")) {
                    this.menuLabels[n] = GameScreen3.texts[0];
                }
                else if (s.equals("fr")) {
                    this.menuLabels[n] = GameScreen3.texts[1];
                }
                else if (s.equals("it")) {
                    this.menuLabels[n] = GameScreen3.texts[3];
                }
                else if (s.equals("de")) {
                    this.menuLabels[n] = GameScreen3.texts[2];
                }
                else if (s.equals("es")) {
                    this.menuLabels[n] = GameScreen3.texts[4];
                }
                else if (s.equals("ptbr")) {
                    this.menuLabels[n] = GameScreen3.texts[5];
                }
            }
        }
        if (this.menuHints == null) {
            this.menuHints = new String[WavesMIDlet.locales.size()];
            for (int n2 = 0; n2 < this.menuHints.length; ++n2) {
                final String s2 = (String)WavesMIDlet.locales.elementAt(n2);
                if (s2.equals("en")) {
                    this.menuHints[n2] = GameScreen3.texts[6];
                }
                else if (s2.equals("fr")) {
                    this.menuHints[n2] = GameScreen3.texts[7];
                }
                else if (s2.equals("it")) {
                    this.menuHints[n2] = GameScreen3.texts[9];
                }
                else if (s2.equals("de")) {
                    this.menuHints[n2] = GameScreen3.texts[8];
                }
                else if (s2.equals("es")) {
                    this.menuHints[n2] = GameScreen3.texts[10];
                }
                else if (s2.equals("ptbr")) {
                    this.menuHints[n2] = GameScreen3.texts[11];
                }
            }
        }
        if (WavesMIDlet.locale == null) {
            MenuScreen.state = 0;
            this.itemCount2 = (short)this.menuLabels.length;
            this.titleImage = SpriteLoader.getImage(41984);
            this.itemImage = SpriteLoader.getImage(44032);
            MenuScreen.selectedIndex = -1;
            this.selectorImage = SpriteLoader.getImage(44033);
        }
        else {
            GameScreen3.language = languageIndex(0);
            this.menuController.setLanguage(GameScreen3.language);
            if (WavesMIDlet.sprintScreenEnabled) {
                this.titleImage = SpriteLoader.getImage(41984);
                this.createPanel();
                MenuScreen.state = 6;
            }
            else {
                MenuScreen.state = 1;
            }
        }
        this.layoutItems();
    }

    public void createPanel() {
        this.panelRect = new Bounds();
        this.panelRect.x = GameScreen3.screenWidth - this.titleImage.getWidth() >> 1;
        this.panelRect.y = GameScreen3.screenHeight - this.titleImage.getHeight() >> 1;
        this.panelRect.width = this.titleImage.getWidth();
        this.panelRect.height = this.titleImage.getHeight();
        this.world.dialog.bounds.height = this.panelRect.height;
        this.world.dialog.bounds.width = this.panelRect.width - this.world.dialog.margin;
        this.world.dialog.bounds.x = this.panelRect.x + (this.world.dialog.margin >> 1);
        this.world.dialog.bounds.y = this.panelRect.y;
        final int n = this.panelRect.height / GameScreen2.heightB;
        String string = "";
        if (WavesMIDlet.sprintScreenEnabled) {
            string = "\nEC Revolt " + GameScreen2.strings.getString(103);
        }
        this.world.dialog.setTextLines(string, n);
    }

    public void paintBackground(final Graphics graphics) {
        switch (MenuScreen.state) {
            case 0: {
                GameScreen3.frameClock.tick();
                GameScreen3.updateBlink(GameScreen3.frameClock.getDeltaTime());
                drawBackground(graphics);
                graphics.drawImage(this.titleImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                int n = this.itemImage.getHeight();
                if (n % 2 != 0) {
                    ++n;
                }
                final int n2 = n / 3;
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                int i = (GameScreen3.screenHeight >> 1) - (this.itemCount2 * (n + n2) >> 1);
                final int n3 = (n - GameScreen2.heightA >> 1) - 1;
                for (byte b = 0; b < this.itemCount2; ++b) {
                    graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, i, 17);
                    if (b == MenuScreen.selectedIndex && GameScreen3.blinkOn && GameScreen2.lastKey >= 0) {
                        graphics.drawImage(this.selectorImage, GameScreen3.screenWidth >> 1, i + (this.selectorImage.getHeight() >> 1), 3);
                    }
                    GameScreen2.font.drawString(graphics, this.menuLabels[b], GameScreen3.screenWidth >> 1, i + n3, 17);
                    i += n + n2;
                }
                break;
            }
            case 1: {
                GameScreen3.frameClock.tick();
                if (GameScreen3.frameClock.getDeltaTime() > 1000) {
                    this.elapsedTime += 0;
                }
                else {
                    this.elapsedTime += GameScreen3.frameClock.getDeltaTime();
                }
                if (this.elapsedTime >= this.introDelay) {
                    this.elapsedTime = 0;
                    MenuScreen.state = 5;
                    this.onVisibility(false);
                    this.onFocus(false);
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                graphics.drawImage(this.introImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, " >>", GameScreen3.screenWidth - 4, GameScreen3.screenHeight - 4, 40);
                    break;
                }
                GameScreen2.font.drawString(graphics, " >>", 4, GameScreen3.screenHeight - 4, 36);
                break;
            }
            case 5: {
                GameScreen3.frameClock.tick();
                if (GameScreen3.frameClock.getDeltaTime() > 1000) {
                    this.elapsedTime += 0;
                }
                else {
                    this.elapsedTime += GameScreen3.frameClock.getDeltaTime();
                }
                if (this.elapsedTime >= this.introDelay) {
                    this.elapsedTime = 0;
                    if (WavesMIDlet.clientLogoEnabled) {
                        MenuScreen.state = 4;
                    }
                    else {
                        MenuScreen.state = 3;
                    }
                    this.onVisibility(false);
                    this.onFocus(false);
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                graphics.drawImage(this.introImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, " >>", GameScreen3.screenWidth - 4, GameScreen3.screenHeight - 4, 40);
                    break;
                }
                GameScreen2.font.drawString(graphics, " >>", 4, GameScreen3.screenHeight - 4, 36);
                break;
            }
            case 4: {
                GameScreen3.frameClock.tick();
                if (GameScreen3.frameClock.getDeltaTime() > 1000) {
                    this.elapsedTime += 0;
                }
                else {
                    this.elapsedTime += GameScreen3.frameClock.getDeltaTime();
                }
                if (this.elapsedTime >= this.introDelay) {
                    this.elapsedTime = 0;
                    MenuScreen.state = 3;
                    this.onVisibility(false);
                    this.onFocus(false);
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                graphics.drawImage(this.introImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, " >>", GameScreen3.screenWidth - 4, GameScreen3.screenHeight - 4, 40);
                    break;
                }
                GameScreen2.font.drawString(graphics, " >>", 4, GameScreen3.screenHeight - 4, 36);
                break;
            }
            case 3: {
                drawBackground(graphics);
                graphics.drawImage(this.overlayImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                GameScreen2.font.drawString(graphics, GameScreen2.strings.getString(0), GameScreen3.screenWidth >> 1, (GameScreen3.screenHeight >> 1) - (GameScreen2.heightA >> 1) - 1, 17);
                this.world.drawSlotIcons(graphics, 8, 1);
                break;
            }
            case 6: {
                graphics.drawImage(GameScreen2.background, 0, GameScreen3.screenHeight, 36);
                graphics.drawImage(GameScreen2.background, 0, 0, 20);
                graphics.drawImage(this.titleImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, 3);
                this.world.drawSlotIcons(graphics, 5, -1);
                this.world.dialog.paint(graphics, this.panelRect.y, true);
                break;
            }
        }
    }

    // Tiles the background with mirrored copies when the screen is larger than the image
    public static void drawBackground(final Graphics graphics) {
        boolean b = false;
        boolean b2 = false;
        final int n = GameScreen2.background.getWidth() * 2 - GameScreen3.screenWidth >> 1;
        final int n2 = GameScreen2.background.getHeight() * 2 - GameScreen3.screenHeight >> 1;
        if (GameScreen3.screenWidth > GameScreen2.background.getWidth()) {
            b = true;
        }
        if (GameScreen3.screenHeight > GameScreen2.background.getHeight()) {
            b2 = true;
        }
        if (b && b2) {
            graphics.drawImage(GameScreen2.background, 0 - n, GameScreen3.screenHeight + n2, 36);
            graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 1, 0 - n, GameScreen3.screenHeight - GameScreen2.background.getHeight() + n2, 36);
            graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 3, GameScreen2.background.getWidth() - n, GameScreen3.screenHeight - GameScreen2.background.getHeight() + n2, 36);
            graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 2, GameScreen2.background.getWidth() - n, GameScreen3.screenHeight + n2, 36);
        }
        else {
            if (b) {
                graphics.drawImage(GameScreen2.background, 0, GameScreen3.screenHeight, 36);
                graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 2, GameScreen2.background.getWidth(), GameScreen3.screenHeight, 36);
            }
            if (b2) {
                graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 1, 0, GameScreen3.screenHeight - GameScreen2.background.getHeight() + n2, 36);
                graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 0, 0, GameScreen3.screenHeight + n2, 36);
            }
        }
        if (!b && !b2) {
            graphics.drawImage(GameScreen2.background, GameScreen3.screenWidth - GameScreen2.background.getWidth() >> 1, GameScreen3.screenHeight - GameScreen2.background.getHeight() >> 1, 20);
        }
    }

    public static int languageIndex(final int n) {
        final String s = (String)WavesMIDlet.locales.elementAt(n);
        if (s != null) {
            if (s.equals("en")) {
                return 0;
            }
            if (s.equals("fr")) {
                return 1;
            }
            if (s.equals("it")) {
                return 3;
            }
            if (s.equals("de")) {
                return 2;
            }
            if (s.equals("es")) {
                return 4;
            }
            if (s.equals("ptbr")) {
                return 5;
            }
        }
        return -1;
    }
    private void layoutItems() {
        switch (MenuScreen.state) {
            case 0: {
                int n = this.itemImage.getHeight();
                if (n % 2 != 0) {
                    ++n;
                }
                final int n2 = n / 3;
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                int k = (GameScreen3.screenHeight >> 1) - (this.itemCount2 * (n + n2) >> 1);
                this.config.selected = this.itemCount2;
                this.clearItems();
                for (int i = 0; i < this.itemCount2; ++i) {
                    this.setItem(i, GameScreen3.screenWidth - GameConfig.barRect[2] >> 1, k, GameConfig.barRect[2], GameConfig.barRect[3], 8);
                    k += n + n2;
                }
                Scene.itemCount = this.itemCount2;
                break;
            }
            case 1:
            case 4:
            case 5: {
                this.config.selected = 1;
                this.clearItems();
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                break;
            }
            case 3: {
                this.config.selected = 2;
                this.clearItems();
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;
            }
            case 6: {
                this.config.selected = 1;
                this.clearItems();
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                break;
            }
        }
    }
}
