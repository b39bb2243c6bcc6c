/*
 * Runs a timed find-the-piece board. startLevel scatters copies of up to six target kinds over a
 * grid, fills the other cells with decoy kinds, and shows the targets in a bottom tray. The player
 * picks cells until every tray slot is found, a wrong pick ends the round, or the time runs out.
 * loadResources must run before startLevel, because initLayout sizes the grid and tray from the
 * loaded images. During play, update drives the state machine in state and the cell and tray
 * animations; handleKey and setCursor turn input into cursor moves and picks; paint and paintHud
 * draw everything. Every exit path calls releaseResources and then switches GameScreen3.mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen {

    /**
     * Flag bit for each goods group: startLevel tests group g on the building with typeMasks[g]
     * and stores that bit on the tray slot, and collectGoods maps the bit back to a group index.
     */
    byte[] typeMasks = {1, 2, 4, 8, 16};
    GameScreen3 game;
    /**
     * Per-stage value passed to GameScreen3.advanceShake on each play tick while
     * GameScreen3.shaking is set.
     */
    short comboTime;
    /**
     * One frame per tile kind; its length becomes tileKinds, and every cell or tray kind indexes
     * this array for drawing and centring.
     */
    SpriteFrame[] pieceSprites;
    Image background;
    Image footerImage;
    Bounds trayRect;
    Bounds timerRect;
    Bounds scoreRect;
    /**
     * Top-left of the time text, computed once in initLayout; timerY is also reused as the
     * baseline for the map count and the money text.
     */
    short timerX;
    short timerY;
    Battler building;
    short areaWidth;
    short areaHeight;
    short cellWidth;
    short cellHeight;
    /**
     * Grid size in whole cells that fit the view, computed in initLayout.
     */
    byte rowCount;
    byte colCount;
    /**
     * Pixel offset of the grid's top-left corner, shared by layout, painting and touch areas.
     */
    byte originX;
    byte originY;
    byte tileKinds;
    /**
     * Number of tray slots filled by startLevel, which is also the number of matches needed to
     * clear the board.
     */
    byte pieceCount;
    /**
     * Subtracted from the board's drawing positions; updateScroll keeps these between 0 and the
     * grid size minus the view size.
     */
    short scrollX;
    short scrollY;
    short viewWidth;
    short viewHeight;
    /**
     * Board cells as [row][col]. startLevel treats kind -1 as an empty cell, and paint skips such
     * cells; cell state 0 is untouched, 1 is found and 3 is a wrong pick.
     */
    InputState[][] cells;
    /**
     * Target slots along the bottom; state 0 waits to be found and state 2 has been found. Only
     * the first pieceCount slots are used.
     */
    InputState[] tray;
    /**
     * How many board copies the tray slot with the same index gets, so slot 0 is hidden in 4 cells
     * and slot 5 in 1.
     */
    int[] slotCounts = {4, 4, 3, 3, 2, 1};
    /**
     * Kinds chosen for the tray, with -1 in unused entries; decoy cells avoid every kind listed
     * here.
     */
    int[] usedKinds;
    /**
     * Selected cell; clearCursor sets both to -2, which hides the cursor and fails the in-grid
     * check before a pick.
     */
    int cursorRow;
    int cursorCol;
    /**
     * 5 intro message, 0 playing, 1 time ran out, 2 board cleared, 3 wrong pick; setTouchAreas
     * also handles 4.
     */
    int state;
    /**
     * Pixel position of the cursor cell; updateScroll compares it with last frame's value to get
     * the step direction.
     */
    int targetX;
    int targetY;
    int lastTargetX;
    int lastTargetY;
    int minScrollX;
    int maxScrollX;
    int minScrollY;
    int maxScrollY;
    int matchCount;
    int startTime;
    int timeLeft;
    /**
     * Milliseconds left in the pause after a loss before the screen is left.
     */
    int phaseTimer;
    int margin;
    int slotWidth;
    int panelHeight;
    /**
     * Accumulates time while game over so animFrame flips between 0 and 1 every
     * GameConfig.scrollSpeed ms.
     */
    int tickAccum;
    int animFrame;
    /**
     * Countdown for the hint blink; see tickHint.
     */
    int hintTimer = GameConfig.hintTime;
    /**
     * Cell shown as a hint, or -1 in both when no hint is active.
     */
    byte hintRow = -1;
    byte hintCol = -1;
    /**
     * Tray slot the hint points at; selectCell clears the hint once this slot is found.
     */
    byte hintSlot = -1;
    /**
     * Item index recorded by setCursor; a touch pick needs SceneManager.selectedIndex to equal it.
     */
    int pointerIndex;

    public BoardScreen(GameScreen3 game) {
        this.game = game;
    }

    /**
     * Computes all fixed layout from the screen size, footerImage and pieceSprites, and allocates
     * the cell and tray objects; it needs both images loaded first.
     */
    public void initLayout() {
        // Clears the combo statics so a run from an earlier board does not carry over.
        GameScreen3.shakeX = 0;
        GameScreen3.shakeY = 0;
        GameScreen3.shaking = false;
        margin = 6;
        slotWidth = 26;
        panelHeight = 25;
        cellWidth = 26;
        cellHeight = 26;
        tickAccum = 0;
        animFrame = 0;
        viewWidth = GameScreen3.screenWidth;
        // The board area loses twice the footer height at the bottom.
        viewHeight = (short) (GameScreen3.screenHeight - (footerImage.getHeight() << 1));
        areaWidth = viewWidth;
        areaHeight = viewHeight;
        rowCount = (byte) (areaHeight / cellHeight);
        colCount = (byte) (areaWidth / cellWidth);
        // Subtraction binds before the shift, so for a 240-pixel view the grid has 9 columns (234
        // px) and originX = (240 - 234) >> 1 = 3.
        originX = (byte) (viewWidth - (colCount * cellWidth) >> 1);
        // The extra 25 pixels move the grid below the 21-pixel top bar.
        originY = (byte) ((viewHeight - (rowCount * cellHeight) >> 1) + 25);
        cells = new InputState[rowCount][colCount];
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                cells[row][col] = new InputState();
            }
        }
        tray = new InputState[6];
        for (int i = 0; i < tray.length; i++) {
            tray[i] = new InputState();
        }
        tileKinds = (byte) pieceSprites.length;
        usedKinds = new int[6];
        trayRect = new Bounds();
        trayRect.x = 28;
        // Six slots of 26 px plus six margins of 6 px give 192 px.
        trayRect.width = slotWidth * 6 + margin * 6;
        trayRect.height = panelHeight;
        // Places the tray at the bottom of the screen, leaving half a margin below it.
        trayRect.y = GameScreen3.screenHeight - trayRect.height - (margin >> 1);
        timerRect = new Bounds();
        timerRect.width = 45;
        timerRect.height = GameConfig.scoreIconRect[3];
        // Centres the label vertically in the 21-pixel top bar.
        timerRect.y = 21 - timerRect.height >> 1;
        timerRect.x = margin >> 1;
        scoreRect = new Bounds();
        scoreRect.width = GameConfig.rightLabelRect[2];
        scoreRect.height = timerRect.height;
        scoreRect.y = 21 - timerRect.height >> 1;
        scoreRect.x = GameScreen3.screenWidth - scoreRect.width >> 1;
        // Centres a worst-case "99:99" string inside timerRect, so the time does not move as its
        // digits change.
        int timerWidth = GameScreen2.font.stringWidth("99:99");
        timerX = (short) (timerRect.x + (timerRect.width - timerWidth >> 1));
        // Selects glyph set C before reading heightC; paintHud selects the same set before drawing
        // the time.
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        timerY = (short) (timerRect.y + (timerRect.height - GameScreen2.heightC >> 1));
        // The scroll band spans the view less one cell, so updateScroll only scrolls once the
        // cursor cell would pass the last fully visible cell.
        int visibleCols = viewWidth / cellWidth;
        int visibleRows = viewHeight / cellHeight;
        minScrollX = 0;
        maxScrollX = (visibleCols - 1) * cellWidth;
        minScrollY = 0;
        maxScrollY = (visibleRows - 1) * cellHeight;
        startTime = GameConfig.levelTimes[GameScreen3.stageIndex];
        phaseTimer = 2000;
        game.gameScreen.effects.reset();
    }

    /**
     * Checks only the tray. Using it while drawing targets keeps tray kinds distinct, so
     * findPieceSlot can match at most one slot per kind.
     */
    public boolean isTileUnused(int tile) {
        for (int i = 0; i < tray.length; i++) {
            if (tray[i].kind == tile) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resets the board for one building: it picks target kinds from the building's goods groups,
     * hides slotCounts copies of each, fills the rest with decoys, places the tray, and starts in
     * the intro state.
     */
    public void startLevel(Battler building) {
        this.building = building;
        startTime = GameConfig.levelTimes[GameScreen3.stageIndex];
        comboTime = GameConfig.puzzleComboTimes[GameScreen3.stageIndex];
        timeLeft = startTime;
        phaseTimer = 2000;
        // Intro state: message 91 is shown and handleKey key 21 moves to play.
        state = 5;
        game.showMessageById(91, GameScreen2.glyphSetB);
        matchCount = 0;
        scrollX = 0;
        scrollY = 0;
        cursorRow = 0;
        cursorCol = 0;
        hintSlot = -1;
        hintCol = -1;
        hintRow = -1;
        // The cursor starts at cell 0,0, so lastTarget equals target and the first updateScroll
        // sees no step.
        targetX = cursorCol * cellWidth;
        targetY = cursorRow * cellHeight;
        lastTargetX = targetX;
        lastTargetY = targetY;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                cells[row][col].reset();
            }
        }
        for (int i = 0; i < tray.length; i++) {
            tray[i].reset();
        }
        for (int i = 0; i < usedKinds.length; i++) {
            usedKinds[i] = -1;
        }
        int trayIndex = 0;
        // Splits the kinds into four equal ranges. With 20 kinds each group has 5, so group 2
        // draws kinds 10 to 14.
        int groupSize = tileKinds / 4;
        for (int group = 0; group < 4 && trayIndex < 6; group++) {
            if (this.building.hasFlag(typeMasks[group])) {
                // Each counted item of this group gets its own tray slot.
                int count = this.building.getCount(group);
                for (int n = 0; n < count; n++) {
                    int low = group * groupSize;
                    int high = low + groupSize - 1;
                    int kind;
                    // Redraws until the kind is not already on the tray, which keeps the tray
                    // kinds distinct.
                    for (kind = MathUtil.randomRange(low, high); !isTileUnused(kind); kind = MathUtil.randomRange(low, high)) {
                    }
                    tray[trayIndex].kind = kind;
                    tray[trayIndex].typeMask = typeMasks[group];
                    usedKinds[trayIndex] = tray[trayIndex].kind;
                    // Slot i gets slotCounts[i] copies, each placed on a random empty cell.
                    for (int k = 0; k < slotCounts[trayIndex]; k++) {
                        int row = Math.abs(MathUtil.sharedRandom.nextInt() % rowCount);
                        int col = Math.abs(MathUtil.sharedRandom.nextInt() % colCount);
                        // Keeps drawing random coordinates until the cell is still empty (kind
                        // -1).
                        for (; cells[row][col].kind != -1; row = Math.abs(MathUtil.sharedRandom.nextInt() % rowCount), col = Math.abs(MathUtil.sharedRandom.nextInt()
                                % colCount)) {
                        }
                        cells[row][col].kind = tray[trayIndex].kind;
                        // Centres the sprite in its cell: a 20-pixel-wide sprite in column 2 sits
                        // at 2*26 + originX + 3.
                        cells[row][col].x = col * cellWidth + originX + (cellWidth - pieceSprites[cells[row][col].kind].width >> 1);
                        cells[row][col].y = row * cellHeight + originY + (cellHeight - pieceSprites[cells[row][col].kind].height >> 1);
                    }
                    trayIndex++;
                }
            }
        }
        // The slot count reached is the number of matches needed to win.
        pieceCount = (byte) trayIndex;
        // Every remaining empty cell gets a decoy kind.
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                if (cells[row][col].kind == -1) {
                    int kind;
                    // Redraws until the kind is not a target kind, so decoys never match a tray
                    // slot.
                    for (kind = Math.abs(MathUtil.sharedRandom.nextInt() % tileKinds); !isKindUnused(kind); kind = Math.abs(MathUtil.sharedRandom.nextInt() % tileKinds)) {
                    }
                    cells[row][col].kind = kind;
                    cells[row][col].x = col * cellWidth + originX + (cellWidth - pieceSprites[cells[row][col].kind].width >> 1);
                    cells[row][col].y = row * cellHeight + originY + (cellHeight - pieceSprites[cells[row][col].kind].height >> 1);
                }
            }
        }
        // Slot i starts at trayRect.x + i*(slotWidth + margin); slot 2 is at 28 + 52 + 12 = 92,
        // plus centring.
        for (int i = 0; i < pieceCount; i++) {
            tray[i].x = trayRect.x + i * slotWidth + i * margin + (slotWidth - pieceSprites[tray[i].kind].width >> 1);
            tray[i].y = trayRect.y + (trayRect.height - pieceSprites[tray[i].kind].height >> 1);
        }
        game.core.stopSounds();
        game.core.playSound((byte) 9);
        // In the intro state this registers a single full-screen touch item.
        setTouchAreas();
    }

    /**
     * Checks usedKinds, the tray kinds recorded by startLevel, rather than the tray itself.
     */
    public boolean isKindUnused(int kind) {
        for (int i = 0; i < usedKinds.length; i++) {
            if (usedKinds[i] == kind) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the images before initLayout, which reads footerImage's height and pieceSprites'
     * length.
     */
    public void loadResources() {
        background = SpriteLoader.getImage(18434);
        footerImage = SpriteLoader.getImage(18435);
        pieceSprites = SpriteLoader.loadFrames(18432);
        initLayout();
    }

    public void releaseResources() {
        if (pieceSprites != null) {
            for (int i = 0; i < pieceSprites.length; i++) {
                pieceSprites[i] = null;
            }
            pieceSprites = null;
        }
        footerImage = null;
        if (cells != null) {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    cells[row][col] = null;
                }
            }
            cells = null;
        }
        if (tray != null) {
            for (int i = 0; i < tray.length; i++) {
                tray[i] = null;
            }
            tray = null;
        }
        usedKinds = null;
        background = null;
        trayRect = null;
        timerRect = null;
    }

    /**
     * After the first run-down from hintTime, the timer loops over fadeTime. paint shows the hint
     * only while the timer is above half of fadeTime, so with fadeTime 1000 it is on for 1000 to
     * 501 and off for 500 to 1.
     */
    public void tickHint(int delta) {
        hintTimer -= delta;
        if (hintTimer <= 0) {
            hintTimer = GameConfig.fadeTime;
        }
    }

    /**
     * Advances the current state, then the pick and found animations, then the game-over blink;
     * delta is in milliseconds.
     */
    public void update(int delta) {
        switch (state) {
            case 0:
                // The hint blink only runs while a hint cell is set.
                if (hintRow >= 0 && hintCol >= 0) {
                    tickHint(delta);
                }
                if (GameScreen3.shaking) {
                    GameScreen3.advanceShake(delta, comboTime);
                }
                timeLeft -= delta;
                // Running out of time ends the board through state 1, which is handled like a
                // wrong pick.
                if (timeLeft <= 0) {
                    game.gameOver = true;
                    timeLeft = 0;
                    state = 1;
                    game.core.stopSounds();
                    game.core.playSound((byte) 6);
                }
                updateScroll();
                break;
            case 1:
            case 3:
                // Both loss states wait out phaseTimer (2000 ms from startLevel) before leaving.
                phaseTimer -= delta;
                if (phaseTimer <= 0) {
                    // After a loss, the building's state is set to 6, the hero's immunity is
                    // cleared, and the guards are sent to the hero.
                    building.state = 6;
                    game.hero.setImmune(false);
                    game.gameScreen.sendGuardsToHero();
                    // Picks the next mode: the alarm hint first if it has not been shown, then the
                    // smoke-bomb hint if bombs are held and that hint is unseen, and otherwise
                    // mode 4.
                    if (!game.alarmHintShown) {
                        releaseResources();
                        game.showMessageById(71, GameScreen2.glyphSetB);
                        GameScreen3.mode = 20;
                        GameScreen3.nextMode = GameScreen3.mode;
                    } else if (game.stats.smokeBombCount > 0 && !game.smokeBombHintShown) {
                        if (GameScreen3.mirroredView) {
                            game.showMessageById(76, GameScreen2.glyphSetB);
                        } else {
                            game.showMessageById(75, GameScreen2.glyphSetB);
                        }
                        releaseResources();
                        GameScreen3.mode = 27;
                        GameScreen3.nextMode = GameScreen3.mode;
                    } else {
                        game.core.stopSounds();
                        releaseResources();
                        GameScreen3.mode = 4;
                        GameScreen3.nextMode = GameScreen3.mode;
                    }
                    game.gameScreen.setItems();
                }
                break;
            case 2:
            case 5:
                // The win and intro states only animate the banner blink.
                GameScreen3.updateBlink(delta);
                break;
            default:
                break;
        }
        // These null checks matter because the loss branch above may have just released cells and
        // tray within this same call.
        if (cells != null) {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    InputState cell = cells[row][col];
                    // A wrong-pick cell steps one frame every 50 ms through frames 0 to 3 and then
                    // holds frame 3; a found cell holds frame 2.
                    if (cell.state == 3) {
                        if (cell.frame < 4) {
                            cell.animTime += delta;
                            if (cell.animTime >= 50) {
                                cell.animTime = 0;
                                cell.frame++;
                                if (cell.frame >= 4) {
                                    cell.frame = 3;
                                }
                            }
                        }
                    } else if (cell.state == 1 && cell.frame < 3) {
                        cell.animTime += delta;
                        if (cell.animTime >= 50) {
                            cell.animTime = 0;
                            cell.frame++;
                            if (cell.frame >= 3) {
                                cell.frame = 2;
                            }
                        }
                    }
                }
            }
        }
        if (tray != null) {
            for (int i = 0; i < tray.length; i++) {
                // A found tray slot plays the same three-frame check animation as a found cell.
                if (tray[i].state == 2 && tray[i].frame < 3) {
                    tray[i].animTime += delta;
                    if (tray[i].animTime >= 50) {
                        tray[i].animTime = 0;
                        tray[i].frame++;
                        if (tray[i].frame >= 3) {
                            tray[i].frame = 2;
                        }
                    }
                }
            }
        }
        if (game.gameOver) {
            tickAccum += delta;
            if (tickAccum >= GameConfig.scrollSpeed) {
                tickAccum -= GameConfig.scrollSpeed;
                animFrame++;
                if (animFrame > 1) {
                    animFrame = 0;
                }
            }
        }
    }

    /**
     * Returns the first waiting slot of the same kind. A slot leaves state 0 on its first match,
     * so tapping a second copy of an already-found kind returns -1 and counts as a wrong pick.
     */
    public int findPieceSlot(InputState cell) {
        for (int i = 0; i < pieceCount; i++) {
            if (tray[i].state == 0 && tray[i].kind == cell.kind) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes through the waiting slots in tray order and rows from top to bottom, and takes the
     * first cell of that slot's kind. Cells of a waiting slot's kind are all untouched, because a
     * found cell would have moved the slot to state 2.
     */
    public void findHint() {
        hintRow = -1;
        hintCol = -1;
        for (byte slot = 0; slot < pieceCount; slot++) {
            if (tray[slot].state == 0) {
                for (byte row = 0; row < rowCount; row++) {
                    for (byte col = 0; col < colCount; col++) {
                        if (cells[row][col].kind == tray[slot].kind) {
                            hintSlot = slot;
                            hintRow = row;
                            hintCol = col;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a pick at the cursor cell as a match or a loss, then checks for a win.
     */
    public void selectCell() {
        // Cells already found or failed ignore further picks.
        if (cells[cursorRow][cursorCol].state == 0) {
            int slot = findPieceSlot(cells[cursorRow][cursorCol]);
            if (slot >= 0) {
                tray[slot].state = 2;
                if (hintSlot != -1 && tray[hintSlot].state == 2) {
                    hintSlot = -1;
                    hintCol = -1;
                    hintRow = -1;
                }
                cells[cursorRow][cursorCol].state = 1;
                collectGoods(slot);
                matchCount++;
                // A match while the previous one's combo is still active raises shakeY and pays
                // 10*shakeY: the second quick match pays 10, the third 20.
                if (GameScreen3.shaking) {
                    GameScreen3.shakeY++;
                    GameScreen3.shakeX += 10 * GameScreen3.shakeY;
                    game.stats.money += 10 * GameScreen3.shakeY;
                    spawnEffect();
                }
                // Every match starts a new combo window.
                GameScreen3.shaking = true;
                GameScreen3.shakeTick = 0;
            } else {
                // A wrong kind ends the board at once and clears the combo.
                cells[cursorRow][cursorCol].state = 3;
                game.gameOver = true;
                state = 3;
                game.core.stopSounds();
                game.core.playSound((byte) 6);
                GameScreen3.shakeX = 0;
                GameScreen3.shakeY = 0;
                GameScreen3.shaking = false;
            }
        }
        // Runs after every pick, so the last needed match moves the board straight to the win
        // state.
        if (matchCount >= pieceCount) {
            state = 2;
            game.showMessageById(89, GameScreen2.glyphSetB);
        }
    }

    /**
     * Starts a trail at the picked cell, with icon 11 centred horizontally and bottom-aligned to
     * the piece, and sends it to the top-left of scoreRect.
     */
    public void spawnEffect() {
        InputState cell = cells[cursorRow][cursorCol];
        short width = pieceSprites[cell.kind].width;
        short height = pieceSprites[cell.kind].height;
        TrailEffect effect = new TrailEffect(game, cell.x + (width - game.gameScreen.hudIcons[11].width >> 1), cell.y + height - game.gameScreen.hudIcons[11].height, scoreRect.x, scoreRect.y);
        game.gameScreen.effects.add(effect);
    }

    /**
     * Draws in layers: background, cursor, cells, footer, tray, hint, then overlays and the HUD,
     * so later layers cover earlier ones.
     */
    public void paint(Graphics graphics) {
        graphics.drawImage(background, GameScreen3.screenWidth - background.getWidth() >> 1, GameScreen3.screenHeight - background.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
        // A cursor row of -2 from clearCursor hides the cursor frame.
        if (cursorRow >= 0 && state != 2) {
            GameScreen3.drawBandedRect(graphics, cursorCol * cellWidth + originX - 1 - scrollX, cursorRow * cellHeight - 1 - scrollY + originY, cellWidth + 2, cellHeight + 2, GameConfig.panelColors, GameConfig.primaryType);
        }
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                InputState cell = cells[row][col];
                if (cell.kind != -1) {
                    switch (cell.state) {
                        case 0:
                            pieceSprites[cell.kind].paint(graphics, cell.x - scrollX, cell.y - scrollY, 0);
                            break;
                        case 1: {
                            // Centres the found overlay, frames 4 to 6 of the sheet, on the piece
                            // using frame 6's size.
                            int x = cell.x + (pieceSprites[cell.kind].width >> 1) - (game.gameScreen.spriteSheet.getFrame(6).getWidth(0) >> 1);
                            int y = cell.y + (pieceSprites[cell.kind].height >> 1) - (game.gameScreen.spriteSheet.getFrame(6).getHeight(0) >> 1);
                            game.gameScreen.spriteSheet.paint(graphics, 4 + cell.frame, x, y, 0);
                            break;
                        }
                        case 3: {
                            // The wrong-pick overlay uses frames 0 to 3, centred using frame 3's
                            // size.
                            int x = cell.x + (pieceSprites[cell.kind].width >> 1) - (game.gameScreen.spriteSheet.getFrame(3).getWidth(0) >> 1);
                            int y = cell.y + (pieceSprites[cell.kind].height >> 1) - (game.gameScreen.spriteSheet.getFrame(3).getHeight(0) >> 1);
                            game.gameScreen.spriteSheet.paint(graphics, cell.frame, x, y, 0);
                            break;
                        }
                    }
                }
            }
        }
        // The footer is anchored by its bottom edge to the bottom of the screen.
        graphics.drawImage(footerImage, 0, GameScreen3.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        for (int i = 0; i < pieceCount; i++) {
            InputState piece = tray[i];
            if (piece.kind != -1) {
                pieceSprites[piece.kind].paint(graphics, piece.x, piece.y, 0);
                if (piece.state == 2) {
                    int x = piece.x + (pieceSprites[piece.kind].width >> 1) - (game.gameScreen.spriteSheet.getFrame(6).getWidth(0) >> 1);
                    // The check mark over a found slot is bottom-aligned to the screen, not to the
                    // slot.
                    int y = GameScreen3.screenHeight - game.gameScreen.spriteSheet.getFrame(6).getHeight(0);
                    game.gameScreen.spriteSheet.paint(graphics, 4 + piece.frame, x, y, 0);
                }
            }
        }
        if (state == 0) {
            game.drawSlotIcons(graphics, -1, 10);
        }
        if (hintRow >= 0 && hintCol >= 0 && hintTimer > GameConfig.fadeTime >> 1) {
            GameScreen3.drawBandedRect(graphics, hintCol * cellWidth + originX - 1 - scrollX, hintRow * cellHeight - 1 - scrollY + originY, cellWidth + 2, cellHeight + 2, GameConfig.warningColors, GameConfig.primaryType);
        }
        if (state == 5) {
            MenuScreen.drawBackground(graphics);
        }
        // && binds tighter than ||: the message appears in the intro, or after a win once every
        // trail effect has finished.
        if (state == 2 && game.gameScreen.effects.isEmpty() || state == 5) {
            game.drawMessage(graphics, GameScreen2.glyphSetB);
            GameScreen3.drawBanner(graphics, false);
        }
        if (game.gameOver) {
            // Draws the blinking game-over sprite just above the tray.
            game.sprites[animFrame].paint(graphics, GameScreen3.screenWidth - game.sprites[1].width >> 1, trayRect.y - game.sprites[0].height, 0);
        }
        // The HUD is hidden during the intro; slot icons show only in states 0 and 4.
        if (state != 5) {
            if (state != 2 && state != 3 && state != 1) {
                game.drawSlotIcons(graphics, 12, -1);
            }
            paintHud(graphics);
        }
    }

    /**
     * Draws the top bar with the time box on the left, the map count box on the right, and the
     * money box in the centre.
     */
    public void paintHud(Graphics graphics) {
        graphics.setColor(GameConfig.menuColors[0]);
        graphics.fillRect(0, 0, GameScreen3.screenWidth, 21);
        graphics.setColor(GameConfig.menuColors[1]);
        graphics.fillRect(0, 19, GameScreen3.screenWidth, 2);
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        // 75,400 ms gives 75 s, which is shown as "01:15"; both parts are zero-padded to two
        // digits.
        int seconds = timeLeft / 1000;
        int minutes = 0;
        int secs = seconds;
        if (seconds >= 60) {
            minutes = seconds / 60;
            secs = seconds % 60;
        }
        String minutesText;
        if (minutes < 10) {
            minutesText = new StringBuffer("0").append(minutes).toString();
        } else {
            minutesText = new StringBuffer().append(minutes).toString();
        }
        String secsText;
        if (secs < 10) {
            secsText = new StringBuffer("0").append(secs).toString();
        } else {
            secsText = new StringBuffer().append(secs).toString();
        }
        GameScreen3.drawBandedRect(graphics, timerRect.x, timerRect.y, timerRect.width, timerRect.height, GameConfig.labelColors, GameConfig.primaryType);
        if (state == 0) {
            // Under five seconds of play, an alert-coloured box is drawn over the normal one.
            if (timeLeft < 5000) {
                GameScreen3.drawBandedRect(graphics, timerRect.x, timerRect.y, timerRect.width, timerRect.height, GameConfig.alertColors, GameConfig.primaryType);
                GameScreen2.font.drawString(graphics, new StringBuffer(minutesText).append(":").append(secsText).toString(), timerX, timerY, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, new StringBuffer(minutesText).append(":").append(secsText).toString(), timerX, timerY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            GameScreen2.font.drawString(graphics, new StringBuffer(minutesText).append(":").append(secsText).toString(), timerX, timerY, Graphics.TOP | Graphics.LEFT);
        }
        int rightX = GameScreen3.screenWidth - GameConfig.scoreIconRect[2] - (margin >> 1);
        GameScreen3.drawBandedRect(graphics, rightX, timerRect.y, GameConfig.scoreIconRect[2], GameConfig.scoreIconRect[3], GameConfig.labelColors, GameConfig.primaryType);
        if (game.stats.mapCount > 0) {
            // Icon 10 shows when maps remain and icon 9 otherwise, both placed using icon 10's
            // size.
            game.gameScreen.hudIcons[10].paint(graphics, rightX - (margin >> 1) - game.gameScreen.hudIcons[10].width, 21 - game.gameScreen.hudIcons[10].height >> 1, 0);
        } else {
            game.gameScreen.hudIcons[9].paint(graphics, rightX - (margin >> 1) - game.gameScreen.hudIcons[10].width, 21 - game.gameScreen.hudIcons[10].height >> 1, 0);
        }
        String hintsText = new StringBuffer().append(game.stats.mapCount).toString();
        int hintsX = rightX + (GameConfig.scoreIconRect[2] >> 1);
        GameScreen2.font.drawString(graphics, hintsText, hintsX, timerY, Graphics.TOP | Graphics.HCENTER);
        // The highlight lasts one frame: it is cleared right after drawing.
        if (GameScreen3.scoreHighlight) {
            GameScreen3.drawBandedRect(graphics, scoreRect.x, scoreRect.y, scoreRect.width, scoreRect.height, GameConfig.highlightColors, GameConfig.secondaryType);
            GameScreen3.scoreHighlight = false;
        } else {
            GameScreen3.drawBandedRect(graphics, scoreRect.x, scoreRect.y, scoreRect.width, scoreRect.height, GameConfig.labelColors, GameConfig.primaryType);
        }
        short width = game.gameScreen.hudIcons[6].width;
        int offsetX = game.gameScreen.hudIcons[6].getX(0);
        int offsetY = game.gameScreen.hudIcons[6].getY(0);
        game.gameScreen.hudIcons[6].paint(graphics, scoreRect.x - width - offsetX, scoreRect.y + 1 - offsetY, 0);
        String scoreText = new StringBuffer(" $").append(game.stats.money).toString();
        GameScreen2.font.drawString(graphics, scoreText, scoreRect.x, timerY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Moves the scroll by the cursor's own step only when the cursor is outside the band between
     * the scroll position and the scroll limit and still moving outward. Then it clamps the scroll
     * to the grid size and to zero.
     */
    public void updateScroll() {
        targetY = cursorRow * cellHeight;
        targetX = cursorCol * cellWidth;
        int offsetX = targetX - scrollX;
        int offsetY = targetY - scrollY;
        int deltaX = targetX - lastTargetX;
        int deltaY = targetY - lastTargetY;
        // Stepping one column right gives deltaX = 26; the view follows only if the cursor's
        // offset already exceeds maxScrollX.
        if (offsetX > maxScrollX && deltaX > 0 || offsetX < 0 && deltaX < 0) {
            scrollX += deltaX;
        }
        if (offsetY > maxScrollY && deltaY > 0 || offsetY < 0 && deltaY < 0) {
            scrollY += deltaY;
        }
        // Clamps so the view never shows past the last row or column; the checks against zero then
        // run last.
        if (scrollX + viewWidth > colCount * cellWidth) {
            scrollX = (short) (colCount * cellWidth - viewWidth);
        }
        if (scrollY + viewHeight > rowCount * cellHeight) {
            scrollY = (short) (rowCount * cellHeight - viewHeight);
        }
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        lastTargetX = targetX;
        lastTargetY = targetY;
    }

    /**
     * Maps key codes to actions: 1/18 up, 2/20 left, 5/22 right, 6/24 down, 16 hint, 21 select, 27
     * menu, 29 leave. Cursor moves clamp to the grid and work only in play.
     */
    public void handleKey(int key) {
        switch (key) {
            case 1:
            case 18:
                if (state == 0) {
                    cursorRow--;
                    if (cursorRow < 0) {
                        cursorRow = 0;
                    }
                }
                break;
            case 2:
            case 20:
                if (state == 0) {
                    cursorCol--;
                    if (cursorCol < 0) {
                        cursorCol = 0;
                    }
                }
                break;
            case 5:
            case 22:
                if (state == 0) {
                    cursorCol++;
                    if (cursorCol >= colCount) {
                        cursorCol = colCount - 1;
                    }
                }
                break;
            case 6:
            case 24:
                if (state == 0) {
                    cursorRow++;
                    if (cursorRow >= rowCount) {
                        cursorRow = rowCount - 1;
                    }
                }
                break;
            case 16:
                // A hint costs one map and is allowed only in play, when no hint is showing and a
                // map is left.
                if (state == 0 && hintRow == -1 && hintCol == -1 && game.stats.mapCount > 0) {
                    game.stats.mapCount--;
                    findHint();
                    hintTimer = GameConfig.hintTime;
                }
                break;
            case 21:
                // The first select leaves the intro and replaces the full-screen touch item with
                // the grid items.
                if (state == 5) {
                    state = 0;
                    setTouchAreas();
                    break;
                } else if (state == 0) {
                    // A touch pick counts only when the selected item matches the index setCursor
                    // last decoded, and the cursor is inside the grid.
                    if (SceneManager.selectedIndex == pointerIndex && cursorRow >= 0 && cursorRow < rowCount && cursorCol >= 0 && cursorCol < colCount) {
                        selectCell();
                    }
                    break;
                } else if (state == 2 && game.gameScreen.effects.isEmpty()) {
                    releaseResources();
                    building.state = 3;
                    GameScreen3.mode = 4;
                    GameScreen3.nextMode = GameScreen3.mode;
                    game.gameScreen.effects.reset();
                    game.core.stopSounds();
                }
                break;
            case 27:
                if (state == 0) {
                    game.gameScreen.showMainMenu();
                }
                break;
            case 29:
                // Leaving early marks the building finished; it is relocated only if at least one
                // piece was found.
                if (state == 0) {
                    if (matchCount > 0) {
                        building.finished = true;
                        game.spawner.relocateBuilding(building);
                    } else {
                        building.finished = true;
                    }
                    releaseResources();
                    GameScreen3.mode = 4;
                    game.core.stopSounds();
                }
                break;
            default:
                break;
        }
        // Runs after every key, so in touch mode the cursor is hidden again after each action.
        clearCursor();
    }

    // Consumes one item of the group matching the matched piece's flag bit.
    public void collectGoods(int index) {
        // selectCell sets the slot to state 2 just before calling this. Mask 4 maps to group 2 and
        // goodsLeft2, and the count > 0 check stops the count from going below zero.
        if (tray[index].state == 2) {
            if (tray[index].typeMask == 1) {
                int count = building.getCount(0);
                if (count > 0) {
                    game.stats.goodsLeft0--;
                    building.setCount(count - 1, 0);
                }
            }
            if (tray[index].typeMask == 2) {
                int count = building.getCount(1);
                if (count > 0) {
                    game.stats.goodsLeft1--;
                    building.setCount(count - 1, 1);
                }
            }
            if (tray[index].typeMask == 4) {
                int count = building.getCount(2);
                if (count > 0) {
                    game.stats.goodsLeft2--;
                    building.setCount(count - 1, 2);
                }
            }
            if (tray[index].typeMask == 8) {
                int count = building.getCount(3);
                if (count > 0) {
                    game.stats.goodsLeft3--;
                    building.setCount(count - 1, 3);
                }
            }
        }
    }

    /**
     * Hides the cursor only while a touch item is selected (selectedIndex >= 0), so key-driven
     * play keeps its cursor.
     */
    public void clearCursor() {
        if (SceneManager.selectedIndex < 0) return;
        cursorRow = -2;
        cursorCol = -2;
    }

    /**
     * Rebuilds the touch items for the current state. In play, the first rowCount*colCount items
     * are the cells in row-major order, followed by the map button and the two soft keys.
     */
    public void setTouchAreas() {
        clearCursor();
        switch (state) {
            case 0:
            case 4: {
                game.gameScreen.clearItems();
                // Room for every cell plus the three buttons.
                game.gameScreen.config.itemCapacity = rowCount * colCount + 3;
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < colCount; col++) {
                        game.gameScreen.addItem(originX + col * cellWidth, originY + row * cellHeight, cellWidth, cellHeight, 21);
                    }
                }
                // The map button starts left of the map icon and covers the rest of the top bar.
                int rightEdge = GameScreen3.screenWidth - GameConfig.scoreIconRect[2] - (margin >> 1) - (margin >> 1) - game.gameScreen.hudIcons[10].width;
                game.gameScreen.addItem(rightEdge, 0, GameScreen3.screenWidth, 21, 16);
                game.gameScreen.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                game.gameScreen.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 5:
                game.gameScreen.clearItems();
                game.gameScreen.config.itemCapacity = 1;
                // Outside play, one full-screen item sends select for any tap.
                game.gameScreen.addItem(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight, 21);
                return;
        }
    }

    /**
     * Decodes a grid item index using the row-major order from setTouchAreas: with 9 columns,
     * index 20 is row 2, column 2. A negative index is only recorded.
     */
    public void setCursor(int key, int index) {
        switch (key) {
            case 21:
                if (index < 0) { this.pointerIndex = index; break; }
                cursorRow = index / colCount;
                cursorCol = index % colCount;
                this.pointerIndex = index;
                break;
        }
    }
}
