package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

// Job 7: the sound channels come from the packs; yes to the sound question starts the menu music, the sound option
// stops and starts it, and an effect asked for by showHint starts as the frame loop runs the sound player.
// (No audio device here: what is checked is what the game and MicroEmulator's players hold, nothing is heard.)
public class FrontEndSoundTest {
    static int active() throws Exception {
        return ((Integer) FrontEnd.field(GameScreen2.instance.soundPlayer, "activeIndex")).intValue();
    }

    static void channelStarts(final int channel) throws Exception {
        Phone.waitFor("channel " + channel + " to start", 2000, new Phone.Condition() {
            public boolean holds() throws Exception {
                return active() == channel;
            }
        });
        Player p = (Player) FrontEnd.field(GameScreen2.instance.soundPlayer, "activePlayer");
        assertEquals(Player.STARTED, p.getState());
    }

    @Test
    public void channelsFromPacksMusicOnYesSoundOptionAndEffects() throws Exception {
        GameScreen2 game = Phone.game("");
        Player[] players = (Player[]) FrontEnd.field(game.soundPlayer, "players");
        for (int id = 2065; id <= 2074; id++) {
            byte[] midi = SpriteLoader.getBytes(id);
            assertEquals("MThd", new String(midi, 0, 4));
            assertEquals(0, SpriteLoader.getFlag(id));
        }
        for (int c = 0; c < 10; c++) {
            assertNotNull("channel " + c, players[c]);
        }
        FrontEnd.menuState(1);
        Phone.key(FrontEnd.FIRE);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.menuState(3);
        assertEquals(-1, active());
        Phone.key(FrontEnd.LEFT_SOFT);
        assertTrue(GameScreen2.soundOn);
        channelStarts(0);

        // Options, Sound: off stops the music, on starts it again
        FrontEnd.flagsState(14);
        Phone.key(FrontEnd.RIGHT_SOFT);
        Phone.key(FrontEnd.RIGHT);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(1);
        Phone.key(FrontEnd.FIRE);
        assertFalse(GameScreen2.soundOn);
        assertEquals(-1, active());
        game.showHint((byte) 2);
        Thread.sleep(200);
        assertEquals("no effects with the sound off", -1, active());
        Phone.key(FrontEnd.FIRE);
        channelStarts(0);

        // an effect, as the game asks for one once the menu music is stopped (a level starts)
        game.hideButtons();
        assertEquals(-1, active());
        game.showHint((byte) 7);
        channelStarts(7);
        game.showHint((byte) 2);
        channelStarts(2);
    }
}
