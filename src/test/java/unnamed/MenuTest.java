/*
 * Drives the main menu through Phone and checks, by reflection on private fields, which item the
 * menu sprite points at and which state the menu enters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
    private static Sprite menuSprite()
    {
        // The sprite's action field holds the highlighted item.
        return (Sprite)Phone.field(Phone.menu(), "menuSprite");
    }

    @Test
    public void upAndDownMoveTheMenuSpriteToTheItemAndWrapAround()
    {
        Phone.mainMenu();
        // From item 0, UP wraps to the last item, 5; the '8' and '2' keys then move like DOWN and
        // UP.
        Phone.press(Phone.UP);
        assertEquals(5, Phone.field(menuSprite(), "action"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.field(menuSprite(), "action"));
        Phone.press('8');
        assertEquals(1, Phone.field(menuSprite(), "action"));
        Phone.press('2');
        assertEquals(0, Phone.field(menuSprite(), "action"));
    }

    @Test
    public void helpAndAboutOpenAndGoBackWithRightSoftKey()
    {
        Phone.mainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(5, Phone.menuState());
        // GameUtil.boxLines holds the wrapped help text while the page shows and is cleared on
        // leaving it.
        assertTrue("help text wrapped", Phone.field(GameUtil.class, "boxLines") != null);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Phone.MAIN_MENU, Phone.menuState());
        assertEquals(null, Phone.field(GameUtil.class, "boxLines"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(6, Phone.menuState());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Phone.MAIN_MENU, Phone.menuState());
        // Two more DOWNs from item 4 wrap past 5 to item 0, leaving the cursor where tests that
        // start from mainMenu expect it.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
    }
}
