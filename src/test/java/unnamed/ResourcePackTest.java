/*
 * Resources are loaded through the game's own loaders (SpriteLoader, SpriteSheet, TileMap,
 * RecordList, the string tables) on an idle phone where the game itself never runs. The id tables
 * pair each id with the minimum count its callers need. Each test only asserts that loads return
 * something of at least that size, and that they do not throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// Every resource id the game reads loads through the game's own loaders from the packs the build makes.
public class ResourcePackTest {
    /**
     * Each id here must come back as a non-null image.
     */
    static final int[] IMAGES = {1024, 2056, 2057, 3072, 3073, 3074, 8192, 8193, 9216, 9217, 9218, 9219, 13313, 16385,
        17409, 17410, 18434, 18435, 21504, 32771, 34817, 34818, 34820, 34821, 41984, 44032, 44033, 45056, 47111,
        48128, 48129, 48130, 48131, 48132, 48133, 49152, 50176, 50177, 50178, 56320, 59393, 60416, 60417};
    // frame table id, the frames its callers index
    static final int[][] FRAMES = {{2051, 9}, {2052, 1}, {2053, 1}, {2054, 7}, {10241, 1}, {12289, 1}, {14340, 1},
        {14341, 1}, {14342, 1}, {14343, 1}, {15361, 1}, {17408, 9}, {18432, 24}, {19456, 11}, {23552, 2},
        {32769, 1}, {33792, 8}, {36864, 2}, {37888, 1}, {52224, 12}, {55296, 3}};
    // composite sprite id, the animations and the frames its callers use
    static final int[][] SPRITES = {{10240, 1, 1}, {12288, 1, 1}, {14336, 1, 1}, {14337, 1, 1}, {14338, 1, 1},
        {14339, 1, 1}, {15360, 7, 7}, {32768, 1, 7}};
    // sprite sheet id, its images, the sprites (actor states) its callers draw
    static final int[][] SHEETS = {{13312, 13313, 16}, {16384, 16385, 21}, {34816, 34817, 1}, {59392, 59393, 1}};

    /**
     * One GameScreen3, built once, serves as the owner that SpriteSheet, EnemySpawner and
     * PathScreen are constructed with, and as the string-table reader.
     */
    static GameScreen3 world;

    @BeforeClass
    public static void phone() throws Exception {
        // IdleMIDlet gives MicroEmulator a running display without starting WavesMIDlet.
        Phone.idle();
        world = new GameScreen3();
    }

    @Test
    public void imagesFramesSpritesAndSheetsLoad() {
        for (int i = 0; i < IMAGES.length; i++) {
            assertNotNull("image " + IMAGES[i], SpriteLoader.getImage(IMAGES[i]));
        }
        for (int i = 0; i < ResourceIds.logoImageIds.length; i++) {
            assertNotNull("logo " + i, SpriteLoader.getImage(ResourceIds.logoImageIds[i]));
        }
        for (int i = 0; i < FRAMES.length; i++) {
            SpriteFrame[] f = SpriteLoader.loadFrames(FRAMES[i][0]);
            assertTrue("frames " + FRAMES[i][0], f != null && f.length >= FRAMES[i][1]);
        }
        // 32 map-tile ids (6144..6175); each must have a frame 0.
        for (int id = 6144; id <= 6175; id++) {
            assertNotNull("map tile " + id, SpriteLoader.loadFrames(id)[0]);
        }
        assertTrue("font C: the HUD digits", SpriteLoader.loadFrames(2048).length >= 7);
        for (int i = 0; i < SPRITES.length; i++) {
            Sprite s = SpriteLoader.getGraphic(SPRITES[i][0]);
            // Frames come from sprite id + 1 for the four ids listed and + 4 otherwise. For
            // example, 14336 reads 14340 and 10240 reads 10241, ids also listed in FRAMES.
            s.setParts(SpriteLoader.loadFrames(SPRITES[i][0] + (SPRITES[i][0] == 32768 || SPRITES[i][0] == 15360
                    || SPRITES[i][0] == 10240 || SPRITES[i][0] == 12288 ? 1 : 4)));
            assertTrue("animations of " + SPRITES[i][0], s.rowOffsets.length >= SPRITES[i][1]);
            assertTrue("frames of " + SPRITES[i][0], s.getFrameCount() >= SPRITES[i][2]);
            FrameCursor cursor = new FrameCursor(s);
            // The last animation the callers use (count minus one) must have frames.
            cursor.setAnimation(SPRITES[i][1] - 1);
            assertTrue(cursor.getFrameCount() > 0);
        }
        for (int i = 0; i < SHEETS.length; i++) {
            SpriteSheet sheet = new SpriteSheet(world);
            // Each sheet is loaded with a one-element image-id array, so images[0] is the only
            // image checked.
            sheet.load(SHEETS[i][0], new int[] {SHEETS[i][1]}, 0);
            assertTrue("sprites of " + SHEETS[i][0], sheet.sprites.length >= SHEETS[i][2]);
            assertNotNull(sheet.images[0]);
        }
        assertEquals(34817, ImageIds.mapViewImageIds[0]);
        assertEquals(59393, ImageIds.mapBackgroundImageIds[0]);
    }

    @Test
    public void textsLanguagesAndSoundsLoad() {
        for (int id = 5120; id <= 5125; id++) {
            TextTable t = SpriteLoader.openReader(id);
            // Six tables (5120..5125), each with non-empty strings 0..106.
            for (int s = 0; s <= 106; s++) {
                assertTrue("string " + s + " of table " + id, t.getString(s).length() > 0);
            }
        }
        // The line count comes first, to size the array loadStringTable fills.
        String[] lines = new String[world.countStringLines(2075)];
        assertTrue(lines.length >= 12);
        world.loadStringTable(2075, lines);
        assertEquals("English", lines[0]);
        // fonts A and B (and A recoloured for the ending) have a glyph for every character the game draws in them
        StringBuffer all = new StringBuffer(" >>$:0123456789");
        for (int id = 5120; id <= 5125; id++) {
            TextTable t = SpriteLoader.openReader(id);
            // Strings up to 111 feed the glyph check, while only 0..106 must be non-empty.
            for (int s = 0; s <= 111; s++) {
                all.append(t.getString(s));
            }
        }
        for (int i = 0; i < lines.length; i++) {
            all.append(lines[i]);
        }
        SpriteFrame[][] fonts = {SpriteLoader.loadFrames(2049), SpriteLoader.loadFrames(2050),
            SpriteLoader.loadFrames(2049, SpriteLoader.getBytes(2064))};
        BitmapFont font = new BitmapFont();
        for (int f = 0; f < fonts.length; f++) {
            font.setGlyphs(fonts[f]);
            assertEquals("line height of font " + f, 12, font.getHeight());
            for (int i = 0; i < all.length(); i++) {
                char c = all.charAt(i);
                // Newline is exempt because it breaks a line rather than drawing a glyph.
                assertTrue("font " + f + " draws '" + c + "'", c == '\n' || font.findGlyph(c) != null);
            }
        }
        for (int id = 2065; id <= 2074; id++) {
            byte[] midi = SpriteLoader.getBytes(id);
            // Every sound id must start with the standard MIDI file header chunk and carry flag 0.
            assertEquals("MThd", new String(midi, 0, 4));
            assertEquals(0, SpriteLoader.getFlag(id));
        }
    }

    @Test
    public void everyStageHasAMapGuardsAndBuildings() {
        // The hero's start cell for each of the 8 stages; for example, stage 0's is 84.
        int[] heroStart = {84, 112, 144, 264, 364, 544, 612, 760};
        for (int i = 0; i < 8; i++) {
            TileMap level = new TileMap();
            level.load(GameConfig.levelMapIds[i]);
            assertTrue("hero start of stage " + i, level.getCell(heroStart[i]).isWalkable());
            RecordList guards = new RecordList();
            guards.load(i);
            // Each stage needs at least two guard records and a positive sales count.
            assertTrue(guards.getRecordCount() >= 2 && guards.getSalesCount() > 0);
            new EnemySpawner(world).load(i, level);
            // The map is released before the next stage's map is loaded.
            level.release();
        }
        // Hero and guard data load through PathScreen; selecting entries 15 and 20 must not throw.
        Unit hero = new PathScreen(world);
        hero.loadData(11264);
        hero.selectEntry(15);
        Unit guard = new PathScreen(world);
        guard.loadData(25600);
        guard.selectEntry(20);
    }
}
