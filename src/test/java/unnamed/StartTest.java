/*
 * Starts the MIDlet at 240 by 320 and answers the sound question with the right soft key, which
 * sets the volume to 0. It then checks that the multi-frame loading effect plays to its last frame
 * before MenuScreen drops it and the main menu appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void introAsksForSoundThenLoadingEffectPlaysToMainMenu()
    {
        Phone.start();
        assertEquals(240, MainCanvas.screenWidth);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, MainCanvas.musicVolume);
        Sprite effect = MenuScreen.effectSprite;
        assertTrue("loading effect", effect != null && effect.getFrameCount() > 1);
        Phone.waitFor("effect to end", () -> MenuScreen.effectSprite == null);
        assertEquals(effect.getFrameCount() - 1, effect.getFrameIndex());
        Phone.mainMenu();
    }
}
