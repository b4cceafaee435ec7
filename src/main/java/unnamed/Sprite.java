/*
 * Animated sprite cut from one image: frames hold a source rectangle and a draw-point offset,
 * actions list frame indices, and action plus index pick the frame to draw. nextFrame stops on the
 * action's last frame, which isFinished reports; x and y are where GameUtil.drawEffects draws
 * effects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
    private Image image;     // 图片
    private int[][] frames;  // 帧: 图片中的x, y, 宽, 高, 绘制点偏移x, y
    private int[][] actions; // 动作: 帧序号列表
    private int action;      // 当前动作
    private int index;       // 动作中的当前帧
    int x;                   // 特效位置X
    int y;                   // 特效位置Y

    Sprite(Image image, int[][] frames, int[][] actions)
    {
        this.image = image;
        this.frames = frames;
        this.actions = actions;
    }

    public Sprite(Sprite sprite)
    {
        // The copy shares the image and tables and takes over the current action and frame, so
        // copies can then play on their own.
        this(sprite.image, sprite.frames, sprite.actions);
        action = sprite.action;
        index = sprite.index;
    }

    /**
     * 选择动作并从头播放
     */
    public void setFrame(int action)
    {
        this.action = action;
        index = 0;
    }

    /**
     * 播放下一帧，停在动作的最后一帧
     */
    public void nextFrame()
    {
        if (index < actions[action].length - 1)
        {
            index++;
        }
    }

    public boolean isFinished()
    {
        // An action of one frame counts as finished at once.
        return index >= actions[action].length - 1;
    }

    public int getFrameCount()
    {
        return actions[action].length;
    }

    public int getFrameIndex()
    {
        return index;
    }

    public int getFrameHeight()
    {
        return frames[actions[action][index]][3];
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void draw(Graphics g, int x, int y)
    {
        int[] f = frames[actions[action][index]];
        // The offset is subtracted, e.g. offset 8, 16 drawn at (100, 50) puts the top-left at (92,
        // 34).
        g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x - f[4], y - f[5], Graphics.TOP | Graphics.LEFT);
    }
}
