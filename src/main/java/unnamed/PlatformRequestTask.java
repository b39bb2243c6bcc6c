/*
 * Asks the platform to open the upsell URL. A true result from platformRequest means the MIDlet
 * must exit first, so the game screen is destroyed. exitRequested is set unless an exception
 * occurs, and an exception is only printed.
 */
package unnamed;

import Main.WavesMIDlet;

class PlatformRequestTask implements Runnable
{
    final GameFlags owner;

    PlatformRequestTask(final GameFlags owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.app.platformRequest(WavesMIDlet.upsellUrl)) {
                GameScreen2.destroy();
            }
            owner.exitRequested = true;
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
