/*
 * Models one fruit thrown up from the bottom edge of the screen. Its start column, launch speed
 * and horizontal direction are randomised once in the constructor. Its position is recomputed from
 * a frame counter on every render call, which runs update before drawing. Slicing changes which
 * sprites are drawn: applySlice splits an ordinary fruit into two halves that drift apart while
 * falling, and beginSlice shows a cut mark and a separate effect sprite. The phase, kind and state
 * fields decide what render draws, and kind 6 costs score and can end the game through
 * applyMissPenalty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fruit {
    /**
     * Stored as a byte, so setPoints wraps values outside -128..127; it is the number drawn over
     * the whole fruit.
     */
    public byte points;     // 分值
    public short lifetime;   // 存活帧数

    public byte kind;       // 类型
    public int x = 0;       // X位置
    public int y = 0;       // Y位置
    public int prevX = 0;   // 上一X
    public int prevY = 0;   // 上一Y
    public int endX = 0;    // 终点X

    /**
     * Ticks since the slice; applySlice sets it to 1, and it drives how far apart the two halves
     * have drifted.
     */
    private int cutTicks;    // 切割帧数
    private int frames = 0;    // 总帧数
    private int startX = 0;    // 起始X
    /**
     * Horizontal offset from startX at the moment of the slice, so startX + spanX is the column
     * where the fruit was cut.
     */
    private int spanX = 0;    // 水平距离
    private int startY = 0;    // 起始Y
    private int velocityX;    // 水平速度
    private int velocityY;    // 起始Y速度
    private int gravity = 1;     // 重力
    int direction;    // 方向
    private Sprite wholeSprite;  // 整果精灵
    private Sprite halfSprite;   // 半果精灵
    private Sprite cutSprite;    // 切痕精灵
    private Sprite leftSprite;   // 左果精灵
    private Sprite rightSprite;  // 右果精灵
    byte phase = 0;       // 阶段

    /**
     * Digit strip shared by all fruits; render loads it on first use, and it is dropped whenever a
     * fruit is sliced or its animation ends, so it is reloaded next time.
     */
    static Image scoreImage = null;
    public int color = 0xFFFFFF; // 颜色

    /**
     * Only state 1 lets a kind 6, 7 or 8 fruit keep drawing its whole sprite after phase leaves 0;
     * the default -1 does not.
     */
    int state = -1;

    public Fruit(byte kind, Sprite sprite)
    {
        this.kind = kind;
        if (sprite != null)
        {
            // The template is copied so each fruit advances its own animation frame; with a null
            // template nothing is drawn while phase is 0.
            wholeSprite = new Sprite(sprite);
        }
        this.init();
    }

    public void setPoints(int points)
    {
        this.points = (byte)points;
    }

    public void beginSlice(int index, Sprite cut, Sprite left)
    {
        if (cut != null)
        {
            // Frame 1 of the cut mark is picked for fruits moving right; otherwise the copy keeps
            // its own frame.
            cutSprite = new Sprite(cut);
            if (direction == 1)
            {
                cutSprite.setFrame(1);
            }
        }
        if (left != null)
        {
            // The effect sprite is kept as given and anchored at the current position through
            // prevX/prevY; clearing wholeSprite stops the fruit itself from being drawn.
            leftSprite = left;
            prevX = x;
            prevY = y;
            wholeSprite = null;
            scoreImage = null;
        }
    }

    public void applySlice(int pieceType, Sprite cut, int unused, Sprite leftPart, Sprite rightPart)
    {
        if (cut != null)
        {
            cutSprite = new Sprite(cut);
            if (direction == 1)
            {
                cutSprite.setFrame(1);
            }
        }

        // 播放切割音效
        if (MainCanvas.musicVolume == 100)
        {
            // Sound plays only at volume 100; an existing player for the cut sound is restarted
            // rather than rebuilt, otherwise playMusic queues it once for the loop thread.
            if (MainCanvas.musicPath != null && MainCanvas.musicPath.equals("/music/cut.wav") && MainCanvas.musicPlayer != null)
            {
                MainCanvas.resumeMusic();
            }
            else
            {
                MainCanvas.playMusic("/music/cut.wav", 1);
            }
        }

        // The piece type picks frame 0 (types 0-1), 1 (types 2-4) or 2 (type 5) for the right
        // piece, and any other value adds no pieces. Both pieces are placed at x + 5, 10 pixels
        // apart vertically, and handed to GameUtil.addEffect.
        switch (pieceType)
        {
            case 0:
            case 1:
                if (leftPart != null)
                {
                    leftPart.setPosition(x + 5, y);
                    GameUtil.addEffect(leftPart);
                }
                if (rightPart != null)
                {
                    rightPart.setFrame(0);
                    rightPart.setPosition(x + 5, y + 10);
                    GameUtil.addEffect(rightPart);
                }
                break;
            case 2:
            case 3:
            case 4:
                if (leftPart != null)
                {
                    leftPart.setPosition(x + 5, y);
                    GameUtil.addEffect(leftPart);
                }
                if (rightPart != null)
                {
                    rightPart.setFrame(1);
                    rightPart.setPosition(x + 5, y + 10);
                    GameUtil.addEffect(rightPart);
                }
                break;
            case 5:
                if (leftPart != null)
                {
                    leftPart.setPosition(x + 5, y);
                    GameUtil.addEffect(leftPart);
                }
                if (rightPart != null)
                {
                    rightPart.setFrame(2);
                    rightPart.setPosition(x + 5, y + 10);
                    GameUtil.addEffect(rightPart);
                }
                break;
        }

        // The whole sprite switches to frame 1, and a copy on frame 2 becomes the second half,
        // drawn at endX.
        if (wholeSprite != null)
        {
            wholeSprite.setFrame(1);
            halfSprite = new Sprite(wholeSprite);
            halfSprite.setFrame(2);
        }

        // Computed before velocityX is changed, so startX + spanX equals the current x; e.g.
        // velocityX -2 at frame 30 gives spanX -60.
        spanX = velocityX * frames;
        prevX = x;
        prevY = y;

        // Only the magnitude is used while the halves separate, so this makes each half move at
        // least 3 pixels per tick.
        if (Math.abs(velocityX) < 3)
        {
            velocityX = 3;
        }
        cutTicks = 1;
    }

    private void init()
    {
        phase = 0;
        // The fruit launches from the bottom edge and heads away from the nearer outer third of
        // the screen; a start in the middle third picks either way at random.
        startX = GameUtil.random(50, 200);
        velocityY = GameUtil.random(-23, -15);
        startY = MainCanvas.screenHeight;

        direction = 1;
        if (startX < MainCanvas.screenWidth / 3)
        {
            direction = 1;
        }
        else if (startX > MainCanvas.screenWidth / 3 * 2)
        {
            direction = -1;
        }
        else
        {
            direction = GameUtil.random(1, 2) == 1 ? 1 : -1;
        }

        // 限制水平速度，使其不超过屏幕边界
        int flightTime = 2 * Math.abs(velocityY) / gravity;
        int distance;
        if (direction == 1)
        {
            distance = MainCanvas.screenWidth - startX;
        }
        else
        {
            distance = startX;
        }
        velocityX = GameUtil.random(1, Math.max(distance / flightTime, 1)) * direction;

        lifetime = 10;
    }

    private void update()
    {
        // While the game is paused the frame counter stops, so the fruit freezes in place.
        if (GameScreen.paused)
        {
            return;
        }

        frames++;

        if (phase == 0)
        {
            // 正常抛物线运动
            x = startX + velocityX * frames;
            // Closed-form projectile position using integer division; e.g. velocityY -20 at frame
            // 20 gives y = startY - 400 + 200 = startY - 200, the peak, since the vertical speed
            // is zero when frames equals |velocityY|.
            y = startY + velocityY * frames + gravity * frames * frames / 2;
        }
        else if (kind == 6 || kind == 8 || kind == 7)
        {
            // 类型6/7/8用普通运动
            x = startX + velocityX * frames;
            y = startY + velocityY * frames + gravity * frames * frames / 2;
        }
        else
        {
            // 切割动画 - 两个半果分开飞出
            cutTicks++;
            // The two halves spread left (x) and right (endX) from the cut point by cutTicks *
            // |velocityX| each, while cutTicks squared over 2 adds extra drop on top of the normal
            // arc.
            x = startX + spanX - cutTicks * Math.abs(velocityX);
            endX = startX + spanX + cutTicks * Math.abs(velocityX);
            y = startY + velocityY * frames + gravity * frames * frames / 2 + cutTicks * cutTicks / 2;
        }
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setSpriteFrame(int frame)
    {
        if (wholeSprite != null)
        {
            wholeSprite.setFrame(frame);
        }
    }

    public void render(Graphics g)
    {
        // Position advances here, so each render call moves the fruit by one frame.
        update();
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        if (phase == 0)
        {
            // 正常飞行中，渲染整果
            if (wholeSprite != null)
            {
                wholeSprite.nextFrame();
                wholeSprite.draw(g, x, y);

                // 显示分数
                if (!MainCanvas.hideScore)
                {
                    if (scoreImage == null)
                    {
                        scoreImage = GameUtil.loadImage("/ui/sgz.png");
                    }
                    // The strip width divided by 10 is passed as the width of one digit cell.
                    GameUtil.drawNumber(g, scoreImage, "" + points, x, y,
                            scoreImage.getWidth() / 10, scoreImage.getHeight());
                }
            }
        }
        else if (kind == 6 || kind == 8 || kind == 7)
        {
            // 类型6/7/8 - 渲染切痕和碎片
            if (cutSprite != null)
            {
                cutSprite.nextFrame();
                cutSprite.draw(g, x + 5, y);
                // Finished animations are set to null so they are not drawn again.
                if (cutSprite.isFinished())
                {
                    cutSprite = null;
                }
            }
            if (leftSprite != null)
            {
                leftSprite.nextFrame();
                leftSprite.draw(g, prevX + 5, prevY);
                if (leftSprite.isFinished())
                {
                    leftSprite = null;
                }
            }
            // state为1时继续播放整果动画
            if (state == 1 && wholeSprite != null)
            {
                wholeSprite.nextFrame();
                wholeSprite.draw(g, x, y);

                // Once the whole sprite's animation completes, the fruit is cleared and the miss
                // penalty applied; only kind 6 actually loses anything there.
                if (wholeSprite.isFinished())
                {
                    // 动画结束 - 清理并惩罚
                    wholeSprite = null;
                    scoreImage = null;
                    applyMissPenalty();
                }
            }
        }
        else
        {
            // 普通水果 - 渲染所有部分
            if (leftSprite != null)
            {
                leftSprite.nextFrame();
                leftSprite.draw(g, prevX + 5, prevY);
                if (leftSprite.isFinished())
                {
                    leftSprite = null;
                }
            }
            if (rightSprite != null)
            {
                rightSprite.nextFrame();
                rightSprite.draw(g, prevX + 5, prevY + 10);
                if (rightSprite.isFinished())
                {
                    rightSprite = null;
                }
            }
            if (wholeSprite != null)
            {
                wholeSprite.nextFrame();
                wholeSprite.draw(g, x, y);
            }
            if (halfSprite != null)
            {
                halfSprite.nextFrame();
                halfSprite.draw(g, endX, y);
            }
            if (cutSprite != null)
            {
                cutSprite.nextFrame();
                cutSprite.draw(g, x + 5, y);
                if (cutSprite.isFinished())
                {
                    cutSprite = null;
                }
            }
        }
    }

    public void applyMissPenalty()
    {
        // Mode 2 only counts the penalty, mode 0 also ends the game when the count reaches
        // maxPenaltyCount, and every mode loses 10 points, clamped at 0.
        if (kind == 6)
        {
            if (MainCanvas.gameMode == 2)
            {
                GameScreen.penaltyCount++;
            }
            if (MainCanvas.gameMode == 0)
            {
                GameScreen.penaltyCount++;
                if (GameScreen.penaltyCount >= GameScreen.maxPenaltyCount)
                {
                    GameScreen.gameOver = true;
                    GameScreen.spawnEffect(1, MainCanvas.screenWidth / 2, MainCanvas.screenWidth / 2,
                            40, 40, MainCanvas.screenHeight / 3);
                }
            }
            GameScreen.score -= 10;
            if (GameScreen.score <= 0)
            {
                GameScreen.score = 0;
            }
        }
    }
}
