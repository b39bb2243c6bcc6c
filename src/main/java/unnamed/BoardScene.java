package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScene {
    int[] typeMasks = {1, 2, 4, 8, 16};
    GameScreen3 canvas;
    Battler saveData;
    SpriteFrame[] pieceSprites;
    Image boardImage;
    Image trayImage;
    Bounds boardRect;
    Bounds trayRect;
    int cellCount;
    Bounds rowRect;
    Bounds highlightRect;
    int sequenceLength;
    int stepIndex;
    short[] speeds;
    short[] halfSpeeds;
    boolean hintUsed;
    int blinkFrame;
    int blinkTimer;
    int progressAccum;
    int moveDirection;
    int state;
    int stateDelay;
    int stateTimer;
    int matchCount;
    String message;
    int initialTime;
    int timeLeft;
    Card[] tiles;
    Card[] sequence;
    int slotWidth;
    int slotHeight;
    int sequenceStartX;
    int sequenceY;
    int slotGap;
    Bounds timerRect;
    int endTimer;
    int pulseTimer;
    int pulseFrame;
    Bounds panelRect;
    Bounds panelTextRect;
    int helpTimer;
    byte helpPage;
    short soundId;
    SpriteFrame[] buttonSprites;
    public int lastState;

    public BoardScene(GameScreen3 canvas) {
        this.stateDelay = 500;
        this.helpTimer = GameConfig.fadeTime;
        this.canvas = canvas;
    }

    public void initLayout() {
        panelRect = new Bounds();
        panelTextRect = new Bounds();
        boardRect = new Bounds();
        trayRect = new Bounds();
        buttonSprites = SpriteLoader.loadFrames(2053);
        boardImage = SpriteLoader.getImage(17409);
        trayImage = SpriteLoader.getImage(17410);
        pieceSprites = SpriteLoader.loadFrames(17408);
        boardRect.height = boardImage.getHeight();
        boardRect.width = boardImage.getWidth();
        trayRect.height = trayImage.getHeight();
        this.stepIndex = 0;
        this.cellCount = GameConfig.rowHeight;
        this.slotGap = GameConfig.margin;
        boardRect.x = GameScreen3.screenWidth - boardRect.width >> 1;
        boardRect.y = GameScreen3.screenHeight - boardRect.height >> 1;
        trayRect.y = boardRect.y + GameConfig.titleRect[1];
        trayRect.width = GameConfig.titleRect[2];
        trayRect.x = GameScreen3.screenWidth - trayRect.width >> 1;
        tiles = new Card[cellCount];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new Card();
        }
        sequence = new Card[6];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = new Card();
        }
        rowRect = new Bounds();
        highlightRect = new Bounds();
        this.slotWidth = GameConfig.iconSize;
        this.slotHeight = GameConfig.lineHeight;
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        int timeWidth = GameScreen2.font.stringWidth(GameConfig.timerTemplate);
        timerRect = new Bounds();
        timerRect.width = GameConfig.timerRect[2];
        timerRect.height = GameConfig.timerRect[3] - 2;
        timerRect.x = boardRect.x + GameConfig.timerRect[0] + (timerRect.width - timeWidth >> 1);
        timerRect.y = boardRect.y + GameConfig.timerRect[1] + 2 + (timerRect.height - GameScreen2.heightC >> 1);
        panelRect.width = boardRect.width;
        panelRect.height = trayRect.height;
        panelRect.y = boardRect.y - panelRect.height - 2;
        panelRect.x = boardRect.x + (boardRect.width - panelRect.width >> 1);
    }

    public void release() {
        if (this.buttonSprites != null) {
            for (int i = 0; i < this.buttonSprites.length; i++) {
                this.buttonSprites[i] = null;
            }
            this.buttonSprites = null;
        }
        if (this.pieceSprites != null) {
            for (int i = 0; i < this.pieceSprites.length; i++) {
                this.pieceSprites[i] = null;
            }
            this.pieceSprites = null;
        }
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; i++) {
                this.tiles[i].release();
                this.tiles[i] = null;
            }
            this.tiles = null;
        }
        if (this.sequence != null) {
            for (int i = 0; i < this.sequence.length; i++) {
                this.sequence[i].release();
                this.sequence[i] = null;
            }
            this.sequence = null;
        }
        this.boardRect = null;
        this.trayRect = null;
        this.rowRect = null;
        this.highlightRect = null;
        this.panelRect = null;
        this.panelTextRect = null;
    }

    public void start(Battler battler) {
        this.saveData = battler;
        this.speeds = new short[6];
        this.halfSpeeds = new short[6];
        this.soundId = GameConfig.levelGoldBonus[GameScreen3.stageIndex];
        this.speeds = GameConfig.levelScoreTables[GameScreen3.stageIndex];
        for (int i = 0; i < this.halfSpeeds.length; i++) {
            this.halfSpeeds[i] = (short) (this.speeds[i] >> 1);
        }
        this.pulseTimer = 0;
        this.pulseFrame = 0;
        this.stepIndex = 0;
        this.matchCount = 0;
        this.hintUsed = false;
        this.blinkFrame = 0;
        this.blinkTimer = 0;
        this.initialTime = GameConfig.levelRecordTimes[GameScreen3.stageIndex];
        this.timeLeft = this.initialTime;
        this.message = "";
        if (this.sequence != null) {
            for (int i = 0; i < this.sequence.length; i++) {
                this.sequence[i].reset();
            }
        }
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; i++) {
                this.tiles[i].reset();
            }
        }
        int i = 0;
        for (int i2 = 0; i2 < 4 && i < 6; i2++) {
            int slot = 0;
            byte type = this.saveData.order[i2];
            if (this.saveData.hasFlag(this.typeMasks[type])) {
                int count = this.saveData.getCount(type);
                for (int i3 = 0; i3 < count; i3++) {
                    this.sequence[i].type = this.typeMasks[type];
                    i++;
                    // put the same type on a random tile that is still free
                    int abs;
                    for (abs = Math.abs(MathUtil.sharedRandom.nextInt() % this.cellCount); this.tiles[abs].type != -1; abs = Math.abs(MathUtil.sharedRandom.nextInt() % this.cellCount)) {
                    }
                    this.tiles[abs].type = this.typeMasks[type];
                }
            }
        }
        this.sequenceLength = i;
        // type indices picked at random for the remaining free tiles
        int[] lookup = new int[32];
        lookup[1] = 3;
        lookup[2] = 2;
        lookup[4] = 1;
        lookup[5] = 2;
        lookup[6] = 3;
        lookup[8] = 1;
        lookup[9] = 3;
        lookup[10] = 2;
        lookup[12] = 1;
        lookup[13] = 2;
        lookup[14] = 3;
        lookup[15] = 2;
        lookup[17] = 1;
        lookup[19] = 1;
        lookup[20] = 2;
        lookup[21] = 3;
        lookup[23] = 1;
        lookup[24] = 3;
        lookup[25] = 1;
        lookup[26] = 2;
        lookup[27] = 3;
        lookup[29] = 2;
        lookup[30] = 1;
        lookup[31] = 3;
        int[] lookupTable = lookup;
        int length = lookupTable.length;
        for (int i5 = 0; i5 < this.tiles.length; i5++) {
            if (this.tiles[i5].type == -1) {
                int typeIndex = lookupTable[Math.abs(MathUtil.sharedRandom.nextInt() % length)];
                this.tiles[i5].type = this.typeMasks[typeIndex];
            }
        }
        this.stepIndex = 0;
        layoutSequence();
        layoutCards(this.stepIndex);
        this.endTimer = GameConfig.messageTime;
        if (this.canvas.stats.bonusB > 0) {
            if (!this.canvas.flagThree) {
                this.state = 5;
                this.canvas.showMessageById(73, GameScreen2.glyphSetB);
            } else {
                this.state = 0;
            }
        } else {
            this.state = 0;
        }
        if (this.canvas.canvas.stealHintPending) {
            this.state = 6;
            this.helpPage = (byte) 0;
            showHelp(this.helpPage);
            this.canvas.canvas.stealHintPending = false;
        }
        GameScreen3.shakeX = 0;
        GameScreen3.shakeY = 0;
        GameScreen3.shaking = false;
        this.canvas.canvas.effects.reset();
        this.canvas.core.hideButtons();
        this.canvas.core.showHint((byte) 8);
        updateSoftKeys();
    }

    public void layoutSequence() {
        this.rowRect.height = this.pieceSprites[0].height;
        this.rowRect.y = this.trayRect.y + (this.trayRect.height - this.rowRect.height >> 1);
        this.rowRect.width = 0;
        for (int i2 = 0; i2 < this.tiles.length; i2++) {
            for (int i3 = 0; i3 < 5; i3++) {
                if (this.tiles[i2].type == this.typeMasks[i3]) {
                    this.tiles[i2].bounds.width = this.pieceSprites[i3].width;
                    this.tiles[i2].bounds.height = this.pieceSprites[i3].height;
                }
            }
            this.tiles[i2].bounds.y = this.trayRect.y + (this.trayRect.height - this.tiles[i2].bounds.height >> 1);
            this.tiles[i2].slot.y = this.trayRect.y;
            this.tiles[i2].slot.height = this.trayRect.height;
            this.rowRect.width += this.tiles[i2].bounds.width + 3;
        }
        this.rowRect.x = GameScreen3.screenWidth - this.rowRect.width >> 1;
        this.sequenceY = this.trayRect.y + this.trayRect.height + 25;
        int i4 = 0;
        for (int i5 = 0; i5 < this.sequenceLength; i5++) {
            for (int i6 = 0; i6 < 5; i6++) {
                if (this.sequence[i5].type == this.typeMasks[i6]) {
                    this.sequence[i5].bounds.width = this.pieceSprites[i6 + 4].width;
                    this.sequence[i5].bounds.height = this.pieceSprites[i6 + 4].height;
                }
            }
            this.sequence[i5].bounds.y = this.sequenceY + (this.slotHeight - this.sequence[i5].bounds.height >> 1);
            i4 += this.slotWidth;
        }
        this.sequenceStartX = this.boardRect.x + GameConfig.buttonSize;
    }

    public void layoutCards(int index) {
        this.highlightRect.x = this.rowRect.x;
        this.highlightRect.height = 36;
        this.highlightRect.width = 4;
        this.highlightRect.y = this.trayRect.y + (this.trayRect.height - this.highlightRect.height >> 1);
        for (int i = 0; i < this.tiles.length; i++) {
            Card card = this.tiles[i];
            int width = card.bounds.width;
            card.slot.width = width;
            if (i == 0) {
                card.bounds.x = this.rowRect.x;
            } else {
                card.bounds.x = this.tiles[i - 1].bounds.x + this.tiles[i - 1].bounds.width + 3;
            }
            card.slot.x = card.bounds.x;
        }
        for (int i = 0; i < this.sequenceLength; i++) {
            this.sequence[i].bounds.x = this.sequenceStartX + (i * this.slotWidth) + (i * this.slotGap) + (this.slotWidth - this.sequence[i].bounds.width >> 1);
        }
    }

    public void useHint() {
        if (!this.hintUsed && this.canvas.stats.bonusB > 0) {
            this.canvas.stats.bonusB--;
            this.hintUsed = true;
        }
    }

    public void update(int delta) {
        switch (this.state) {
            case 0:
                if (GameScreen3.shaking) {
                    GameScreen3.advanceShake(delta, this.soundId);
                }
                this.timeLeft -= delta;
                if (this.timeLeft <= 0) {
                    this.timeLeft = 0;
                    this.state = 1;
                    this.canvas.gameOver = true;
                    this.canvas.core.hideButtons();
                    this.canvas.core.showHint((byte) 6);
                }
                if (this.hintUsed) {
                    this.progressAccum += this.halfSpeeds[this.stepIndex] * delta;
                } else {
                    this.progressAccum += this.speeds[this.stepIndex] * delta;
                }
                if (this.progressAccum >= FixedMath.one) {
                    int step = FixedMath.toIntRounded(this.progressAccum);
                    this.progressAccum -= FixedMath.fromInt(step);
                    if (this.moveDirection == 0) {
                        this.highlightRect.x += step;
                        if (this.highlightRect.x + this.highlightRect.width >= this.rowRect.x + this.rowRect.width) {
                            this.highlightRect.x = (this.rowRect.x + this.rowRect.width) - this.highlightRect.width;
                            this.moveDirection = 1;
                        }
                    } else {
                        this.highlightRect.x -= step;
                        if (this.highlightRect.x <= this.rowRect.x) {
                            this.highlightRect.x = this.rowRect.x;
                            this.moveDirection = 0;
                        }
                    }
                }
                if (this.hintUsed) {
                    this.blinkTimer += delta;
                    if (this.blinkTimer >= 50) {
                        this.blinkTimer = 0;
                        this.blinkFrame++;
                        if (this.blinkFrame > 1) {
                            this.blinkFrame = 0;
                            break;
                        }
                    }
                }
                break;
            case 1:
            case 3:
                this.endTimer -= delta;
                if (this.endTimer <= 0) {
                    this.saveData.state = 6;
                    this.canvas.battle.setMoving(false);
                    this.canvas.canvas.sendGuardsToHero();
                    if (!this.canvas.flagOne) {
                        release();
                        this.canvas.showMessageById(71, GameScreen2.glyphSetB);
                        GameScreen3.mode = 20;
                        GameScreen3.nextMode = GameScreen3.mode;
                    } else if (this.canvas.stats.bonusA <= 0 || this.canvas.flagFour) {
                        this.canvas.core.hideButtons();
                        release();
                        GameScreen3.mode = 4;
                        GameScreen3.nextMode = GameScreen3.mode;
                    } else {
                        if (GameScreen3.mirroredView) {
                            this.canvas.showMessageById(76, GameScreen2.glyphSetB);
                        } else {
                            this.canvas.showMessageById(75, GameScreen2.glyphSetB);
                        }
                        release();
                        GameScreen3.mode = 27;
                        GameScreen3.nextMode = GameScreen3.mode;
                    }
                    this.canvas.canvas.setItems();
                    break;
                }
                break;
            case 2:
                GameScreen3.updateBlink(delta);
                break;
            case 4:
                this.stateTimer += delta;
                if (this.stateTimer >= this.stateDelay) {
                    shuffleCards();
                    this.stateTimer = 0;
                    this.state = 0;
                    break;
                }
                break;
            case 5:
                this.blinkTimer += delta;
                if (this.blinkTimer >= 50) {
                    this.blinkTimer = 0;
                    this.blinkFrame++;
                    if (this.blinkFrame > 1) {
                        this.blinkFrame = 0;
                    }
                }
                GameScreen3.updateBlink(delta);
                break;
            case 6:
                this.helpTimer -= delta;
                if (this.helpTimer <= 0) {
                    this.helpTimer = GameConfig.fadeTime;
                }
                switch (this.helpPage) {
                }
                break;
        }
        if (this.sequence != null) {
            for (int i = 0; i < this.sequence.length; i++) {
                if (this.sequence[i].status == 2) {
                    if (this.sequence[i].frame < 3) {
                        this.sequence[i].frameTimer += delta;
                        if (this.sequence[i].frameTimer >= 50) {
                            this.sequence[i].frameTimer = 0;
                            Card card = this.sequence[i];
                            card.frame++;
                            if (this.sequence[i].frame >= 3) {
                                this.sequence[i].frame = 2;
                            }
                        }
                    }
                } else if (this.sequence[i].status == 3 && this.sequence[i].frame < 4) {
                    this.sequence[i].frameTimer += delta;
                    if (this.sequence[i].frameTimer >= 50) {
                        this.sequence[i].frameTimer = 0;
                        Card card2 = this.sequence[i];
                        card2.frame++;
                        if (this.sequence[i].frame >= 4) {
                            this.sequence[i].frame = 3;
                        }
                    }
                }
            }
        }
        if (this.canvas.gameOver) {
            this.pulseTimer += delta;
            if (this.pulseTimer >= GameConfig.scrollSpeed) {
                this.pulseTimer -= GameConfig.scrollSpeed;
                this.pulseFrame++;
                if (this.pulseFrame > 1) {
                    this.pulseFrame = 0;
                }
            }
        }
    }

    public void spawnEffect() {
        int i = this.stepIndex - 1;
        int x = this.sequenceStartX + (i * this.slotWidth) + (i * this.slotGap);
        int y = this.sequenceY;
        int width = this.sequence[i].bounds.width;
        int height = y + (this.sequence[i].bounds.height - this.canvas.canvas.hudIcons[11].height);
        TrailEffect trail = new TrailEffect(this.canvas, x + (width - this.canvas.canvas.hudIcons[11].width >> 1), height, GameConfig.rightLabelRect[0], GameConfig.rightLabelRect[1]);
        trail.setMode((byte) 1);
        this.canvas.canvas.effects.add(trail);
    }

    public void paint(Graphics graphics) {
        graphics.drawImage(this.boardImage, this.boardRect.x, this.boardRect.y, 20);
        for (int i = 0; i < this.tiles.length; i++) {
            Card card = this.tiles[i];
            if (card.status == 0) {
                switch (card.type) {
                    case 1:
                        this.pieceSprites[0].paint(graphics, card.bounds.x, card.bounds.y, 0);
                        break;
                    case 2:
                        this.pieceSprites[1].paint(graphics, card.bounds.x, card.bounds.y, 0);
                        break;
                    case 4:
                        this.pieceSprites[2].paint(graphics, card.bounds.x, card.bounds.y, 0);
                        break;
                    case 8:
                        this.pieceSprites[3].paint(graphics, card.bounds.x, card.bounds.y, 0);
                        break;
                }
            }
            int i2 = card.status;
        }
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < this.sequenceLength; i5++) {
            int i6 = this.sequenceStartX + (i5 * this.slotWidth) + (i5 * this.slotGap);
            if (((this.helpTimer > GameConfig.fadeTime >> 1 && this.helpPage == 0) || (this.helpPage > 0 && this.state == 6)) || this.state != 6) {
                if (i5 == this.stepIndex) {
                    this.pieceSprites[8].paint(graphics, i6 + (this.slotWidth - this.pieceSprites[8].width >> 1), this.sequenceY + (this.slotHeight - this.pieceSprites[8].height >> 1), 0);
                }
            }
            Card card2 = this.sequence[i5];
            switch (card2.type) {
                case 1:
                    this.pieceSprites[4].paint(graphics, card2.bounds.x, card2.bounds.y, 0);
                    break;
                case 2:
                    this.pieceSprites[5].paint(graphics, card2.bounds.x, card2.bounds.y, 0);
                    break;
                case 4:
                    this.pieceSprites[6].paint(graphics, card2.bounds.x, card2.bounds.y, 0);
                    break;
                case 8:
                    this.pieceSprites[7].paint(graphics, card2.bounds.x, card2.bounds.y, 0);
                    break;
            }
            if (card2.status == 2) {
                int width = card2.bounds.x + (card2.bounds.width - this.canvas.canvas.spriteSheet.getFrame(6).getWidth(0) >> 1);
                int height = card2.bounds.y + card2.bounds.height - (this.canvas.canvas.spriteSheet.getFrame(6).getHeight(0) >> 1);
                this.canvas.canvas.spriteSheet.paint(graphics, 4 + card2.frame, width, height, 0);
            } else if (card2.status == 3) {
                int width2 = card2.bounds.x + (card2.bounds.width - this.canvas.canvas.spriteSheet.getFrame(3).getWidth(0) >> 1);
                int height2 = card2.bounds.y + card2.bounds.height - (this.canvas.canvas.spriteSheet.getFrame(3).getHeight(0) >> 1);
                this.canvas.canvas.spriteSheet.paint(graphics, 0 + card2.frame, width2, height2, 0);
            }
        }
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        int i7 = this.timeLeft / 1000;
        int i8 = 0;
        int i9 = i7;
        if (i7 >= 60) {
            i8 = i7 / 60;
            i9 = i7 % 60;
        }
        String s = "";
        String str = i8 < 10 ? new StringBuffer("0").append(i8).toString() : new StringBuffer().append(i8).toString();
        String s2 = "";
        if (i9 < 10) {
            s2 = new StringBuffer("0").append(i9).toString();
        } else {
            s2 = new StringBuffer().append(i9).toString();
        }
        GameScreen3.drawBandedRect(graphics, this.boardRect.x + GameConfig.timerRect[0], this.boardRect.y + GameConfig.timerRect[1], GameConfig.timerRect[2], GameConfig.timerRect[3], GameConfig.borderColors, GameConfig.primaryType);
        if (this.timeLeft <= GameConfig.bonusStep) {
            GameScreen3.drawBandedRect(graphics, this.boardRect.x + GameConfig.timerRect[0], this.boardRect.y + GameConfig.timerRect[1], GameConfig.timerRect[2], GameConfig.timerRect[3], GameConfig.alertColors, GameConfig.secondaryType);
        }
        if ((this.helpTimer > GameConfig.fadeTime >> 1 && this.helpPage == 2) || this.state != 6) {
            GameScreen2.font.drawString(graphics, new StringBuffer(String.valueOf(str)).append(GameConfig.timerSeparator).append(s2).toString(), this.timerRect.x, this.timerRect.y, 20);
        }
        if (((this.helpTimer > GameConfig.fadeTime >> 1 && this.helpPage == 1) || (this.helpPage > 1 && this.state == 6)) || this.state != 6) {
            graphics.setColor(16372104);
            graphics.fillRect(this.highlightRect.x, this.highlightRect.y, this.highlightRect.width, this.highlightRect.height);
            graphics.setColor(14811136);
            graphics.fillRect(this.highlightRect.x + 1, this.highlightRect.y, this.highlightRect.width - 2, this.highlightRect.height);
        }
        graphics.drawImage(this.trayImage, this.trayRect.x, this.trayRect.y, 20);
        if (this.canvas.stats.bonusB > 0 || this.hintUsed || this.state == 5) {
            int i10 = this.boardRect.x + 4;
            int i11 = this.boardRect.y + this.boardRect.height;
            this.canvas.canvas.bannerSprites[0 + this.blinkFrame].paint(graphics, i10, i11 - (this.canvas.canvas.bannerSprites[0].height >> 1), 0);
        }
        if (this.state == 5 || (this.state == 2 && this.canvas.canvas.effects.isEmpty())) {
            this.canvas.drawMessage(graphics, GameScreen2.glyphSetB);
            GameScreen3.drawBanner(graphics, false);
        }
        if (this.canvas.gameOver) {
            this.canvas.sprites[this.pulseFrame].paint(graphics, GameScreen3.screenWidth - this.canvas.sprites[1].width >> 1, this.trayRect.y - this.canvas.sprites[0].height, 0);
        }
        if (this.state == 0) {
            this.canvas.drawSlotIcons(graphics, 12, -1);
        }
        if (this.state == 6) {
            GameScreen3.drawBandedRect(graphics, this.panelRect.x, this.panelRect.y, this.panelRect.width, this.panelRect.height, GameConfig.buttonColors, GameConfig.primaryType);
            GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
            showHelp(this.helpPage);
            GameScreen2.audio.paint(graphics, this.panelRect.x, this.panelTextRect.y, 17);
        }
        int i12 = (this.boardRect.x + this.boardRect.width) - this.buttonSprites[0].width;
        int i13 = (this.boardRect.y + this.boardRect.height) - (this.buttonSprites[1].height >> 1);
        if (!SceneManager.isSelected(21) || (this.state != 0 && this.state != 4)) {
            this.buttonSprites[0].paint(graphics, i12 - 4, i13, 0);
        } else {
            this.buttonSprites[1].paint(graphics, i12 - 4, i13, 0);
        }
    }

    public int findCardUnderCursor() {
        int i = -1;
        for (int i2 = 0; i2 < this.tiles.length; i2++) {
            Card card = this.tiles[i2];
            if (card.status == 0 && MathUtil.overlaps(card.slot, this.highlightRect)) {
                i = i2;
            }
        }
        return i;
    }

    public void selectCard() {
        int cardIndex = findCardUnderCursor();
        if (cardIndex >= 0 && this.sequence[this.stepIndex].type == this.tiles[cardIndex].type) {
            this.tiles[cardIndex].status = 1;
            this.sequence[this.stepIndex].status = 2;
            returnItem(this.stepIndex);
            this.stepIndex++;
            if (this.stepIndex >= this.sequenceLength) {
                this.state = 2;
                this.canvas.showMessageById(90, GameScreen2.glyphSetB);
                updateSoftKeys();
            } else {
                this.stateTimer = 0;
                this.state = 4;
            }
            if (GameScreen3.shaking) {
                GameScreen3.shakeY++;
                GameScreen3.shakeX += 10 * GameScreen3.shakeY;
                this.canvas.stats.energy += 10 * GameScreen3.shakeY;
                spawnEffect();
            }
            GameScreen3.shaking = true;
            GameScreen3.shakeTick = 0;
            return;
        }
        this.sequence[this.stepIndex].status = 3;
        this.state = 3;
        this.canvas.gameOver = true;
        this.canvas.core.hideButtons();
        this.canvas.core.showHint((byte) 6);
        GameScreen3.shakeX = 0;
        GameScreen3.shakeY = 0;
        GameScreen3.shaking = false;
    }

    public void shuffleCards() {
        this.message = "";
        for (int i = 0; i < this.tiles.length; i++) {
            int i2 = Math.abs(MathUtil.sharedRandom.nextInt() % this.tiles.length);
            int i3 = Math.abs(MathUtil.sharedRandom.nextInt() % this.tiles.length);
            Card card = this.tiles[i2];
            this.tiles[i2] = this.tiles[i3];
            this.tiles[i3] = card;
        }
        layoutCards(this.stepIndex);
    }

    public void handleSoftKey(int key) {
        if (this.state == 2 && this.lastState != this.state) {
            updateSoftKeys();
            return;
        }
        switch (key) {
            case 16:
                useHint();
                return;
            case 21:
                if (this.state == 6) {
                    switch (this.helpPage) {
                        case 0:
                            this.helpPage = (byte) 1;
                            showHelp(this.helpPage);
                            return;
                        case 1:
                            this.helpPage = (byte) 2;
                            showHelp(this.helpPage);
                            return;
                        case 2:
                            this.state = 0;
                            return;
                        default:
                            return;
                    }
                } else if (this.state == 5) {
                    this.state = 0;
                    this.canvas.flagThree = true;
                    return;
                } else if (this.state == 2 && this.canvas.canvas.effects.isEmpty()) {
                    release();
                    this.saveData.state = 3;
                    GameScreen3.mode = 4;
                    GameScreen3.nextMode = GameScreen3.mode;
                    this.canvas.canvas.effects.reset();
                    this.canvas.core.hideButtons();
                    return;
                } else {
                    return;
                }
            case 27:
                if (this.state == 0) {
                    this.canvas.canvas.showMainMenu();
                    return;
                }
                return;
            case 29:
                return;
            default:
                return;
        }
    }

    public void returnItem(int i) {
        int i2;
        int i3;
        if (this.sequence[i].status == 2) {
            if (this.sequence[i].type == 1 && (i3 = this.saveData.getCount(0)) > 0) {
                this.canvas.stats.shieldLeft--;
                this.saveData.setCount(i3 - 1, 0);
            }
            if (this.sequence[i].type == 2 && (i2 = this.saveData.getCount(1)) > 0) {
                this.canvas.stats.speedLeft--;
                this.saveData.setCount(i2 - 1, 1);
            }
            if (this.sequence[i].type == 4) {
                int count = this.saveData.getCount(2);
                if (count > 0) {
                    this.canvas.stats.rageLeft--;
                    this.saveData.setCount(count - 1, 2);
                }
            }
            if (this.sequence[i].type == 8) {
                int count2 = this.saveData.getCount(3);
                if (count2 > 0) {
                    this.canvas.stats.freezeLeft--;
                    this.saveData.setCount(count2 - 1, 3);
                }
            }
        }
    }

    void showHelp(byte page) {
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        switch (page) {
            case 0:
                GameScreen2.audio.wrap(GameScreen2.font, GameScreen2.strings.getString(97), this.panelRect.width - 20);
                break;
            case 1:
                GameScreen2.audio.wrap(GameScreen2.font, GameScreen2.strings.getString(98), this.panelRect.width - 20);
                break;
            case 2:
                GameScreen2.audio.wrap(GameScreen2.font, GameScreen2.strings.getString(99), this.panelRect.width - 20);
                break;
        }
        int height = GameScreen2.audio.getHeight();
        this.panelTextRect.y = this.panelRect.y + (this.panelRect.height - height >> 1);
    }

    public void updateSoftKeys() {
        switch (this.state) {
            case 0:
            case 4:
                this.canvas.canvas.clearItems();
                if (this.canvas.canvas.bannerSprites != null) {
                    this.canvas.canvas.config.selected = 3;
                    int i = this.boardRect.x + 4;
                    int i1 = (this.boardRect.y + this.boardRect.height) - (this.canvas.canvas.bannerSprites[0].height >> 1);
                    this.canvas.canvas.addItem(i, i1, this.canvas.canvas.bannerSprites[0].width, this.canvas.canvas.bannerSprites[0].height, 16);
                } else {
                    this.canvas.canvas.config.selected = 2;
                }
                int width = (this.boardRect.x + this.boardRect.width) - this.buttonSprites[0].width;
                int i2 = (this.boardRect.y + this.boardRect.height) - (this.buttonSprites[0].height >> 1);
                this.canvas.canvas.addItem((width - 4) - 10, i2 - 10, this.buttonSprites[0].width + 20, this.buttonSprites[0].height + 20 + 10, 21);
                this.canvas.canvas.addItem(GameScreen2.pointerB.x, 21, GameScreen2.pointerB.width, GameScreen2.pointerB.height, 27);
                return;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                this.canvas.canvas.clearItems();
                this.canvas.canvas.config.selected = 1;
                this.canvas.canvas.addItem(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight, 21);
                return;
            default:
                return;
        }
    }

    public void keyPressed(int keyCode, int value) {
        this.lastState = this.state;
        switch (keyCode) {
            case 21:
                if (this.state == 0) {
                    selectCard();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
