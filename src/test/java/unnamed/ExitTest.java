/*
 * Checks the exit item's two-step confirmation. UP wraps from the first item to the last, FIRE
 * opens state 8 and the left soft key goes back. A second FIRE and then two right soft presses
 * pass through state 9 and end the MIDlet without exitOnQuit set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import basic.BeginMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitAsksTwiceAndEndsTheMidletLeftSoftKeyGoesBack()
    {
        Phone.mainMenu();
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(8, Phone.menuState());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Phone.MAIN_MENU, Phone.menuState());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(9, Phone.menuState());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != BeginMidlet.instance);
        assertFalse(MainCanvas.running);
        assertFalse(MainCanvas.exitOnQuit);
    }
}
