/*
 * Runs one round of a fruit-cutting game on a 3x3 grid of number keys. update reads keys, cuts
 * fruits whose position falls in the pressed key's cell, and throws new fruits every throwInterval
 * frames. It ends the round on gameOver or, in time mode, an expired timer. paint draws the fruits
 * and removes those that have fallen off screen. The static fields are shared with the canvas, the
 * menu and the tests, so a round's score, penalties and fruit list live here between frames.
 * Ending takes two steps: endRound records the best score and clears the round, and leaveRound
 * zeroes the score once the end screen or pause menu is left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameScreen
{
    public static boolean paused = false;      // 是否暂停
    public static boolean inputLocked = false; // 暂停时菜单忽略按键
    public static byte gameState = 0;          // 0=进行中，1=结束
    public static boolean gameOver = false;    // 惩罚次数用完
    public static long timer = 0L;             // 时间模式剩余时间(1/100秒)
    public static int defaultSpeed = 1;        // 默认每次抛出的水果数
    public static int speed = defaultSpeed;    // 每次抛出的水果数
    public static int score = 0;               // 分数
    public static int penaltyCount = 0;        // 惩罚次数
    public static int maxPenaltyCount = 3;     // 最多惩罚次数
    static Vector fruits = new Vector();       // 场上的水果
    /**
     * Indexed by fruit kind 0-8; spawnFruit hands the entry for a kind to every Fruit of that
     * kind.
     */
    private static Sprite[] fruitSprites = new Sprite[9]; // 各类水果精灵
    private static Sprite cutSprite;    // 切痕精灵
    private static Sprite juiceSprite;  // 果汁精灵
    private static Sprite effectSprite; // 特效精灵
    /**
     * Counted up once per unpaused frame of play and reset after each throw and by endRound, so a
     * new round waits a full interval before its first throw.
     */
    private static int throwTicks = 0;  // 距上次抛出的帧数
    private static final int throwInterval = 20; // 抛出间隔(帧)
    // 软键文字 0=无，1=返回，2=否/关，3=是/开
    private static final String[] hudLabels = {"", "Tr\u1edf v\u1ec1", "Ko", "Ok"};

    /**
     * Loads the nine fruit images with one shared frame description file, one image per kind, plus
     * the cut, juice and effect sprites; it must run before spawnFruit, spawnEffect or sliceCell
     * use them.
     */
    public void init()
    {
        for (int i = 0; i < fruitSprites.length; i++)
        {
            fruitSprites[i] = GameUtil.loadSprite("/game/fruit.sprite", "/game/fruit" + i + ".png");
        }
        cutSprite = GameUtil.loadSprite("/game/cut.sprite", "/game/cut.png");
        juiceSprite = GameUtil.loadSprite("/game/juice.sprite", "/game/juice.png");
        effectSprite = GameUtil.loadSprite("/game/effect.sprite", "/game/effect.png");
    }

    public static void spawnFruit(int kind, int x, int x2, int width, int height, int y)
    {
        Fruit fruit = new Fruit((byte)kind, fruitSprites[kind]);
        // Bombs (kind 6) always carry 10 points; every other kind gets a value from
        // GameUtil.random(1, 5).
        fruit.setPoints(kind == 6 ? 10 : GameUtil.random(1, 5));
        fruits.addElement(fruit);
    }

    public static void spawnEffect(int kind, int x, int x2, int width, int height, int y)
    {
        // Each effect gets its own Sprite built from effectSprite, shows the frame chosen by kind
        // at (x, y), and is handed to GameUtil so drawEffects draws it.
        Sprite effect = new Sprite(effectSprite);
        effect.setFrame(kind);
        effect.setPosition(x, y);
        GameUtil.addEffect(effect);
    }

    public void update()
    {
        // While paused no keys, throws or timer steps happen here; drawPauseMenu reads the pause
        // menu's keys instead.
        if (paused)
        {
            return;
        }
        if (gameState != 0)
        {
            // 结束画面，按任意键回到模式选择
            if (KeyMap.consumeKey(~1))
            {
                // leaveRound runs before resetMenu, so score, gameState and GameUtil are reset
                // before the menu returns; RoundEndTest checks that it lands on mode select.
                leaveRound();
                MainCanvas.getInstance().resetMenu();
            }
            return;
        }
        // Bit 524288 (1 << 19) is the right soft key, as RoundTest's pause test shows; it pauses,
        // and the rest of the frame is skipped.
        if (KeyMap.consumeKey(524288))
        {
            paused = true;
            return;
        }
        // 数字键1-9对应屏幕九宫格
        for (int d = 1; d <= 9; d++)
        {
            // Digit d sits at bit d + 1, so '1' is bit 2 and '9' bit 10. For example, '5' gives
            // sliceCell(1, 1), the centre cell, and '7' gives column 0, row 2. Every digit pressed
            // this frame is handled, not just the first.
            if (KeyMap.consumeKey(1 << (d + 1)))
            {
                sliceCell((d - 1) % 3, (d - 1) / 3);
            }
        }
        if (++throwTicks >= throwInterval)
        {
            throwTicks = 0;
            // speed fruits are thrown each time; with speed 0, as the tests set, none are.
            for (int i = 0; i < speed; i++)
            {
                int kind = GameUtil.random(0, 8);
                // Kinds 6-8 are redrawn from 0-5 whenever GameUtil.random(1, 3) returns more than
                // 1, which makes them rarer than kinds 0-5.
                if (kind > 5 && GameUtil.random(1, 3) > 1)
                {
                    kind = GameUtil.random(0, 5);
                }
                spawnFruit(kind, 60, 60, 40, 40, 0);
            }
        }
        if (MainCanvas.gameMode == 1)
        {
            // Time mode only: frameDelay / 10 hundredths come off each frame. A frameDelay of 50
            // takes 5, so a timer of 3000 lasts 600 frames, and by integer division a frameDelay
            // under 10 takes nothing.
            timer -= MainCanvas.frameDelay / 10;
        }
        if (gameOver || (MainCanvas.gameMode == 1 && timer <= 0))
        {
            endRound();
            gameState = 1;
            // endRound runs before gameState changes, so the end screen shows the kept score.
            // Clearing the keys drops any press still pending, so the end screen's any-key check
            // needs a fresh press.
            KeyMap.clearKeys();
        }
    }

    /**
     * x * 3 / screenWidth gives the column and y * 3 / screenHeight the row; on a 240-wide screen
     * x = 100 is column 1 and x = 160 column 2. A fruit below the screen maps to row 3 or more and
     * never matches. Setting phase to 1 stops the same fruit from being cut twice, even by two
     * digits in one frame.
     */
    private void sliceCell(int col, int row)
    {
        for (int i = 0; i < fruits.size(); i++)
        {
            Fruit f = (Fruit)fruits.elementAt(i);
            if (f.phase == 0 && f.x * 3 / MainCanvas.screenWidth == col && f.y * 3 / MainCanvas.screenHeight == row)
            {
                f.phase = 1;
                // Kinds 0-5 split with two juice sprites and score at once. The bomb scores
                // nothing here and only switches to its explosion frame. Kinds 7-8 get a single
                // juice sprite and still score.
                if (f.kind < 6)
                {
                    f.applySlice(f.kind, cutSprite, 0, new Sprite(juiceSprite), new Sprite(juiceSprite));
                    score += f.points;
                }
                else if (f.kind == 6)
                {
                    f.beginSlice(f.kind, cutSprite, null);
                    f.setState(1);
                    f.setSpriteFrame(3); // 爆炸动作
                }
                else
                {
                    f.beginSlice(f.kind, cutSprite, new Sprite(juiceSprite));
                    score += f.points;
                }
            }
        }
    }

    /**
     * 本局结束：记录最高分，清除本局状态（分数留给结束画面）
     */
    private static void endRound()
    {
        // Mode 0 keeps its best in lifeBestScore; any other mode uses bestScore, including mode 2,
        // as RoundTest's pause exit shows.
        if (MainCanvas.gameMode == 0)
        {
            MenuScreen.lifeBestScore = Math.max(MenuScreen.lifeBestScore, score);
        }
        else
        {
            MenuScreen.bestScore = Math.max(MenuScreen.bestScore, score);
        }
        // Clearing fruits, penalties, gameOver and throwTicks here lets the next round start from
        // scratch; score and gameState are left for leaveRound.
        fruits.removeAllElements();
        penaltyCount = 0;
        gameOver = false;
        throwTicks = 0;
    }

    private static void leaveRound()
    {
        score = 0;
        gameState = 0;
        GameUtil.reset();
    }

    public void paint(Graphics g)
    {
        GameUtil.drawBackground(g, 1);
        // The loop walks backwards so removeElementAt(i) never shifts an unvisited fruit into slot
        // i; removal happens here during paint, not in update.
        for (int i = fruits.size() - 1; i >= 0; i--)
        {
            Fruit f = (Fruit)fruits.elementAt(i);
            f.render(g);
            // 落出屏幕后再留几帧，让炸弹播完爆炸
            if (f.y > MainCanvas.screenHeight && --f.lifetime < 0)
            {
                // lifetime only counts down once the fruit is below the screen, so a fruit with
                // lifetime n is dropped on the (n + 1)th paint after it falls out.
                fruits.removeElementAt(i);
            }
        }
        GameUtil.drawEffects(g);
        g.setColor(MainCanvas.whiteColor);
        // Anchors are Graphics constants: 20 is TOP|LEFT, 24 TOP|RIGHT and 17 TOP|HCENTER.
        g.drawString("\u0110i\u1ec3m: " + score, 2, 2, 20);
        // Mode 0 shows bombs used against the limit and mode 1 the remaining whole seconds (timer
        // / 100, so 2999 shows 29); mode 2 shows neither.
        if (MainCanvas.gameMode == 0)
        {
            g.drawString("Bom: " + penaltyCount + "/" + maxPenaltyCount, MainCanvas.screenWidth - 2, 2, 24);
        }
        else if (MainCanvas.gameMode == 1)
        {
            g.drawString("Th\u1eddi gian: " + timer / 100, MainCanvas.screenWidth - 2, 2, 24);
        }
        if (gameState != 0)
        {
            g.drawString("K\u1ebft th\u00fac! \u0110i\u1ec3m: " + score, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 17);
            g.drawString("Nh\u1ea5n ph\u00edm b\u1ea5t k\u1ef3", MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + MainCanvas.fontHeight, 17);
        }
    }

    /**
     * 暂停画面，左软键继续，右软键回到主菜单
     */
    public static void drawPauseMenu(Graphics g)
    {
        // Input is locked again on every paint while the menu shows, and both exits clear it
        // together with paused.
        inputLocked = true;
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.setColor(0);
        // The box is 160 by 60, centred; on 240 by 320 it spans x 40-200 and y 130-190.
        g.fillRect(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 - 30, 160, 60);
        g.setColor(MainCanvas.whiteColor);
        g.drawString("T\u1ea1m d\u1eebng", MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - 25, 17);
        g.drawString("Ch\u01a1i ti\u1ebfp?", MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 17);
        drawHud(g, 3, 2);
        // Bit 262144 (1 << 18) is the left soft key, which resumes; the right soft key (524288)
        // leaves the round.
        if (KeyMap.consumeKey(262144))
        {
            paused = false;
            inputLocked = false;
        }
        else if (KeyMap.consumeKey(524288))
        {
            paused = false;
            inputLocked = false;
            // endRound must come before leaveRound, so the best score is taken before the score is
            // zeroed.
            endRound();
            leaveRound();
            MainCanvas.getInstance().showMenu();
        }
    }

    /**
     * 屏幕下方两角的软键文字
     */
    public static void drawHud(Graphics g, int left, int right)
    {
        // left and right index hudLabels, so each must be 0-3; both labels sit fontHeight + 2
        // above the bottom edge.
        g.setColor(MainCanvas.whiteColor);
        g.drawString(hudLabels[left], 2, MainCanvas.screenHeight - MainCanvas.fontHeight - 2, 20);
        g.drawString(hudLabels[right], MainCanvas.screenWidth - 2, MainCanvas.screenHeight - MainCanvas.fontHeight - 2, 24);
    }
}
