package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import javax.microedition.media.Player;

import org.junit.Test;

// Channels from the packs, music on yes, the sound option, effects started by the frame loop.
// (No audio device here: checked is what the game and MicroEmulator's players hold; nothing is heard.)
public class FrontEndSoundTest {
    /**
     * Waits for the channel to become the active one, then checks that its player really was
     * started.
     */
    static void plays(int channel) throws Exception {
        SoundPlayer sound = GameScreen2.instance.soundPlayer;
        Phone.waitFor("channel " + channel, 2000, () -> active() == channel);
        assertEquals(Player.STARTED, ((Player) field(sound, "activePlayer")).getState());
    }

    @Test
    public void sound() throws Exception {
        GameScreen2 game = toSoundQuestion("");
        Player[] players = (Player[]) field(game.soundPlayer, "players");
        for (int c = 0; c < 10; c++) {
            assertNotNull(players[c]);
            // "MThd" opens a Standard MIDI file; channels 0 to 9 are entries 2065 to 2074.
            assertEquals("MThd", new String(SpriteLoader.getBytes(2065 + c), 0, 4));
        }
        // Nothing plays until the sound question is answered.
        assertEquals(-1, active());
        key(LEFT_SOFT);
        plays(0);

        flagsState(14);
        key(RIGHT_SOFT);
        key(RIGHT);
        go(FIRE, 1);
        // The first fire turns sound off and stops the music; the second turns it on and the menu
        // music restarts.
        key(FIRE);
        assertEquals(-1, active());
        key(FIRE);
        plays(0);

        game.stopSounds(); // effects, as the game plays them once a level has stopped the menu music
        game.playSound((byte) 7);
        plays(7);
        game.playSound((byte) 2);
        plays(2);
    }
}
