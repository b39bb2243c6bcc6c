/*
 * Unit tests for the core pieces, run on an emulated phone without starting the game. The
 * BeforeClass method starts an idle phone and builds a TestCanvas, which all tests then reach
 * through BaseCanvas.instance. It also writes resource chunk 60 onto the test classpath, so the
 * chunk exists before any test reads it. The tests then load that chunk's four entries, latch
 * keys, round-trip a record, wrap text and step animation cursors. The key latches and the static
 * read and write buffers are shared state, so each test resets what it uses first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreTest {
    /**
     * A canvas with an empty update and render, built only so that the BaseCanvas constructor runs
     * against the idle MIDlet.
     */
    static class TestCanvas extends BaseCanvas {
        TestCanvas() {
            super(IdleMIDlet.instance);
        }

        public void update() {
        }

        public void render(Graphics g) {
        }
    }

    @BeforeClass
    public static void phone() throws Exception {
        // The canvas below takes IdleMIDlet.instance, which is set only once that MIDlet's
        // startApp has run, so the phone has to be up first.
        Phone.idle();
        new TestCanvas();
        // Writes into target/test-classes, the directory the tests load resources from.
        writeChunk();
    }

    // chunk 60 in the format ResourceBank reads: a PNG, a frame table of its image, raw bytes, a text table
    static void writeChunk() throws Exception {
        // A blank 12 by 7 image, so the loaded Image's width and height can be checked against
        // these two numbers.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(12, 7, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        byte[] frames = {0, 0, 0, 0, 8, 1, (byte) 0xFD, 0, 1, 2, 3, 10, 6};
        byte[] raw = {9, 8, 7};
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(text);
        // writeUTF stores a two-byte length and then the characters, and the two strings form the
        // text table's entries 0 and 1.
        t.writeUTF("Play");
        // The markup is kept as written, because the test expects get(1) to return it unchanged.
        t.writeUTF("Jouer<br>%U");
        byte[][] entries = {png.toByteArray(), frames, raw, text.toByteArray()};
        DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/RP60.rp"));
        out.writeByte(0);
        // The count is 4, so entry 4 lies past the end and must fail to load.
        out.writeShort(entries.length);
        int total = 0;
        for (int i = 0; i < entries.length; i++) {
            // Each length goes into two bytes, so an entry longer than 65535 bytes would not fit
            // this header.
            out.writeShort(entries[i].length);
            total += entries[i].length;
        }
        out.write(new byte[] {0, 0, 5, 0});
        // After the fixed bytes comes the sum of all entry lengths, and then the entry bodies back
        // to back in the same order as their lengths.
        out.writeInt(total);
        for (int i = 0; i < entries.length; i++) {
            out.write(entries[i]);
        }
        out.close();
    }

    @Test
    public void chunkEntriesLoadThroughSpriteLoader() {
        // 61440 is 60 × 1024, so ids 61440 to 61443 name entries 0 to 3 of the chunk written
        // above.
        Image image = SpriteLoader.getImage(61440);
        assertEquals(12, image.getWidth());
        assertEquals(7, image.getHeight());
        SpriteFrame[] frames = SpriteLoader.loadFrames(61441);
        assertEquals(1, frames.length);
        assertEquals(2, frames[0].srcX);
        assertEquals(10, frames[0].width);
        assertEquals(6, frames[0].height);
        assertArrayEquals(new byte[] {9, 8, 7}, SpriteLoader.getBytes(61442));
        assertEquals(5, SpriteLoader.getFlag(61442));
        TextTable table = SpriteLoader.openReader(61443);
        assertEquals("Play", table.getString(0));
        assertEquals("Jouer<br>%U", table.get(1));
        // Index 2 lies past the table's two strings, yet getString gives an empty string instead
        // of throwing.
        assertEquals("", table.getString(2));
        try {
            SpriteLoader.getBytes(61444);
            fail("an entry past the chunk's count must not load");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void keysLatchOncePerFrame() {
        BaseCanvas c = BaseCanvas.instance;
        c.clearInput();
        // Key 1 is pressed and released before a single poll, and the poll still reports both
        // edges while leaving the key out of the held mask.
        c.keyPressed(-1);
        c.keyReleased(-1);
        c.keyPressed('5');
        c.keyPressed(-6);
        c.pollKeys();
        assertTrue(c.wasPressed((byte) 1));
        assertTrue(c.wasReleased((byte) 1));
        assertTrue(c.wasPressed((byte) 21));
        assertTrue(c.wasPressed((byte) 27));
        // The held mask is 2097152 + 134217728 = 136314880, for '5' (bit 21) and code -6 (bit 27).
        assertEquals(1 << 21 | 1 << 27, c.readKeys());
        // A poll with no new events clears the pressed latch, but the keys stay held.
        c.pollKeys();
        assertFalse(c.wasPressed((byte) 21));
        assertEquals(1 << 21 | 1 << 27, c.readKeys());
        c.keyReleased('5');
        c.pollKeys();
        assertTrue(c.wasReleased((byte) 21));
        assertEquals(1 << 27, c.readKeys());
    }

    @Test
    public void recordsRoundTripAndNothingSavedIsNull() {
        BaseCanvas c = BaseCanvas.instance;
        // Record 5 has not been saved yet, so loading it gives null.
        assertNull(c.loadRecord(5));
        BaseCanvas.writeBuffer = new byte[5];
        BaseCanvas.writePos = 0;
        // Four bytes for the int and one for the boolean fill the five-byte buffer exactly.
        BaseCanvas.writeInt(-123456);
        BaseCanvas.writeBoolean(true);
        c.saveRecord(5, BaseCanvas.writeBuffer);
        // Saving the same record a second time must still leave it readable with the same bytes.
        c.saveRecord(5, BaseCanvas.writeBuffer);
        BaseCanvas.readBuffer = c.loadRecord(5);
        BaseCanvas.readPos = 0;
        assertEquals(-123456, BaseCanvas.readInt());
        assertTrue(BaseCanvas.readBoolean());
    }

    /**
     * The timeout ends the test if a wrap loop never finishes.
     */
    @Test(timeout = 10000)
    public void textWrapsAtTheLastSpaceThatFitsAndAtNewlines() {
        BitmapFont font = new BitmapFont();
        TextWrapper w = new TextWrapper(BaseCanvas.instance);
        // One pixel wider than "aaa bbb" fits those two words but not the third, so the break
        // falls at the last space that fits, giving 2 lines.
        assertEquals(2, w.wrap(font, "aaa bbb ccc", font.stringWidth("aaa bbb") + 1));
        assertEquals(2, w.wrap(font, "aaa\nbbb", 1000));
        assertEquals(1, w.wrap(font, "aaa bbb ccc", 1000));
        assertEquals("narrower than a letter: a letter a line", 3, w.wrap(font, "abc", 1));
        StringBuffer sb = new StringBuffer("a<br>b<br>c");
        StringUtil.replaceAll(sb, "<br>", "\n");
        assertEquals("a\nb\nc", sb.toString());
        // The dashes sit at 2 and 5, so the search over 3 to 5 finds nothing; the end index is
        // therefore excluded.
        assertEquals(5, StringUtil.lastIndexOf("ab-cd-ef", '-', 0, 8));
        assertEquals(-1, StringUtil.lastIndexOf("ab-cd-ef", '-', 3, 5));
    }

    @Test
    public void frameCursorStepsByDurationAndLoops() {
        Sprite s = new Sprite();
        // animation 0: three frames of 100 ms, looping back to frame 1; animation 1: two frames, no loop
        s.rowOffsets = new int[] {0 << 16 | 2 << 10 | 3, 3 << 16 | 0 << 10 | 2};
        // One duration per frame, with animation 1 starting at code 3.
        s.codes = new byte[] {100, 100, 100, 50, 50};
        s.codeParams = new int[5];
        FrameCursor f = new FrameCursor(s);
        f.setAnimation(0);
        assertEquals(3, f.getFrameCount());
        f.advance(99);
        assertEquals(0, f.getFrame());
        f.advance(1);
        assertEquals(1, f.getFrame());
        // From 0 ms into frame 1, 250 ms runs through frame 1 (100) and frame 2 (100), and then
        // loops back to frame 1 with 50 ms left.
        f.advance(250);
        assertEquals(1, f.getFrame());
        assertEquals(50, f.getTick());
        Animator a = new Animator(s, 1, -1);
        a.setFrame(0);
        // Animation 1 lasts 50 + 50 = 100 ms in all: 60 ms stays inside it, while 120 ms passes
        // its end, and with no loop it finishes.
        a.advance(60);
        assertFalse(a.finished);
        a.advance(60);
        assertTrue(a.finished);
    }
}
