/*
 * Runs a timed matching minigame: a thin highlight bar sweeps back and forth over a row of tiles,
 * and each tap takes the tile under the bar if its type equals the next entry of a target sequence
 * built from the battler's goods counts. initLayout loads sprites and fixes geometry, then
 * start(battler) fills the sequence and tiles and picks the opening state. After that,
 * update(delta) and paint run each frame while onTap and handleKey feed input. A single state
 * number drives update, paint, input and touch areas. release drops the arrays, so initLayout must
 * run again before another start.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the layout rectangles, card arrays and timers of one run, plus references to the owning
 * GameScreen3 and the battler being worked on.
 */
public class BoardScene {
    /**
     * One bit per tile type; cards store the mask, not the index, so type comparisons and switches
     * in paint use these values.
     */
    int[] typeMasks = {1, 2, 4, 8, 16};
    GameScreen3 game;
    Battler building;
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
    /**
     * Per-step bar speeds for the current stage, indexed by stepIndex; halfSpeeds holds each value
     * shifted right by one and is used once extra time is active.
     */
    short[] speeds;
    short[] halfSpeeds;
    boolean extraTimeUsed;
    int blinkFrame;
    int blinkTimer;
    /**
     * Fixed-point accumulator of bar travel; only whole pixels are moved and the fraction is
     * carried to the next frame.
     */
    int progressAccum;
    /**
     * 0 moves the bar right, any other value moves it left.
     */
    int moveDirection;
    /**
     * 0 playing, 1 time ran out, 2 whole sequence matched, 3 wrong pick, 4 pause before reshuffle,
     * 5 extra-time hint, 6 help pages.
     */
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
    short comboTime;
    SpriteFrame[] buttonSprites;
    /**
     * State seen when the last tap arrived; handleKey compares it with the current state.
     */
    public int lastState;

    /**
     * Only stores the owner and seeds the reshuffle delay and help blink timer; no resources load
     * until initLayout.
     */
    public BoardScene(GameScreen3 game) {
        this.stateDelay = 500;
        this.helpTimer = GameConfig.fadeTime;
        this.game = game;
    }

    /**
     * Loads the sprites and computes geometry that start, layoutSequence and paint depend on, so
     * it must run before start. Centering uses (outer - inner) >> 1; subtraction binds tighter
     * than the shift, so a 200-wide board on a 240-wide screen gets x = 20.
     */
    public void initLayout() {
        panelRect = new Bounds();
        panelTextRect = new Bounds();
        boardRect = new Bounds();
        trayRect = new Bounds();
        buttonSprites = SpriteLoader.loadFrames(2053);
        boardImage = SpriteLoader.getImage(17409);
        trayImage = SpriteLoader.getImage(17410);
        pieceSprites = SpriteLoader.loadFrames(17408);
        // The board and tray sizes come from the images, so every later position derives from the
        // artwork.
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
        // cellCount tiles are created here; start later fills them, so cellCount must exceed the
        // up to six sequence entries for free tiles to remain.
        tiles = new Card[cellCount];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new Card();
        }
        // The target sequence has fixed capacity 6, matching the limit start enforces while
        // filling it.
        sequence = new Card[6];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = new Card();
        }
        rowRect = new Bounds();
        highlightRect = new Bounds();
        this.slotWidth = GameConfig.iconSize;
        this.slotHeight = GameConfig.lineHeight;
        // Selects the timer glyph set before measuring, so the width matches what paint draws with
        // the same glyphs.
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        int timeWidth = GameScreen2.font.stringWidth(GameConfig.timerTemplate);
        timerRect = new Bounds();
        timerRect.width = GameConfig.timerRect[2];
        timerRect.height = GameConfig.timerRect[3] - 2;
        // Centers the text in the timer box: box x plus half the spare width; the y line does the
        // same with the glyph height after trimming 2 from the box height.
        timerRect.x = boardRect.x + GameConfig.timerRect[0] + (timerRect.width - timeWidth >> 1);
        timerRect.y = boardRect.y + GameConfig.timerRect[1] + 2 + (timerRect.height - GameScreen2.heightC >> 1);
        panelRect.width = boardRect.width;
        panelRect.height = trayRect.height;
        // Places the help panel just above the board with a 2-pixel gap, the same height as the
        // tray.
        panelRect.y = boardRect.y - panelRect.height - 2;
        panelRect.x = boardRect.x + (boardRect.width - panelRect.width >> 1);
    }

    /**
     * Nulls sprites and rectangles and releases each card; afterwards paint, layout and start
     * would fail until initLayout runs again, while update guards only the sequence array.
     */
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

    /**
     * Resets every per-run counter, loads stage tuning from GameConfig by stageIndex, builds the
     * target sequence and tile row, lays them out and chooses the opening state.
     */
    public void start(Battler battler) {
        this.building = battler;
        this.speeds = new short[6];
        this.halfSpeeds = new short[6];
        this.comboTime = GameConfig.stealComboTimes[GameScreen3.stageIndex];
        this.speeds = GameConfig.stealBarSpeeds[GameScreen3.stageIndex];
        for (int i = 0; i < this.halfSpeeds.length; i++) {
            // Halving by shift truncates, so a speed of 7 becomes 3.
            this.halfSpeeds[i] = (short) (this.speeds[i] >> 1);
        }
        this.pulseTimer = 0;
        this.pulseFrame = 0;
        this.stepIndex = 0;
        this.matchCount = 0;
        this.extraTimeUsed = false;
        this.blinkFrame = 0;
        this.blinkTimer = 0;
        this.initialTime = GameConfig.stealTimes[GameScreen3.stageIndex];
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
        // Walks the battler's first four goods groups in its order array; for each flagged type,
        // one sequence entry per unit, stopping once six entries are filled, and each entry gets a
        // matching tile so every target is present in the row.
        int filled = 0;
        for (int group = 0; group < 4 && filled < 6; group++) {
            byte type = this.building.order[group];
            if (this.building.hasFlag(this.typeMasks[type])) {
                int count = this.building.getCount(type);
                for (int n = 0; n < count; n++) {
                    this.sequence[filled].type = this.typeMasks[type];
                    filled++;
                    // put the same type on a random tile that is still free
                    int tile;
                    // Math.abs of nextInt() % cellCount always lands in 0..cellCount-1; the loop
                    // retries until it hits a tile still holding -1, so two targets never share a
                    // tile.
                    for (tile = Math.abs(MathUtil.sharedRandom.nextInt() % this.cellCount); this.tiles[tile].type != -1; tile = Math.abs(MathUtil.sharedRandom.nextInt() % this.cellCount)) {
                    }
                    this.tiles[tile].type = this.typeMasks[type];
                }
            }
        }
        this.sequenceLength = filled;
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
        for (int i = 0; i < this.tiles.length; i++) {
            if (this.tiles[i].type == -1) {
                // The entry read is used as an index into typeMasks, so the tile stores a mask
                // like every other card.
                int typeIndex = lookup[Math.abs(MathUtil.sharedRandom.nextInt() % lookup.length)];
                this.tiles[i].type = this.typeMasks[typeIndex];
            }
        }
        this.stepIndex = 0;
        layoutSequence();
        layoutCards(this.stepIndex);
        this.endTimer = GameConfig.messageTime;
        // Opens on the extra-time hint only when the player owns extra time and has not yet seen
        // that hint; otherwise play starts at once.
        if (this.game.stats.extraTimeCount > 0) {
            if (!this.game.extraTimeHintShown) {
                this.state = 5;
                this.game.showMessageById(73, GameScreen2.glyphSetB);
            } else {
                this.state = 0;
            }
        } else {
            this.state = 0;
        }
        // A pending help request overrides the previous choice and starts on help page 0, clearing
        // the request so later runs skip it.
        if (this.game.gameScreen.stealHintPending) {
            this.state = 6;
            this.helpPage = 0;
            showHelp(this.helpPage);
            this.game.gameScreen.stealHintPending = false;
        }
        // Clears the shared streak counters in GameScreen3 that selectCard builds up, so a new run
        // starts with no bonus.
        GameScreen3.shakeX = 0;
        GameScreen3.shakeY = 0;
        GameScreen3.shaking = false;
        this.game.gameScreen.effects.reset();
        this.game.core.stopSounds();
        this.game.core.playSound((byte) 8);
        // Touch areas depend on the state chosen above, so this call must come last.
        setTouchAreas();
    }

    /**
     * Sizes each tile from its type's sprite, centers tiles vertically in the tray and sums widths
     * with a 3-pixel gap each (the last gap included) to size and center the row. Sequence icons
     * use sprites shifted by 4 and sit 25 pixels below the tray.
     */
    public void layoutSequence() {
        this.rowRect.height = this.pieceSprites[0].height;
        this.rowRect.y = this.trayRect.y + (this.trayRect.height - this.rowRect.height >> 1);
        this.rowRect.width = 0;
        for (int i = 0; i < this.tiles.length; i++) {
            for (int kind = 0; kind < 5; kind++) {
                if (this.tiles[i].type == this.typeMasks[kind]) {
                    this.tiles[i].bounds.width = this.pieceSprites[kind].width;
                    this.tiles[i].bounds.height = this.pieceSprites[kind].height;
                }
            }
            this.tiles[i].bounds.y = this.trayRect.y + (this.trayRect.height - this.tiles[i].bounds.height >> 1);
            this.tiles[i].slot.y = this.trayRect.y;
            this.tiles[i].slot.height = this.trayRect.height;
            this.rowRect.width += this.tiles[i].bounds.width + 3;
        }
        this.rowRect.x = GameScreen3.screenWidth - this.rowRect.width >> 1;
        this.sequenceY = this.trayRect.y + this.trayRect.height + 25;
        for (int i = 0; i < this.sequenceLength; i++) {
            for (int kind = 0; kind < 5; kind++) {
                if (this.sequence[i].type == this.typeMasks[kind]) {
                    this.sequence[i].bounds.width = this.pieceSprites[kind + 4].width;
                    this.sequence[i].bounds.height = this.pieceSprites[kind + 4].height;
                }
            }
            this.sequence[i].bounds.y = this.sequenceY + (this.slotHeight - this.sequence[i].bounds.height >> 1);
        }
        this.sequenceStartX = this.boardRect.x + GameConfig.buttonSize;
    }

    /**
     * Places tiles left to right in current array order, each 3 pixels after the previous one, so
     * reordering the array moves tiles on screen. Slot rectangles copy x and width and are what
     * findCardUnderCursor tests. Also resets the bar to the row's left edge.
     */
    public void layoutCards(int index) {
        this.highlightRect.x = this.rowRect.x;
        this.highlightRect.height = 36;
        this.highlightRect.width = 4;
        this.highlightRect.y = this.trayRect.y + (this.trayRect.height - this.highlightRect.height >> 1);
        for (int i = 0; i < this.tiles.length; i++) {
            Card card = this.tiles[i];
            card.slot.width = card.bounds.width;
            if (i == 0) {
                card.bounds.x = this.rowRect.x;
            } else {
                card.bounds.x = this.tiles[i - 1].bounds.x + this.tiles[i - 1].bounds.width + 3;
            }
            card.slot.x = card.bounds.x;
        }
        for (int i = 0; i < this.sequenceLength; i++) {
            // Slot i starts at sequenceStartX + i*(slotWidth+slotGap) and the icon is centered
            // within it; with slotWidth 30, gap 5 and a 20-wide icon, slot 2 draws at
            // sequenceStartX + 70 + 5.
            this.sequence[i].bounds.x = this.sequenceStartX + (i * this.slotWidth) + (i * this.slotGap) + (this.slotWidth - this.sequence[i].bounds.width >> 1);
        }
    }

    /**
     * Works at most once per run and only while stock remains; setting the flag switches update to
     * halfSpeeds and starts the icon blink.
     */
    public void useExtraTime() {
        if (!this.extraTimeUsed && this.game.stats.extraTimeCount > 0) {
            this.game.stats.extraTimeCount--;
            this.extraTimeUsed = true;
        }
    }

    /**
     * Per-frame step; delta is added to or subtracted from every timer. The switch handles the
     * current state, then sequence icon animation and the game-over pulse run in every state.
     */
    public void update(int delta) {
        switch (this.state) {
            case 0:
                // While a hit streak is running, the shared shake state is advanced with the
                // stage's comboTime.
                if (GameScreen3.shaking) {
                    GameScreen3.advanceShake(delta, this.comboTime);
                }
                // Timer expiry ends the run with state 1 and the failure sound; the bar still
                // moves for the rest of this frame.
                this.timeLeft -= delta;
                if (this.timeLeft <= 0) {
                    this.timeLeft = 0;
                    this.state = 1;
                    this.game.gameOver = true;
                    this.game.core.stopSounds();
                    this.game.core.playSound((byte) 6);
                }
                if (this.extraTimeUsed) {
                    this.progressAccum += this.halfSpeeds[this.stepIndex] * delta;
                } else {
                    this.progressAccum += this.speeds[this.stepIndex] * delta;
                }
                // Converts accumulated travel to whole pixels and subtracts exactly what was used,
                // so fractional speed is not lost between frames.
                if (this.progressAccum >= FixedMath.one) {
                    int step = FixedMath.toIntRounded(this.progressAccum);
                    this.progressAccum -= FixedMath.fromInt(step);
                    if (this.moveDirection == 0) {
                        this.highlightRect.x += step;
                        // Bounces at the row ends: the bar is clamped so it stays inside the row,
                        // then reverses.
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
                // Toggles blinkFrame between 0 and 1 every 50 units of delta while extra time is
                // active; it picks which banner sprite paint uses.
                if (this.extraTimeUsed) {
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
                // Both failure states wait endTimer, then mark the battler, drop hero immunity and
                // send guards. The next mode is a one-time alarm hint, the plain return mode 4
                // when no smoke bomb hint applies, or a smoke bomb hint whose text depends on
                // mirroredView.
                this.endTimer -= delta;
                if (this.endTimer <= 0) {
                    this.building.state = 6;
                    this.game.hero.setImmune(false);
                    this.game.gameScreen.sendGuardsToHero();
                    if (!this.game.alarmHintShown) {
                        // release runs before the mode changes; the sequence null check below
                        // keeps the rest of this update from touching freed arrays.
                        release();
                        this.game.showMessageById(71, GameScreen2.glyphSetB);
                        GameScreen3.mode = 20;
                        GameScreen3.nextMode = GameScreen3.mode;
                    } else if (this.game.stats.smokeBombCount <= 0 || this.game.smokeBombHintShown) {
                        this.game.core.stopSounds();
                        release();
                        GameScreen3.mode = 4;
                        GameScreen3.nextMode = GameScreen3.mode;
                    } else {
                        if (GameScreen3.mirroredView) {
                            this.game.showMessageById(76, GameScreen2.glyphSetB);
                        } else {
                            this.game.showMessageById(75, GameScreen2.glyphSetB);
                        }
                        release();
                        GameScreen3.mode = 27;
                        GameScreen3.nextMode = GameScreen3.mode;
                    }
                    this.game.gameScreen.setItems();
                    break;
                }
                break;
            case 2:
                GameScreen3.updateBlink(delta);
                break;
            case 4:
                // After a correct pick, waits stateDelay before reshuffling the row and resuming
                // play.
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
                // Counts the help blink down and restarts it at fadeTime; paint shows highlighted
                // elements only while it is above half of fadeTime.
                this.helpTimer -= delta;
                if (this.helpTimer <= 0) {
                    this.helpTimer = GameConfig.fadeTime;
                }
                break;
        }
        // Advances hit (status 2) and miss (status 3) icon animations one frame per 50 units; hits
        // stop at frame 2 and misses at frame 3, so both hold on their last frame.
        if (this.sequence != null) {
            for (int i = 0; i < this.sequence.length; i++) {
                if (this.sequence[i].status == 2) {
                    if (this.sequence[i].frame < 3) {
                        this.sequence[i].frameTimer += delta;
                        if (this.sequence[i].frameTimer >= 50) {
                            this.sequence[i].frameTimer = 0;
                            this.sequence[i].frame++;
                            if (this.sequence[i].frame >= 3) {
                                this.sequence[i].frame = 2;
                            }
                        }
                    }
                } else if (this.sequence[i].status == 3 && this.sequence[i].frame < 4) {
                    this.sequence[i].frameTimer += delta;
                    if (this.sequence[i].frameTimer >= 50) {
                        this.sequence[i].frameTimer = 0;
                        this.sequence[i].frame++;
                        if (this.sequence[i].frame >= 4) {
                            this.sequence[i].frame = 3;
                        }
                    }
                }
            }
        }
        // During game over, flips pulseFrame every scrollSpeed, subtracting rather than zeroing
        // the timer so overshoot carries over.
        if (this.game.gameOver) {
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

    /**
     * Called right after stepIndex is incremented, so stepIndex - 1 is the slot just matched.
     * Starts a trail effect from above that slot's icon toward the right label area.
     */
    public void spawnEffect() {
        int slot = this.stepIndex - 1;
        int x = this.sequenceStartX + (slot * this.slotWidth) + (slot * this.slotGap);
        int y = this.sequenceY;
        int width = this.sequence[slot].bounds.width;
        int startY = y + (this.sequence[slot].bounds.height - this.game.gameScreen.hudIcons[11].height);
        TrailEffect trail = new TrailEffect(this.game, x + (width - this.game.gameScreen.hudIcons[11].width >> 1), startY, GameConfig.rightLabelRect[0], GameConfig.rightLabelRect[1]);
        trail.setMode((byte) 1);
        this.game.gameScreen.effects.add(trail);
    }

    /**
     * Draws back to front: board, unmatched tiles, sequence slots with hit or miss overlays,
     * timer, bar, tray, extra-time icon, messages, game-over pulse, help panel and the confirm
     * button.
     */
    public void paint(Graphics graphics) {
        graphics.drawImage(this.boardImage, this.boardRect.x, this.boardRect.y, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < this.tiles.length; i++) {
            Card card = this.tiles[i];
            // Only tiles still status 0 are drawn, so matched tiles disappear from the row; a type
            // with no case here is not drawn.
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
        }
        for (int i = 0; i < this.sequenceLength; i++) {
            int slotX = this.sequenceStartX + (i * this.slotWidth) + (i * this.slotGap);
            // Marks the current slot. In help state, page 0 blinks the marker and later pages show
            // it steadily; outside help it is always drawn.
            if (((this.helpTimer > GameConfig.fadeTime >> 1 && this.helpPage == 0) || (this.helpPage > 0 && this.state == 6)) || this.state != 6) {
                if (i == this.stepIndex) {
                    this.pieceSprites[8].paint(graphics, slotX + (this.slotWidth - this.pieceSprites[8].width >> 1), this.sequenceY + (this.slotHeight - this.pieceSprites[8].height >> 1), 0);
                }
            }
            Card card = this.sequence[i];
            switch (card.type) {
                case 1:
                    this.pieceSprites[4].paint(graphics, card.bounds.x, card.bounds.y, 0);
                    break;
                case 2:
                    this.pieceSprites[5].paint(graphics, card.bounds.x, card.bounds.y, 0);
                    break;
                case 4:
                    this.pieceSprites[6].paint(graphics, card.bounds.x, card.bounds.y, 0);
                    break;
                case 8:
                    this.pieceSprites[7].paint(graphics, card.bounds.x, card.bounds.y, 0);
                    break;
            }
            if (card.status == 2) {
                // Overlay is centered on the icon horizontally and straddles its bottom edge by
                // half the overlay height.
                int x = card.bounds.x + (card.bounds.width - this.game.gameScreen.spriteSheet.getFrame(6).getWidth(0) >> 1);
                int y = card.bounds.y + card.bounds.height - (this.game.gameScreen.spriteSheet.getFrame(6).getHeight(0) >> 1);
                this.game.gameScreen.spriteSheet.paint(graphics, 4 + card.frame, x, y, 0);
            } else if (card.status == 3) {
                int x = card.bounds.x + (card.bounds.width - this.game.gameScreen.spriteSheet.getFrame(3).getWidth(0) >> 1);
                int y = card.bounds.y + card.bounds.height - (this.game.gameScreen.spriteSheet.getFrame(3).getHeight(0) >> 1);
                this.game.gameScreen.spriteSheet.paint(graphics, card.frame, x, y, 0);
            }
        }
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        // Splits remaining time into two-digit minutes and seconds; timeLeft 75500 gives 75
        // seconds, shown as 01, the separator, then 15.
        int seconds = this.timeLeft / 1000;
        int minutes = 0;
        int secs = seconds;
        if (seconds >= 60) {
            minutes = seconds / 60;
            secs = seconds % 60;
        }
        String minutesText = minutes < 10 ? new StringBuffer("0").append(minutes).toString() : new StringBuffer().append(minutes).toString();
        String secsText = "";
        if (secs < 10) {
            secsText = new StringBuffer("0").append(secs).toString();
        } else {
            secsText = new StringBuffer().append(secs).toString();
        }
        GameScreen3.drawBandedRect(graphics, this.boardRect.x + GameConfig.timerRect[0], this.boardRect.y + GameConfig.timerRect[1], GameConfig.timerRect[2], GameConfig.timerRect[3], GameConfig.borderColors, GameConfig.primaryType);
        // At or below lowTimeWarning the timer box is drawn again in alert colors over the normal
        // one.
        if (this.timeLeft <= GameConfig.lowTimeWarning) {
            GameScreen3.drawBandedRect(graphics, this.boardRect.x + GameConfig.timerRect[0], this.boardRect.y + GameConfig.timerRect[1], GameConfig.timerRect[2], GameConfig.timerRect[3], GameConfig.alertColors, GameConfig.secondaryType);
        }
        // The timer text blinks on help page 2 and is hidden on other help pages.
        if ((this.helpTimer > GameConfig.fadeTime >> 1 && this.helpPage == 2) || this.state != 6) {
            GameScreen2.font.drawString(graphics, new StringBuffer(minutesText).append(GameConfig.timerSeparator).append(secsText).toString(), this.timerRect.x, this.timerRect.y, Graphics.TOP | Graphics.LEFT);
        }
        // The bar blinks on help page 1, stays visible on page 2 and is hidden on page 0; it is
        // drawn as an outer color with a 1-pixel-inset inner fill.
        if (((this.helpTimer > GameConfig.fadeTime >> 1 && this.helpPage == 1) || (this.helpPage > 1 && this.state == 6)) || this.state != 6) {
            graphics.setColor(16372104);
            graphics.fillRect(this.highlightRect.x, this.highlightRect.y, this.highlightRect.width, this.highlightRect.height);
            graphics.setColor(14811136);
            graphics.fillRect(this.highlightRect.x + 1, this.highlightRect.y, this.highlightRect.width - 2, this.highlightRect.height);
        }
        // The tray is drawn after the bar and tiles, so it overlaps them.
        graphics.drawImage(this.trayImage, this.trayRect.x, this.trayRect.y, Graphics.TOP | Graphics.LEFT);
        if (this.game.stats.extraTimeCount > 0 || this.extraTimeUsed || this.state == 5) {
            int iconX = this.boardRect.x + 4;
            int boardBottom = this.boardRect.y + this.boardRect.height;
            this.game.gameScreen.bannerSprites[this.blinkFrame].paint(graphics, iconX, boardBottom - (this.game.gameScreen.bannerSprites[0].height >> 1), 0);
        }
        // The message box shows for the extra-time hint, and after a full match only once all
        // effects have finished, the same condition handleKey uses to leave.
        if (this.state == 5 || (this.state == 2 && this.game.gameScreen.effects.isEmpty())) {
            this.game.drawMessage(graphics, GameScreen2.glyphSetB);
            GameScreen3.drawBanner(graphics, false);
        }
        if (this.game.gameOver) {
            this.game.sprites[this.pulseFrame].paint(graphics, GameScreen3.screenWidth - this.game.sprites[1].width >> 1, this.trayRect.y - this.game.sprites[0].height, 0);
        }
        if (this.state == 0) {
            this.game.drawSlotIcons(graphics, 12, -1);
        }
        if (this.state == 6) {
            GameScreen3.drawBandedRect(graphics, this.panelRect.x, this.panelRect.y, this.panelRect.width, this.panelRect.height, GameConfig.buttonColors, GameConfig.primaryType);
            GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
            // Rewraps the page text every frame because paint relies on showHelp to set
            // panelTextRect.y.
            showHelp(this.helpPage);
            GameScreen2.textWrapper.paint(graphics, this.panelRect.x, this.panelTextRect.y, 17);
        }
        int buttonX = (this.boardRect.x + this.boardRect.width) - this.buttonSprites[0].width;
        int buttonY = (this.boardRect.y + this.boardRect.height) - (this.buttonSprites[1].height >> 1);
        // The pressed button sprite appears only while control 21 is selected and play or the
        // reshuffle pause is active.
        if (!SceneManager.isSelected(21) || (this.state != 0 && this.state != 4)) {
            this.buttonSprites[0].paint(graphics, buttonX - 4, buttonY, 0);
        } else {
            this.buttonSprites[1].paint(graphics, buttonX - 4, buttonY, 0);
        }
    }

    /**
     * Returns the index of the last unmatched tile whose slot overlaps the bar, or -1 when none
     * does.
     */
    public int findCardUnderCursor() {
        int found = -1;
        for (int i = 0; i < this.tiles.length; i++) {
            Card card = this.tiles[i];
            if (card.status == 0 && MathUtil.overlaps(card.slot, this.highlightRect)) {
                found = i;
            }
        }
        return found;
    }

    /**
     * A match marks the tile taken, marks the slot hit, moves goods and advances; finishing the
     * sequence enters state 2, otherwise the reshuffle pause. No overlap, or a type mismatch,
     * falls through to the failure path.
     */
    public void selectCard() {
        int cardIndex = findCardUnderCursor();
        if (cardIndex >= 0 && this.sequence[this.stepIndex].type == this.tiles[cardIndex].type) {
            this.tiles[cardIndex].status = 1;
            this.sequence[this.stepIndex].status = 2;
            collectGoods(this.stepIndex);
            this.stepIndex++;
            if (this.stepIndex >= this.sequenceLength) {
                this.state = 2;
                this.game.showMessageById(90, GameScreen2.glyphSetB);
                setTouchAreas();
            } else {
                this.stateTimer = 0;
                this.state = 4;
            }
            // Streak bonus: a hit while a streak runs raises shakeY and pays 10 times it, so the
            // second, third and fourth consecutive hits pay 10, 20 and 30, and shakeX grows 10,
            // 30, 60.
            if (GameScreen3.shaking) {
                GameScreen3.shakeY++;
                GameScreen3.shakeX += 10 * GameScreen3.shakeY;
                this.game.stats.money += 10 * GameScreen3.shakeY;
                spawnEffect();
            }
            GameScreen3.shaking = true;
            GameScreen3.shakeTick = 0;
            return;
        }
        // Failure marks the current slot as a miss, ends the run in state 3 and clears the streak.
        this.sequence[this.stepIndex].status = 3;
        this.state = 3;
        this.game.gameOver = true;
        this.game.core.stopSounds();
        this.game.core.playSound((byte) 6);
        GameScreen3.shakeX = 0;
        GameScreen3.shakeY = 0;
        GameScreen3.shaking = false;
    }

    /**
     * Performs tiles.length random pair swaps, which may swap a tile with itself, then re-lays the
     * row so positions follow the new order.
     */
    public void shuffleCards() {
        this.message = "";
        for (int i = 0; i < this.tiles.length; i++) {
            int first = Math.abs(MathUtil.sharedRandom.nextInt() % this.tiles.length);
            int second = Math.abs(MathUtil.sharedRandom.nextInt() % this.tiles.length);
            Card card = this.tiles[first];
            this.tiles[first] = this.tiles[second];
            this.tiles[second] = card;
        }
        layoutCards(this.stepIndex);
    }

    /**
     * Key 16 uses extra time, 21 confirms, 27 opens the main menu during play; the others are
     * ignored.
     */
    public void handleKey(int key) {
        // The first key after the state becomes 2 since the last tap only refreshes touch areas to
        // the full-screen confirm and is otherwise swallowed.
        if (this.state == 2 && this.lastState != this.state) {
            setTouchAreas();
            return;
        }
        switch (key) {
            case 16:
                useExtraTime();
                return;
            case 21:
                // Confirm steps help pages 0, 1, 2 and closes help from page 2 into play.
                if (this.state == 6) {
                    switch (this.helpPage) {
                        case 0:
                            this.helpPage = 1;
                            showHelp(this.helpPage);
                            return;
                        case 1:
                            this.helpPage = 2;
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
                    this.game.extraTimeHintShown = true;
                    return;
                } else if (this.state == 2 && this.game.gameScreen.effects.isEmpty()) {
                    release();
                    this.building.state = 3;
                    GameScreen3.mode = 4;
                    GameScreen3.nextMode = GameScreen3.mode;
                    this.game.gameScreen.effects.reset();
                    this.game.core.stopSounds();
                    return;
                } else {
                    return;
                }
            case 27:
                if (this.state == 0) {
                    this.game.gameScreen.showMainMenu();
                    return;
                }
                return;
            case 29:
                return;
            default:
                return;
        }
    }

    /**
     * For a hit step, lowers the battler's count for that type's group and the matching goodsLeft
     * stat; a count already at zero is left unchanged.
     */
    public void collectGoods(int step) {
        int count1;
        int count0;
        if (this.sequence[step].status == 2) {
            if (this.sequence[step].type == 1 && (count0 = this.building.getCount(0)) > 0) {
                this.game.stats.goodsLeft0--;
                this.building.setCount(count0 - 1, 0);
            }
            if (this.sequence[step].type == 2 && (count1 = this.building.getCount(1)) > 0) {
                this.game.stats.goodsLeft1--;
                this.building.setCount(count1 - 1, 1);
            }
            if (this.sequence[step].type == 4) {
                int count2 = this.building.getCount(2);
                if (count2 > 0) {
                    this.game.stats.goodsLeft2--;
                    this.building.setCount(count2 - 1, 2);
                }
            }
            if (this.sequence[step].type == 8) {
                int count3 = this.building.getCount(3);
                if (count3 > 0) {
                    this.game.stats.goodsLeft3--;
                    this.building.setCount(count3 - 1, 3);
                }
            }
        }
    }

    /**
     * Wraps help string 97, 98 or 99 for pages 0 to 2 with 10 pixels of padding each side, then
     * centers the wrapped block vertically in the panel.
     */
    void showHelp(byte page) {
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        switch (page) {
            case 0:
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.getString(97), this.panelRect.width - 20);
                break;
            case 1:
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.getString(98), this.panelRect.width - 20);
                break;
            case 2:
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.getString(99), this.panelRect.width - 20);
                break;
        }
        int height = GameScreen2.textWrapper.getHeight();
        this.panelTextRect.y = this.panelRect.y + (this.panelRect.height - height >> 1);
    }

    /**
     * In play and the reshuffle pause, registers the extra-time icon when banner sprites exist, an
     * enlarged confirm button and the right soft key; every other state gets a single full-screen
     * confirm area.
     */
    public void setTouchAreas() {
        switch (this.state) {
            case 0:
            case 4:
                this.game.gameScreen.clearItems();
                if (this.game.gameScreen.bannerSprites != null) {
                    this.game.gameScreen.config.itemCapacity = 3;
                    int iconX = this.boardRect.x + 4;
                    int iconY = (this.boardRect.y + this.boardRect.height) - (this.game.gameScreen.bannerSprites[0].height >> 1);
                    this.game.gameScreen.addItem(iconX, iconY, this.game.gameScreen.bannerSprites[0].width, this.game.gameScreen.bannerSprites[0].height, 16);
                } else {
                    this.game.gameScreen.config.itemCapacity = 2;
                }
                int buttonX = (this.boardRect.x + this.boardRect.width) - this.buttonSprites[0].width;
                int buttonY = (this.boardRect.y + this.boardRect.height) - (this.buttonSprites[0].height >> 1);
                // Grows the button hit box 10 pixels left and up and extends width by 20 and
                // height by 30 beyond the sprite.
                this.game.gameScreen.addItem((buttonX - 4) - 10, buttonY - 10, this.buttonSprites[0].width + 20, this.buttonSprites[0].height + 20 + 10, 21);
                this.game.gameScreen.addItem(GameScreen2.rightSoftKeyArea.x, 21, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 27);
                return;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                this.game.gameScreen.clearItems();
                this.game.gameScreen.config.itemCapacity = 1;
                this.game.gameScreen.addItem(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight, 21);
                return;
            default:
                return;
        }
    }

    /**
     * Stores the current state for handleKey's first-tap check, then lets confirm taps pick a tile
     * only during play.
     */
    public void onTap(int keyId, int target) {
        this.lastState = this.state;
        switch (keyId) {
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
