/*
 * Plays sounds through Mobile Media API players, one per channel, each created from resource
 * bytes. play only queues a channel as pending after checking priorities, and run starts it,
 * stopping the current sound first. All state-changing methods are synchronized on the instance,
 * and once shutdown sets closed, loading and playback stop. The constructor registers the player
 * with the canvas.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer implements ButtonBar, Runnable
{
    private BaseCanvas canvas;
    
    private int channelCount;
    /**
     * Set once by shutdown; volatile so isEnabled, which is not synchronized, sees the change.
     */
    private volatile boolean closed;
    /**
     * Channel queued by play and started by the next run; -1 when none is queued.
     */
    private int pendingIndex;
    /**
     * Channel last started by run; stop sets it back to -1.
     */
    private int activeIndex;
    private int[] loopCounts;
    /**
     * A higher value blocks lower-priority requests in play.
     */
    private int[] priorities;
    private int volume = 100;
    private int lastRequested = -1;
    private int lastStarted = -1;
    private Player[] players;
    private Player activePlayer;
    public synchronized void shutdown() {
        if (!closed) {
            closed = true;
            closeChannel(-1);
        }
    }

    public boolean isEnabled() {
        canvas.syncSettings(false);
        if ((!closed) && (canvas.soundEnabled)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the setting already matches; otherwise stops playback before changing and
     * syncing it.
     */
    public void setEnabled(boolean enabled) {
        boolean current = isEnabled();
        if (current == enabled) {
            return;
        }
        stop(-1);
        canvas.soundEnabled = enabled;
        canvas.syncSettings(true);
    }

    /**
     * Any format value not listed is treated as MIDI.
     */
    String mimeType(byte format) {
        if (format == 1) {
            return "audio/x-wav";
        }
        if (format == 2) {
            return "audio/mpeg";
        }
        if (format == 3) {
            return "audio/amr";
        }
        return "audio/midi";
    }

    /**
     * offset and length are not used; the player reads the whole array.
     */
    private static Player createPlayer(byte[] data, int offset, int length, String type) throws IOException, MediaException {
        return Manager.createPlayer(new ByteArrayInputStream(data), type);
    }

    public synchronized void run() {
        if (!isEnabled()) {
            return;
        }
        int next = pendingIndex;
        if (next < 0) {
            return;
        }
        if (activeIndex >= 0) {
            // next was copied first because stop also resets pendingIndex to -1.
            stop(0);
        }
        pendingIndex = -1;
        Player nextPlayer = players[next];
        // If prefetch or start fails, no channel is left active; failures to rewind or set the
        // loop count are ignored.
        try {
            nextPlayer.prefetch();
        } catch(Throwable e) {
            return;
        }
        try {
            nextPlayer.setMediaTime(0);
        } catch(Throwable e){}
        try {
            nextPlayer.setLoopCount(loopCounts[next]);
        } catch(Throwable e){}
        try {
            nextPlayer.start();
        } catch(Throwable e) {
            return;
        }

        activeIndex = next;
        activePlayer = nextPlayer;
    }

    /**
     * An existing player on the channel is closed first; loop count and priority are stored before
     * loading, and any failure is swallowed. Realizing and prefetching here lets run start the
     * sound sooner.
     */
    public synchronized void load(int channel, int resId, int loopCount, int priority)
    {
        if (closed) {
            return;
        }

        if (players[channel] != null) {
            closeChannel(channel);
        }

        loopCounts[channel] = loopCount;
        priorities[channel] = priority;
        try {   
            byte[] data = SpriteLoader.getBytes(resId);
            players[channel] = createPlayer(data, 0, data.length, mimeType(SpriteLoader.getFlag(resId)));
            players[channel].realize();
            players[channel].prefetch();
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * -1 closes every channel. A playing or pending channel is stopped first, which stops the
     * active sound whatever channel it is on.
     */
    public synchronized void closeChannel(int channel)
    {
        if (channel == -1) {
            for (int i=0; i<channelCount;i++) {
                closeChannel(i);
            }
            return;
        }

        if ((activeIndex == channel) || (pendingIndex == channel)) {
            stop(0);
        }

        if (players[channel] != null) {
            players[channel].close();
            players[channel] = null;
        }
    }

    /**
     * The first argument is ignored. A request is dropped if the channel has no player, if a
     * pending channel has higher priority, or if the active sound is still playing at higher
     * priority; equal priority replaces it.
     */
    public synchronized void play(int unused, int channel)
    {
        if (!isEnabled()) {
            return;
        }

        if (players[channel] != null) {
            if ((pendingIndex >= 0) && (priorities[pendingIndex] > priorities[channel])) {
                return;
            }

            int current = activeIndex;
            Player player = activePlayer;

            if (player != null && player.getState()==Player.STARTED && priorities[current] > priorities[channel]) {
                return;
            }
            pendingIndex = channel;
        }
    }

    /**
     * Stops whatever is active regardless of channel and clears both the pending and the active
     * index.
     */
    public synchronized void stop(int channel){
        if (activePlayer != null) {
            try {
                if (activePlayer.getState() == Player.STARTED) {
                    activePlayer.stop();
                }
            } catch (Throwable e) {}
            activePlayer = null;
        }
        pendingIndex = -1;
        activeIndex = -1;
    }

    public boolean isLoaded(int index) {
        if (players[index] != null) {
            return true;
        }
        return false;
    }
    
    public synchronized boolean isPlaying(int index)
    {
        // -1 asks whether any channel is in the STARTED state.
        if (index == -1) {
            for (int i=0;i<channelCount;i++) {
                if (isPlaying(i)) {
                    return true;
                }
            }
            return false;
        }

        if (closed) {
            return false;
        }
        
        Player player = players[index];
        if ((player != null) && (player.getState()==Player.STARTED)) {
            return true;
        }

        return false;
    }
    /**
     * Channel indices passed to the other methods must be below count.
     */
    public SoundPlayer(BaseCanvas game, int count)
    {
        canvas = game;
        pendingIndex = -1;
        activeIndex = -1;
        channelCount = count;
        loopCounts = new int[channelCount];
        priorities = new int[channelCount];
        players = new Player[channelCount];

        canvas.soundPlayer = this;
    }
}
