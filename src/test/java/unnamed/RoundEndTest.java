/*
 * Plays a life-mode round and a time-mode round to their ends and checks that each best score
 * lands in its own field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoundEndTest
{
    /**
     * Waits for the end screen, where '5' serves as any key and must lead to mode select with the
     * score zeroed; the right soft key then leaves mode select.
     */
    private static void endsAndKeepsBest()
    {
        Phone.waitFor("round to end", () -> GameScreen.gameState != 0);
        Phone.press('5');
        assertEquals(0, MainCanvas.sceneState);
        assertEquals(Phone.MODE_SELECT, Phone.menuState());
        assertEquals(0, GameScreen.score);
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void lifeModeEndsAtMaxPenaltiesAndTimeModeWhenItsTimerRunsDown()
    {
        MenuScreen.compactLayout = false;
        GameScreen.speed = 0;
        Phone.startRound(1);
        assertEquals(0, MainCanvas.gameMode);
        GameScreen.score = 30;
        // One penalty short of the limit, the cut bomb's explosion adds the last penalty and costs
        // 10, so the round ends with 30 - 10 = 20 as the life best.
        GameScreen.penaltyCount = GameScreen.maxPenaltyCount - 1;
        Phone.cut(Phone.throwFruit(6));
        endsAndKeepsBest();
        assertEquals(20, MenuScreen.lifeBestScore);
        assertEquals(0, GameScreen.penaltyCount);

        Phone.startRound(2);
        assertEquals(1, MainCanvas.gameMode);
        assertEquals(3000L, GameScreen.timer);
        GameScreen.score = 7;
        // 30 hundredths leave only a few frames before the timer reaches zero and ends the round.
        GameScreen.timer = 30;
        endsAndKeepsBest();
        assertEquals(7, MenuScreen.bestScore);
        assertEquals(20, MenuScreen.lifeBestScore);
    }
}
