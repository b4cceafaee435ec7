/*
 * Static helpers for the game's drawing and data: random numbers, image and sprite loading, a list
 * of effect sprites, text wrapped in a box, and numbers drawn from a strip of digit images.
 * loadSprite takes, in order, the integers that readNumbers parses from a text resource. Effects
 * queued by addEffect advance one frame per drawEffects call until their last frame. The text
 * drawBox keeps the last text's wrapped lines in static fields until the text changes or
 * hideOverlay clears them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil
{
    private static Random rand = new Random(); // 随机数
    private static Vector effects = new Vector(); // 特效精灵
    private static String boxText; // 文本框的文本
    private static Vector boxLines; // 文本框分好的行
    private static int[] backgroundColors = {0x3a2212, 0x20140a}; // 背景颜色 0=菜单，1=游戏

    /**
     * 返回min到max之间的随机数，包含两端
     */
    public static int random(int min, int max)
    {
        // The bound passed to nextInt is the number of values in the range, e.g. random(3, 5) is 3
        // + nextInt(3), giving 3, 4 or 5; if max is below min the bound is not positive and
        // nextInt throws.
        return min + rand.nextInt(max - min + 1);
    }

    public static Image loadImage(String path)
    {
        // A missing or unreadable image prints the stack trace and returns null, so callers get a
        // null Image instead of an exception.
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取精灵数据: 帧数，每帧6个数(图片中的x y 宽 高, 绘制点偏移x y)；
     * 动作数，每个动作先写帧数，再写帧序号。#后为注释
     */
    public static Sprite loadSprite(String dataPath, String imagePath)
    {
        // data can be longer than the numbers read, with zeros after them, so pos follows the
        // counts in the file and not data.length; e.g. 1, 0 0 16 16 8 16, 1, 1 0 gives one 16x16
        // frame with draw point 8, 16 and one action that shows frame 0.
        int[] data = readNumbers(dataPath);
        int pos = 0;
        int[][] frames = new int[data[pos++]][6];
        for (int i = 0; i < frames.length; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                frames[i][j] = data[pos++];
            }
        }
        int[][] actions = new int[data[pos++]][];
        for (int i = 0; i < actions.length; i++)
        {
            actions[i] = new int[data[pos++]];
            for (int j = 0; j < actions[i].length; j++)
            {
                actions[i][j] = data[pos++];
            }
        }
        return new Sprite(loadImage(imagePath), frames, actions);
    }

    /**
     * Text from '#' to the end of the line is skipped, and a '-' makes the next number negative; a
     * number is stored when the first non-digit after it is read, and the final read of -1 also
     * counts, so a number at the very end is kept; e.g. "12 -3 # 9\n7" gives 12, -3, 7.
     */
    private static int[] readNumbers(String path)
    {
        int[] numbers = new int[64];
        int count = 0;
        try
        {
            InputStream in = GameUtil.class.getResourceAsStream(path);
            int value = 0;
            int sign = 1;
            boolean inNumber = false;
            boolean comment = false;
            int c;
            do
            {
                c = in.read();
                if (c == '#')
                {
                    comment = true;
                }
                else if (c == '\n')
                {
                    comment = false;
                }
                if (!comment && c >= '0' && c <= '9')
                {
                    value = value * 10 + c - '0';
                    inNumber = true;
                }
                else if (!comment && c == '-')
                {
                    sign = -1;
                }
                else if (inNumber)
                {
                    // The array doubles when it is full, e.g. the 65th number grows it from 64 to
                    // 128 slots; the returned array keeps its unused zero slots.
                    if (count == numbers.length)
                    {
                        int[] more = new int[count * 2];
                        System.arraycopy(numbers, 0, more, 0, count);
                        numbers = more;
                    }
                    numbers[count++] = value * sign;
                    value = 0;
                    sign = 1;
                    inNumber = false;
                }
            }
            while (c != -1);
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return numbers;
    }

    public static void addEffect(Sprite sprite)
    {
        effects.addElement(sprite);
    }

    /**
     * 在各自位置绘制特效，播放到最后一帧后移除
     */
    public static void drawEffects(Graphics g)
    {
        // Walking from the end lets removeElementAt drop an effect without shifting the elements
        // still to be visited.
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            Sprite effect = (Sprite)effects.elementAt(i);
            effect.draw(g, effect.x, effect.y);
            // isFinished is checked after draw, so the last frame is still shown once; an action
            // of n frames stays on screen for n calls.
            if (effect.isFinished())
            {
                effects.removeElementAt(i);
            }
            else
            {
                effect.nextFrame();
            }
        }
    }

    public static void reset()
    {
        effects.removeAllElements();
    }

    /**
     * 在框内分行绘制文本
     */
    public static void drawBox(Graphics g, String text, int x, int y, int w, int h, int lineHeight, int color)
    {
        // The cache is keyed by the text alone, so a call with the same text but a different width
        // reuses the lines wrapped for the earlier width.
        if (boxLines == null || !text.equals(boxText))
        {
            boxText = text;
            boxLines = wrapText(text, MainCanvas.gameFont, w);
        }
        g.setColor(color);
        // Only lines that fit fully within height h are drawn, e.g. h = 50 with lineHeight 16
        // shows at most 3 lines.
        for (int i = 0; i < boxLines.size() && (i + 1) * lineHeight <= h; i++)
        {
            g.drawString((String)boxLines.elementAt(i), x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Each line grows one character at a time while its font width stays within w, so a line
     * always gets at least one character. If text remains, the line is cut after the last space at
     * or before end, as long as that space lies after start; otherwise the word is split. Lines
     * are trimmed, so the space at a break is dropped. E.g. "ab cd" with room for four characters
     * gives "ab" and "cd".
     */
    private static Vector wrapText(String text, Font font, int w)
    {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length())
        {
            int end = start + 1;
            while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= w)
            {
                end++;
            }
            int space = text.lastIndexOf(' ', end);
            if (end < text.length() && space > start)
            {
                end = space + 1;
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
        }
        return lines;
    }

    public static void hideOverlay()
    {
        // Clearing the cached lines makes the next text drawBox wrap again, even for the same
        // text.
        boxLines = null;
    }

    /**
     * 用十个数字格的图片绘制数字
     */
    public static void drawBox(Graphics g, Image digits, String number, int x, int y, int cellW, int cellH)
    {
        for (int i = 0; i < number.length(); i++)
        {
            // Each character must be a digit, because its value picks a cell in a single-row
            // strip, e.g. '7' with cellW 8 is taken from x 56.
            g.drawRegion(digits, (number.charAt(i) - '0') * cellW, 0, cellW, cellH, 0,
                    x + i * cellW, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 以(x, y)为中心绘制数字
     */
    public static void drawNumber(Graphics g, Image digits, String number, int x, int y, int cellW, int cellH)
    {
        // The number is shifted left by half its total width and up by half a cell, e.g. "123" in
        // 8x10 cells centred at (50, 40) is drawn from (38, 35).
        drawBox(g, digits, number, x - number.length() * cellW / 2, y - cellH / 2, cellW, cellH);
    }

    public static void drawBackground(Graphics g, int type)
    {
        // type indexes backgroundColors, so only 0 and 1 are valid.
        g.setColor(backgroundColors[type]);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
}
