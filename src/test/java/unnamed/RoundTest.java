/*
 * Checks a mode 2 round: cutting by cell, a bomb's delayed cost, and pausing. Setting speed to 0
 * before each test means only fruits thrown by Phone.throwFruit are on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RoundTest
{
    @Before
    public void throwOnlyTheTestsFruit()
    {
        GameScreen.speed = 0;
    }

    @After
    public void leaveRound()
    {
        GameScreen.speed = GameScreen.defaultSpeed;
        // If a test stopped mid-round, two right soft presses pause and then leave to the main
        // menu, so the next test starts there.
        if (MainCanvas.sceneState == 1)
        {
            Phone.press(Phone.RIGHT_SOFT);
            Phone.press(Phone.RIGHT_SOFT);
        }
        Phone.mainMenu();
    }

    @Test
    public void roundThrowsFruitAndANumberKeyCutsOnlyWhatIsInItsCell()
    {
        Phone.startRound(0);
        assertEquals(2, MainCanvas.gameMode);
        Fruit fruit = Phone.throwFruit(3);
        // Picks a digit in another column and row: column 0 goes to 2 and any other to 0, and
        // likewise for rows. A fruit in cell (1, 1), for example, yields '1'.
        int elsewhere = '1' + (fruit.x * 3 / MainCanvas.screenWidth == 0 ? 2 : 0)
                + (fruit.y * 3 / MainCanvas.screenHeight == 0 ? 6 : 0);
        Phone.press(elsewhere);
        assertEquals(0, fruit.phase);
        assertEquals(0, GameScreen.score);
        Phone.cut(fruit);
        assertTrue(fruit.points > 0);
        assertEquals(fruit.points, GameScreen.score);
    }

    @Test
    public void slicedBombCostsTenPointsAndAPenaltyWhenItsExplosionEnds()
    {
        Phone.startRound(0);
        GameScreen.score = 25;
        Fruit bomb = Phone.throwFruit(6);
        Phone.cut(bomb);
        // The bomb's cost waits for its explosion, so right after the cut neither the penalty
        // count nor the score has changed.
        assertEquals(0, GameScreen.penaltyCount);
        assertEquals(25, GameScreen.score);
        Phone.waitFor("explosion to end", () -> GameScreen.penaltyCount == 1);
        assertEquals(15, GameScreen.score);
    }

    @Test
    public void pauseFreezesFruitLeftSoftResumesRightSoftLeavesToMainMenu()
    {
        Phone.startRound(0);
        Fruit fruit = Phone.throwFruit(0);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(GameScreen.paused && GameScreen.inputLocked);
        int y = fruit.y;
        Phone.sleep(200);
        // 200 ms of frames pass while paused, yet y stays put.
        assertEquals(y, fruit.y);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(!GameScreen.paused && !GameScreen.inputLocked);
        assertTrue(fruit.y != y);
        GameScreen.score = 9;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, MainCanvas.sceneState);
        assertEquals(Phone.MAIN_MENU, Phone.menuState());
        assertEquals(0, GameScreen.score);
        assertEquals(0, GameScreen.fruits.size());
        // The best lands in bestScore rather than lifeBestScore, because endRound files every mode
        // except 0 there.
        assertEquals(9, MenuScreen.bestScore);
    }
}
