package unnamed;

// Steps shared by the mini-game and shop tests: they drive the real GameScreen2 (Phone) with keys and taps.
final class MiniSteps {
    /**
     * Set by startStage; visit and guardKinds read it, so they work only after startStage in the
     * same test.
     */
    static GameScreen2 g;

    // first start (logos, no sound, the first-run tutorial pages) up to the main menu; then the progress of a
    // player who reached `stage` is saved in the game's own record format, and Play starts that stage
    static GameScreen2 startStage(int stage, int money, int smokeBombs, int extraTimes, int maps) throws Exception {
        g = Phone.game("Glu-Locale: en\n");
        // At most 40 presses, stopping on the main menu (scene 1, GameFlags state 0). Menu state 3
        // of scene 0 takes the right soft key, every other screen takes fire.
        for (int i = 0; i < 40 && !(g.sceneManager.getCurrentIndex() == 1 && GameFlags.state == 0); i++) {
            Phone.key(g.sceneManager.getCurrentIndex() == 0 && MenuScreen.state == 3 ? -7 : -5);
            Thread.sleep(150);
        }
        // Set after the menu is reached and before saveProgress, so the saved record carries them
        // when Play starts the stage.
        GameScreen3.stageIndex = stage;
        g.world.stats.money = money;
        g.world.stats.smokeBombCount = smokeBombs;
        g.world.stats.extraTimeCount = extraTimes;
        g.world.stats.mapCount = maps;
        g.world.saveProgress();
        Phone.key(-5); // Play: the map of the stages
        Thread.sleep(300);
        Phone.key(-5); // start the stage
        Phone.waitFor("the stage to load", 20000, new Phone.Condition() {
            public boolean holds() {
                // The stage counts as loaded once its mode passes 1.
                return g.sceneManager.getCurrentIndex() == 2 && GameScreen3.mode > 1;
            }
        });
        Thread.sleep(300);
        return g;
    }

    static void waitMode(String what, final int mode) throws Exception {
        // A negative mode skips the wait.
        if (mode < 0) {
            return;
        }
        Phone.waitFor(what + " (mode " + mode + ")", 8000, new Phone.Condition() {
            public boolean holds() {
                return GameScreen3.mode == mode;
            }
        });
        // Gives the new mode time to settle before the next key.
        Thread.sleep(150);
    }

    // the hero stands at a building's cell (walking there is the walking job's play; the guards stand still meanwhile)
    static void visit(int cellId) throws Exception {
        // The guards stand still so none catches the hero while the test waits; the test resumes
        // them itself.
        g.world.gameScreen.pauseGuards();
        Rig cell = g.world.level.getCell(cellId);
        g.world.hero.setRig(cell);
        g.world.hero.setTranslation(cell.getGridCenter().x, cell.getGridCenter().y, 0);
        Phone.waitFor("the hero at the building", 3000, new Phone.Condition() {
            public boolean holds() {
                // selectedIndex turns non-negative once the hero stands at a building.
                return g.world.spawner.selectedIndex >= 0;
            }
        });
    }

    // a tap on the touch item, at a point no earlier item covers (the test phone's screen is only 176 x 220)
    static void tapItem(int index) throws Exception {
        Bounds b = Scene.items[index].bounds;
        for (int k = 0; k < 25; k++) {
            // The points form a 5 x 5 grid at fifths of the item's size around its centre: k = 12
            // is the centre, and k = 0 is offset by -2/5 of the width and the height. A
            // 30-pixel-wide item gives x offsets -12, -6, 0, 6, 12.
            int x = b.x + b.width / 2 + (k % 5 - 2) * b.width / 5;
            int y = b.y + b.height / 2 + (k / 5 - 2) * b.height / 5;
            boolean covered = false;
            // Only items before this one in Scene.items are taken to lie above it, and their edges
            // count as covered.
            for (int i = 0; i < index; i++) {
                Bounds o = Scene.items[i].bounds;
                covered |= x >= o.x && x <= o.x + o.width && y >= o.y && y <= o.y + o.height;
            }
            if (!covered) {
                Phone.tap(x, y);
                Thread.sleep(150);
                return;
            }
        }
        throw new AssertionError("touch item " + index + " is covered by others");
    }

    static int guardKinds(int kind) {
        int n = 0;
        for (int i = 0; i < g.world.gameScreen.guards.size(); i++) {
            if (((Unit) g.world.gameScreen.guards.elementAt(i)).aiState == kind) {
                n++;
            }
        }
        return n;
    }
}
