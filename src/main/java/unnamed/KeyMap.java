/*
 * Keeps pressed keys as one bitmask, bit i standing for keyCodes[i], so callers can test and clear
 * keys with masks.
 */
package unnamed;

public class KeyMap {
    public static int[] keyCodes; // 按键值数组
    public static int pressedMask;

    // 1-10: 数字键0-9, 11: *, 12: #, 13-19: 键值1-7
    public static void initKeyCodes() {
        keyCodes = new int[]{0, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35,
                1, 2, 3, 4, 5, 6, 7
        };
    }

    /**
     * 返回按键是否按下，若已按下将其清除
     *
     * @param keyCode 按键位掩码
     * @return boolean
     */
    public static boolean consumeKey(int keyCode) {
        // A mask with several bits reports true if any was set, and clears them all.
        boolean pressed = (pressedMask & keyCode) != 0;
        pressedMask &= ~keyCode;
        return pressed;
    }

    /**
     * 清空注册的按键
     */
    public static void clearKeys() {
        pressedMask = 0;
    }
}
