package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the real MIDlet in MicroEmulator's headless host, in this JVM, and presses its keys. */
class Phone
{
    /**
     * Phone key codes, which are negative. The bytes are MenuScreen.currentState values.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final byte MAIN_MENU = 1, MODE_SELECT = 2, SOUND_QUESTION = 10;
    /**
     * The MIDlet starts once per JVM. Its static state carries from test to test, so each test
     * starts back at the main menu.
     */
    private static boolean started; // 本JVM已启动MIDlet

    /** Starts the MIDlet and waits for the intro's sound question. */
    static void start()
    {
        started = true;
        // The system class loader lets the tests read the same static fields the MIDlet uses. The
        // screen is 240x320.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "basic.BeginMidlet"});
        waitFor("sound question", () -> MainCanvas.instance != null && menuState() == SOUND_QUESTION
                && (Integer)field(menu(), "introPhase") == 1);
    }

    /** The main menu, reached through the intro with sound off the first time. */
    static void mainMenu()
    {
        if (!started)
        {
            start();
            // The right soft key answers the sound question with sound off.
            press(RIGHT_SOFT);
        }
        waitFor("main menu", () -> MainCanvas.sceneState == 0 && menuState() == MAIN_MENU
                && (Integer)field(menu(), "drawMode") == 0);
    }

    /** From the main menu, through mode select's row, into a round. */
    static void startRound(int row)
    {
        mainMenu();
        press(FIRE);
        waitFor("mode select", () -> menuState() == MODE_SELECT && (Integer)field(menu(), "drawMode") == 0);
        for (int i = 0; i < row; i++)
        {
            press(DOWN);
        }
        press(FIRE);
        waitFor("round", () -> MainCanvas.sceneState == 1 && GameScreen.fruits.size() > 0);
    }

    /** Presses a key until the game takes it (or a few frames pass), then lets it go. */
    static void press(int keyCode)
    {
        int bit = 0;
        // Finds the key's index in KeyMap.keyCodes by absolute value, since digits are positive
        // and phone codes negative. An unknown key leaves bit 0, and the first wait then runs its
        // full 100 ms.
        for (int i = 1; i < KeyMap.keyCodes.length; i++)
        {
            bit = KeyMap.keyCodes[i] == Math.abs(keyCode) ? 1 << i : bit;
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        long end = System.currentTimeMillis() + 100;
        while ((KeyMap.pressedMask & bit) == 0 && System.currentTimeMillis() < end)
        {
            sleep(1);
        }
        // Within 500 ms of the press, the game should have consumed the key, clearing its bit.
        end += 400;
        while ((KeyMap.pressedMask & bit) != 0 && System.currentTimeMillis() < end)
        {
            sleep(5);
        }
        display.keyReleased(keyCode);
        sleep(150);
    }

    /** Presses the number key over the fruit until it is cut. */
    static void cut(Fruit fruit)
    {
        // Up to five presses, because the fruit may move into another cell while a key is in
        // flight.
        for (int i = 0; i < 5 && fruit.phase == 0; i++)
        {
            press(digitAt(fruit.x, fruit.y));
        }
        assertTrue("cut", fruit.phase != 0);
    }

    static int digitAt(int x, int y)
    {
        // '1' + column + row*3. For example, x=100, y=200 on 240x320 gives column 1 and row 1,
        // which is '5'.
        return '1' + x * 3 / MainCanvas.screenWidth + y * 3 / MainCanvas.screenHeight * 3;
    }

    /** Throws one fruit of the kind, as the round does, once the air is clear, and waits for it to fly. */
    static Fruit throwFruit(int kind)
    {
        // With the air clear, lastElement is the fruit just thrown.
        waitFor("the air to clear", () -> GameScreen.fruits.isEmpty());
        GameScreen.spawnFruit(kind, 60, 60, 40, 40, 0);
        Fruit fruit = (Fruit)GameScreen.fruits.lastElement();
        // Waiting for the upper two thirds keeps the fruit in a cell row that a digit can still
        // reach.
        waitFor("fruit in the air", () -> fruit.y > 0 && fruit.y < MainCanvas.screenHeight * 2 / 3);
        return fruit;
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean())
        {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    static MenuScreen menu()
    {
        return (MenuScreen)field(MainCanvas.instance, "menuScreen");
    }

    static byte menuState()
    {
        return (Byte)field(menu(), "currentState");
    }

    static Object field(Object owner, String name)
    {
        try
        {
            boolean isStatic = owner instanceof Class;
            // A Class owner means a static field. getDeclaredField sees only fields of that exact
            // class.
            Field f = (isStatic ? (Class<?>)owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(isStatic ? null : owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
