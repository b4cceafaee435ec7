/*
 * Drives the whole game from one full-screen canvas. A background thread repaints at a target
 * interval, and each paint draws the menu or game scene chosen by sceneState, with the pause menu
 * layered on top while GameScreen.paused is set. Audio uses a single shared Player: playMusic and
 * setMusicVolume only record a request, and the loop thread creates and starts the player after
 * the next paint. Key presses and releases become bits in KeyMap.pressedMask. Clearing running
 * ends the loop, after which the application exits, asking the platform to open exitUrl first when
 * exitOnQuit is set.
 */
package unnamed;

import basic.BeginMidlet;

import com.kimjunco.j2me.ConvKeyCanvas;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MainCanvas extends ConvKeyCanvas implements Runnable
{
    public static int screenWidth = 240; // 当前屏幕宽度
    public static int screenHeight = 320; // 当前屏幕高度
    public static byte gameMode = 0;
    public static boolean textMenus = false; // 菜单只用文字绘制
    public static int redColor = 0xff0000;
    public static int whiteColor = 0xffffff;
    public static int sceneCounter = 0; // 场景计数器
    /**
     * Value 6 makes the next paint stop the loop, which then exits the application.
     */
    public static byte sceneState = 0; // 场景状态 0=主菜单，1=游戏
    static int defaultFrameDelay = 60; // 默认帧间隔(ms)
    /**
     * Target time per frame; adjustFrameDelay changes it without bounds and resetFrameDelay
     * restores the default.
     */
    public static int frameDelay = defaultFrameDelay; // 每帧间隔(ms)
    private static Thread gameThread; // 主游戏线程
    private GameScreen gameScreen;   // 游戏界面
    private MenuScreen menuScreen;   // 菜单界面
    public static boolean running = true; // 循环运行
    public static long elapsedTime; // 已运行时间
    /**
     * Stops the loop from painting at all, unlike GameScreen.paused, which keeps painting the
     * pause menu.
     */
    public static boolean paused; // 是否暂停
    public static boolean started = false;
    public static MainCanvas instance; // 主界面实例
    public final static Font gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public final static int fontHeight = gameFont.getHeight();
    public final static int charWidth = gameFont.stringWidth("宽");

    // 进入游戏的提示文本
    public static String hintText = "Hãy cố gắng cắt được nhiều trái cây nhất."
            + "Dùng cái phím số để cắt trái cây!";

    public static String creditsText = "Việt hóa bởi Lan."
            + "Tải nhiều game  hơn nữa tại                             http://games.example .Thảo luận Việt hóa tại http://community.example/forum       ";

    // 游戏退出到外部链接
    public static boolean exitOnQuit = false;
    public static String exitUrl = "";

    // 游戏控制标志
    static boolean resumePending = false;
    public static String musicPath = null; // 要播放的音乐路径
    public static byte musicStatus = 0;
    public static boolean musicPending = false; // 是否有音乐等待播放
    public static int lastX = 0;
    public static int lastY = 0;
    public static Player musicPlayer; // 播放器
    /**
     * Level passed to VolumeControl (0 to 100 in the media API); 0 blocks pending playback, and
     * Fruit plays its cut sound only at 100.
     */
    public static byte musicVolume; // 音量
    private static VolumeControl volumeControl; // 音量控制
    public static byte loopCount; // 音乐播放次数
    public static boolean hideScore = false; // 是否隐藏水果上的分数

    public MainCanvas()
    {
        this.setFullScreenMode(true);
        // running must start false because startThread only launches a thread when it is false,
        // and the static field defaults to true.
        running = false;
        paused = true;

        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        // 窗体实例
        instance = this;
        // 运行游戏
        this.startThread();
        // 初始化资源
        this.initGame();
    }

    public static void adjustFrameDelay(int delta)
    {
        frameDelay += delta;
    }

    public static void resetFrameDelay()
    {
        frameDelay = defaultFrameDelay;
    }

    public static MainCanvas getInstance()
    {
        return instance;
    }

    public void initGame()
    {
        // 游戏资源
        gameScreen = new GameScreen();
        menuScreen = new MenuScreen();
        gameScreen.init();
    }

    public void showMenu()
    {
        if (this.menuScreen == null)
        {
            this.menuScreen = new MenuScreen();
        }
        this.menuScreen.enterMainMenu();
        sceneState = 0;
    }

    public void resetMenu()
    {
        if (this.menuScreen == null)
        {
            this.menuScreen = new MenuScreen();
        }
        this.menuScreen.enterModeSelect();
        sceneState = 0;
    }

    protected void pai_m(Graphics g)
    {
        g.setFont(gameFont);
        switch (sceneState)
        {
            case 0:
                this.menuScreen.paint(g);
                break;
            case 1:
                // The game scene advances its state once per paint before drawing.
                this.gameScreen.update();
                this.gameScreen.paint(g);
                break;
            case 6:
                stopRunning();
                break;
        }
        if (GameScreen.paused)
        {
            GameScreen.drawPauseMenu(g);
        }
    }

    @Override
    public void run()
    {
        while (running)
        {
            if (!paused)
            {
                // Only the repaint itself is timed; elapsedTime grows by that time, excluding the
                // sleep, and only while GameScreen.gameState is 0.
                long loopStart = System.currentTimeMillis();
                repai_m();
                long loopEnd = System.currentTimeMillis();
                if (GameScreen.gameState == 0)
                {
                    elapsedTime += loopEnd - loopStart;
                }

                // Sleeps for the rest of the frame: with frameDelay 60, a 15 ms repaint sleeps 45
                // ms and a 70 ms repaint does not sleep.
                long sleepTime = 0L;
                if (loopEnd - loopStart < frameDelay)
                {
                    sleepTime = frameDelay - (loopEnd - loopStart);
                }
                // Queued audio is started here, on the loop thread, after the frame is drawn.
                this.startPendingMusic();
                try
                {
                    Thread.sleep(sleepTime);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    // While paused, the loop polls every millisecond until the flag clears or
                    // running is cleared.
                    Thread.sleep(1L);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (exitOnQuit)
        {
            try
            {
                BeginMidlet.instance.platformRequest(exitUrl);
            }
            catch (ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        BeginMidlet.instance.exitApp();
    }

    public static void playMusic(String path, int loopCount)
    {
        if (path == null || path.equals(""))
        {
            return;
        }
        // Any existing player is stopped, released and closed first, so only one player holds
        // audio at a time.
        if (musicPlayer != null)
        {
            try
            {
                if (musicPlayer.getState() == Player.STARTED)
                {
                    musicPlayer.stop();
                }
                if (musicPlayer.getState() == Player.PREFETCHED)
                {
                    musicPlayer.deallocate();
                }

                musicPlayer.close();  // 强制关闭当前播放器
                musicPlayer = null;
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
        }

        // The new player is not created here; startPendingMusic builds it on the loop thread. The
        // loop count is truncated to a byte.
        musicPath = path;
        MainCanvas.loopCount = (byte)loopCount;
        musicPending = true;
    }

    public static void stopMusic(boolean immediate)
    {
        try
        {
            if (musicPlayer != null)
            {
                // An immediate stop releases the player and resets musicVolume to 0, which keeps
                // startPendingMusic from playing until a nonzero volume is set; otherwise the
                // player is only stopped, so resumeMusic can restart it.
                if (immediate)
                {
                    if (musicPlayer.getState() == Player.STARTED)
                    {
                        musicPlayer.stop();
                    }
                    if (musicPlayer.getState() == Player.PREFETCHED)
                    {
                        musicPlayer.deallocate();
                    }

                    musicPlayer.close();
                    musicPlayer = null;
                    volumeControl = null;
                    musicVolume = 0;
                }
                else
                {
                    musicPlayer.stop();
                }
            }
        }
        catch (Exception e)
        {
        }
        // Cleared in every case, so a queued track is not started afterwards.
        musicPending = false;
    }

    public static void resumeMusic()
    {
        try
        {
            if (musicPlayer != null)
            {
                musicPlayer.start();
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void setMusicVolume(int volume)
    {
        // Ignored until some track has been requested.
        if (musicPath == null)
        {
            return;
        }
        // A nonzero level applies to the live player, or marks playback pending so the loop thread
        // creates the player at this level; zero stops and releases the player.
        if (volume != 0)
        {
            musicVolume = (byte)volume;
            if (volumeControl != null)
            {
                volumeControl.setLevel(volume);
            }
            else
            {
                musicPending = true;
            }
        }
        else
        {
            stopMusic(true);
        }
    }

    private void startPendingMusic()
    {
        // Runs on the loop thread; the player is moved through realize and prefetch explicitly
        // before its loop count is set and it starts.
        if (musicPending && musicVolume != 0)
        {
            try
            {
                musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(musicPath), "audio/x-wav");
                if (musicPlayer.getState() == Player.UNREALIZED)
                {
                    musicPlayer.realize();
                }
                if (musicPlayer.getState() == Player.REALIZED)
                {
                    musicPlayer.prefetch();
                }
                musicPlayer.setLoopCount(loopCount);
                musicPlayer.start();
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The volume control is fetched after start, and the saved musicVolume is applied to
            // it.
            volumeControl = (VolumeControl)musicPlayer.getControl("VolumeControl");
            volumeControl.setLevel(musicVolume);
            musicPending = false;
        }
    }

    public void keyPress_m(int keyCode)
    {
        // Negative device codes are folded to positive before lookup.
        int code = Math.abs(keyCode);
        // Bit 0 marks that a release happened: a press clears it and a release sets it.
        KeyMap.pressedMask &= ~1;

        // The scan goes down to index 1, so entry 0 never matches; the matching index sets bit 1
        // << index, e.g. '5' (code 53) at index 6 sets bit 64. Unknown codes change no key bit.
        for (int i = KeyMap.keyCodes.length - 1; i > 0; i--)
        {
            if (KeyMap.keyCodes[i] == code)
            {
                KeyMap.pressedMask |= 1 << i;
                break;
            }
        }
    }

    protected void keyReleas_m(int keyCode)
    {
        int code = Math.abs(keyCode);
        KeyMap.pressedMask |= 1;

        for (int i = KeyMap.keyCodes.length - 1; i > 0; i--)
        {
            if (KeyMap.keyCodes[i] == code)
            {
                // Only the released key's bit is cleared; other held keys keep theirs.
                KeyMap.pressedMask &= ~(1 << i);
                break;
            }
        }
    }

    /**
     * 启动自动运行过程
     */
    public void startThread()
    {
        // Guards against starting a second loop thread; key codes are loaded before the thread
        // starts.
        if (!running)
        {
            paused = false;
            elapsedTime = 0L;
            running = true;
            gameThread = new Thread(this);
            // 初始化键值
            KeyMap.initKeyCodes();
            gameThread.start();
        }
    }

    /**
     * 停止运行
     */
    public static void stopRunning()
    {
        // The loop checks this at its next iteration, so the current frame completes first.
        running = false;
    }

    public void showNotify()
    {
        // When the canvas reappears after the loop has ended in exit-on-quit mode, the application
        // exits.
        if (exitOnQuit && !running)
        {
            BeginMidlet.instance.exitApp();
        }
    }

    public void hideNotify()
    {
        // Hiding the canvas drops held keys and shows the game's pause menu; the loop keeps
        // running since MainCanvas.paused is untouched.
        if (running)
        {
            KeyMap.clearKeys();
            GameScreen.paused = true;
        }
    }
}
