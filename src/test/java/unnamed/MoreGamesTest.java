/*
 * Checks that the second main-menu item hands a page address to the platform, which MicroEmulator
 * reports through its Message listeners, and then ends the MIDlet with exitOnQuit set.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import basic.BeginMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest
{
    /**
     * volatile so that waitFor's polling loop sees text appended by the listener.
     */
    private static volatile String platformMessage = "";

    @Test
    public void moreGamesHandsThePageToPlatformRequestAndEnds()
    {
        Message.addListener((level, title, text, e) -> platformMessage += text);
        Phone.mainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != BeginMidlet.instance);
        Phone.waitFor("platformRequest", () -> platformMessage.contains("http://games-portal.example"));
        assertTrue(MainCanvas.exitOnQuit);
    }
}
