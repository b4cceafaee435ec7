/*
 * Turns sound on at the intro with the left soft key, cuts a fruit and checks that cut.wav plays
 * at level 100 while the game loop keeps running. It then picks the menu's fourth item, which sets
 * the volume to 0 and closes and drops the player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SoundTest
{
    @Test
    public void cutStartsTheCutSoundAtFullLevelAndTheMenuSoundItemDropsIt()
    {
        Phone.start();
        Phone.press(Phone.LEFT_SOFT);
        GameScreen.speed = 0;
        Phone.startRound(0);
        Fruit fruit = Phone.throwFruit(2);
        Phone.cut(fruit);
        Phone.waitFor("cut sound", () -> MainCanvas.musicPlayer != null && MainCanvas.musicPlayer.getState() == Player.STARTED);
        Player player = MainCanvas.musicPlayer;
        assertEquals("/music/cut.wav", MainCanvas.musicPath);
        assertEquals(100, ((VolumeControl)player.getControl("VolumeControl")).getLevel());
        int y = fruit.y;
        // A changing y shows that starting the sound did not stall the loop.
        Phone.waitFor("the loop to go on", () -> fruit.y != y);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.mainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Three DOWNs reach item 3 from item 0.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(0, MainCanvas.musicVolume);
        assertNull(MainCanvas.musicPlayer);
        assertEquals(Player.CLOSED, player.getState());
    }
}
