/*
 * Runs the game's front-end screens as a state machine that advances once per paint call. It
 * starts in an intro sequence (title and logo countdown, then a sound on/off prompt, then a
 * one-shot loading animation) that ends in the main menu. paint draws whatever currentState
 * selects and, in most states, then polls keys through handleKeys, so a state change from a key
 * shows on the next frame. Transitions between the main menu, the mode-select panel and game start
 * are animated by paintSlide while drawMode is nonzero; paintSlide frees sprites as they leave,
 * and the enter methods reload them only when they are null. Choosing a mode writes
 * MainCanvas.gameMode and GameScreen timing, and once the panel has slid out, paint sets
 * MainCanvas.sceneState to 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
    /**
     * Six labels whose order matters: the index is used as the menuSprite frame and as an offset
     * into soundIconSprite frames, and activateItem picks an action by comparing the label text.
     */
    private String[] menuItems;
    /**
     * Selected row. In the main menu it runs from 0 to 5; in mode select it stays between
     * menuStart and menuEnd - 1.
     */
    private int menuIndex;
    private Sprite menuSprite;
    /**
     * Copy of menuSprite whose frames are read by offset. Frame length + i animates item i during
     * slides, and frames length * 2 and length * 2 + 1 show sound on and off. With six items these
     * are frames 6 to 11, then 12 and 13.
     */
    private Sprite soundIconSprite;
    private Sprite modeSprite;
    /**
     * The state ids are distinct byte values from 1 to 11, assigned in the constructor and only
     * compared against currentState.
     */
    private byte stateMainMenu;
    private byte stateModeSelect;
    private byte stateStartGame;
    private byte stateSound;
    private byte stateHelp;
    private byte stateAbout;
    private byte stateBlank;
    private byte stateExitConfirm;
    private byte stateDownload;
    private byte stateIntro;
    private byte stateAnimation;
    /**
     * Starts as stateIntro, so the first paint calls run the intro sequence.
     */
    private byte currentState;
    /**
     * 0 means a static screen. A nonzero value means paint delegates to paintSlide, which sets it
     * back to 0 (or to the next transition) when the animation ends.
     */
    int drawMode;
    /**
     * Horizontal offset of the item or panel being animated. During the title phases of paintSlide
     * it is reused as the title's upward shift in pixels.
     */
    int offsetX;
    /**
     * Runs from 0 to 50 in steps of 10 and moves the score icon and score board left by that many
     * pixels while the mode panel slides.
     */
    int offsetY;
    private final byte firstPhase;
    private final byte secondPhase;
    /**
     * 1 selects the item-by-item phase and 2 the title phase of paintSlide modes 0 and 1. Each
     * mode returns it to 1 when it finishes, so the next transition starts correctly.
     */
    private byte slidePhase;
    Image scoreIcon;
    Image scoreBoard;
    Image titleImage;
    Image soundImage;
    public static int bestScore;
    public static int lifeBestScore;
    /**
     * The static initializer sets this to true, which limits mode select to the single index 0.
     * When false, the range is 1 to 2.
     */
    public static boolean compactLayout;
    /**
     * Exclusive upper bound of the mode-select index range.
     */
    int menuEnd;
    /**
     * Inclusive lower bound of the mode-select index range.
     */
    int menuStart;
    Image arrowImage;
    /**
     * Steps through 1, 2, 0 and repeats, one step per drawArrows call, to make the arrows bounce.
     */
    byte arrowFrame;
    Image logoImage;
    Image splashImage;
    /**
     * Per-phase countdown in frames. It is set to 35 whenever a phase loads its image.
     */
    int frameTimer;
    /**
     * Intro sub-step. Phase 0 shows the title and logo, phase 1 waits for the sound choice, and
     * phases 2 to 4 each show one image for a countdown.
     */
    int introPhase;
    /**
     * Static, so a partly played loading animation is shared rather than tied to one instance. It
     * is set back to null when the animation ends so the next run loads it afresh.
     */
    public static Sprite effectSprite;
    /**
     * Index of the last frame of effectSprite, read once when the sprite loads.
     */
    private static int effectLastFrame;
    Image downloadImage;
    /**
     * Which menu row paintSlide is animating. It counts up from 0 during slide-in and down from
     * length - 1 to -1 during slide-out.
     */
    int slideIndex;
    
    /**
     * Only sets ids and initial values here. Images and sprites load lazily in paintIntro and the
     * enter methods, so building this object does no resource I/O.
     */
    public MenuScreen() {
        this.menuItems = new String[] { "B\u1eaft \u0111\u1ea7u tr\u1edd ch\u01a1i", "Th\u00eam tr\u00f2 ch\u01a1i", "Ch\u01a1i Loto", "\u00c2m thanh", "V\u1ec1 tr\u00f2 ch\u01a1i", "Tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i" };
        this.menuIndex = 0;
        this.stateMainMenu = 1;
        this.stateModeSelect = 2;
        this.stateStartGame = 3;
        this.stateSound = 4;
        this.stateHelp = 5;
        this.stateAbout = 6;
        this.stateBlank = 7;
        this.stateExitConfirm = 8;
        this.stateDownload = 9;
        this.stateIntro = 10;
        this.stateAnimation = 11;
        this.currentState = this.stateIntro;
        this.drawMode = 0;
        this.firstPhase = 1;
        this.secondPhase = 2;
        this.slidePhase = 1;
        this.scoreIcon = null;
        this.scoreBoard = null;
        this.titleImage = null;
        this.soundImage = null;
        this.menuEnd = 3;
        this.menuStart = 0;
        this.introPhase = 0;
    }
    
    /**
     * Prepares the main menu and starts its slide-in. Every image and sprite is loaded only if it
     * is null, so calling this again after paintSlide or activateItem freed them restores exactly
     * what they released.
     */
    public void enterMainMenu() {
        GameUtil.reset();
        // Picks the mode-select range ahead of time because the mode sprite frame below depends on
        // menuStart. With compactLayout true the range is 0 to 0.
        if (!MenuScreen.compactLayout) {
            this.menuStart = 1;
            this.menuEnd = 3;
        }
        else {
            this.menuStart = 0;
            this.menuEnd = 1;
        }
        if (!MainCanvas.textMenus) {
            if (this.menuSprite == null) {
                this.menuSprite = GameUtil.loadSprite("/ui/menu.sprite", "/ui/menu.png");
            }
            if (this.soundIconSprite == null) {
                // Built from menuSprite, so menuSprite must load first. It starts on frame
                // menuItems.length, the slide frame for item 0.
                this.soundIconSprite = new Sprite(this.menuSprite);
                this.soundIconSprite.setFrame(this.menuItems.length);
            }
            // drawMode 1 together with offsetX at half the screen width makes paintSlide mode 0
            // bring the first item in from the right.
            this.drawMode = 1;
            this.offsetX = MainCanvas.screenWidth / 2;
            if (this.modeSprite == null) {
                this.modeSprite = GameUtil.loadSprite("/ui/moshi.sprite", "/ui/moshi.png");
            }
            // Uses menuStart as the frame before menuIndex is reset below, so the panel shows the
            // first valid mode row.
            this.modeSprite.setFrame(this.menuStart);
            if (this.scoreIcon == null) {
                this.scoreIcon = GameUtil.loadImage("/ui/gjf.png");
            }
            if (this.scoreBoard == null) {
                this.scoreBoard = GameUtil.loadImage("/ui/mbz.png");
            }
        }
        // Loaded in both text and sprite modes because the text main menu also draws the title.
        // paint nulls the intro's title before this runs, so the menu gets this image instead.
        if (this.titleImage == null) {
            this.titleImage = GameUtil.loadImage("/ui/title.png");
        }
        this.menuIndex = 0;
        this.currentState = this.stateMainMenu;
    }
    
    /**
     * Enters mode select with its own panel slide-in (drawMode 2) and, unlike enterMainMenu,
     * without GameUtil.reset or the menu sprites. menuIndex and drawMode are only reset when
     * sprite menus are used.
     */
    public void enterModeSelect() {
        if (!MenuScreen.compactLayout) {
            this.menuStart = 1;
            this.menuEnd = 3;
        }
        else {
            this.menuStart = 0;
            this.menuEnd = 1;
        }
        if (!MainCanvas.textMenus) {
            if (this.modeSprite == null) {
                this.modeSprite = GameUtil.loadSprite("/ui/moshi.sprite", "/ui/moshi.png");
            }
            this.modeSprite.setFrame(this.menuStart);
            if (this.scoreIcon == null) {
                this.scoreIcon = GameUtil.loadImage("/ui/gjf.png");
            }
            if (this.scoreBoard == null) {
                this.scoreBoard = GameUtil.loadImage("/ui/mbz.png");
            }
            this.menuIndex = 0;
            this.drawMode = 2;
            this.offsetX = MainCanvas.screenWidth / 2;
        }
        this.currentState = this.stateModeSelect;
    }
    
    private void handleKeys() {
        // While GameScreen.inputLocked is set, no key is consumed in any state, so presses wait
        // until it clears.
        if (GameScreen.inputLocked) {
            return;
        }
        if (this.currentState == this.stateMainMenu) {
            // Moves the selection back and wraps: from 0 it jumps to the last item, index 5.
            if (KeyMap.consumeKey(8200)) {
                if (this.menuIndex > 0) {
                    --this.menuIndex;
                }
                else {
                    this.menuIndex = this.menuItems.length - 1;
                }
                // Keeps the sprite frame equal to the selected index. When the sound row is
                // selected, it also switches the icon to the on or off frame that matches the
                // current volume.
                if (!MainCanvas.textMenus) {
                    if (this.menuSprite != null) {
                        this.menuSprite.setFrame(this.menuIndex);
                    }
                    if (this.menuItems[this.menuIndex].equals("\u00c2m thanh")) {
                        if (MainCanvas.musicVolume == 0) {
                            if (this.soundIconSprite != null) {
                                this.soundIconSprite.setFrame(this.menuItems.length * 2 + 1);
                            }
                        }
                        else if (this.soundIconSprite != null) {
                            this.soundIconSprite.setFrame(this.menuItems.length * 2);
                        }
                    }
                }
                return;
            }
            // Moves the selection forward and wraps, so from 5 it returns to 0.
            if (KeyMap.consumeKey(16896)) {
                if (this.menuIndex < this.menuItems.length - 1) {
                    ++this.menuIndex;
                }
                else {
                    this.menuIndex = 0;
                }
                if (!MainCanvas.textMenus) {
                    if (this.menuSprite != null) {
                        this.menuSprite.setFrame(this.menuIndex);
                    }
                    if (this.menuItems[this.menuIndex].equals("\u00c2m thanh")) {
                        if (MainCanvas.musicVolume == 0) {
                            if (this.soundIconSprite != null) {
                                this.soundIconSprite.setFrame(this.menuItems.length * 2 + 1);
                            }
                        }
                        else if (this.soundIconSprite != null) {
                            this.soundIconSprite.setFrame(this.menuItems.length * 2);
                        }
                    }
                }
                return;
            }
            // Confirm in the main menu. activateItem(0) decides the action from the selected
            // label.
            if (KeyMap.consumeKey(131136)) {
                this.activateItem(0);
            }
        }
        else if (this.currentState == this.stateModeSelect) {
            if (KeyMap.consumeKey(8200)) {
                // Wraps within menuStart to menuEnd - 1. In the non-compact range 1 to 2, going
                // back from 1 gives 2; in the compact range, the index stays 0.
                if (this.menuIndex > this.menuStart) {
                    --this.menuIndex;
                }
                else {
                    this.menuIndex = this.menuEnd - 1;
                }
                if (!MainCanvas.textMenus && this.modeSprite != null) {
                    this.modeSprite.setFrame(this.menuIndex);
                }
                return;
            }
            if (KeyMap.consumeKey(16896)) {
                if (this.menuIndex < this.menuEnd - 1) {
                    ++this.menuIndex;
                }
                else {
                    this.menuIndex = this.menuStart;
                }
                if (!MainCanvas.textMenus && this.modeSprite != null) {
                    this.modeSprite.setFrame(this.menuIndex);
                }
                return;
            }
            if (KeyMap.consumeKey(131136)) {
                this.activateItem(1);
            }
            else if (KeyMap.consumeKey(524288)) {
                this.menuIndex = 0;
                this.enterMainMenu();
            }
        }
        else if (this.currentState == this.stateSound) {
            // Either key sets the volume to 100 or 0, drops the sound prompt image and goes back
            // to the main menu.
            if (KeyMap.consumeKey(262144)) {
                MainCanvas.musicVolume = 100;
                this.soundImage = null;
                this.enterMainMenu();
            }
            else if (KeyMap.consumeKey(524288)) {
                MainCanvas.musicVolume = 0;
                this.soundImage = null;
                this.enterMainMenu();
            }
        }
        else if (this.currentState == this.stateHelp) {
            // Both text screens return to the main menu on the same key and call
            // GameUtil.hideOverlay.
            if (KeyMap.consumeKey(524288)) {
                this.currentState = this.stateMainMenu;
                GameUtil.hideOverlay();
            }
        }
        else if (this.currentState == this.stateAbout) {
            if (KeyMap.consumeKey(524288)) {
                this.currentState = this.stateMainMenu;
                GameUtil.hideOverlay();
            }
        }
        else if (this.currentState == this.stateBlank) {
            if (KeyMap.consumeKey(524288)) {
                this.currentState = this.stateMainMenu;
            }
            else if (KeyMap.consumeKey(262144)) {}
        }
        else if (this.currentState == this.stateExitConfirm) {
            // One key moves on to the download screen and the other cancels back to the main menu.
            if (KeyMap.consumeKey(524288)) {
                this.currentState = this.stateDownload;
            }
            else if (KeyMap.consumeKey(262144)) {
                this.currentState = this.stateMainMenu;
            }
        }
        else if (this.currentState == this.stateDownload) {
            if (KeyMap.consumeKey(524288)) {
                // Hands control back to MainCanvas by setting sceneState to 6. This menu does
                // nothing further in that case.
                MainCanvas.sceneState = 6;
            }
            else if (KeyMap.consumeKey(262144)) {
                this.openUrl("http://games-portal.example", true);
            }
        }
    }
    
    /**
     * Mode 0 carries out the selected main-menu label. Mode 1 starts the selected game mode.
     */
    private void activateItem(final int item) {
        if (item == 0) {
            // The first label switches to mode select with drawMode 1, so paint first runs
            // slide-out mode 1. That animation then hands off to the panel slide-in, using the
            // mode sprite and score images that enterMainMenu already loaded.
            if (this.menuItems[this.menuIndex].equals("B\u1eaft \u0111\u1ea7u tr\u1edd ch\u01a1i")) {
                this.currentState = this.stateModeSelect;
                this.menuIndex = 0;
                if (!MainCanvas.textMenus) {
                    this.drawMode = 1;
                    if (this.soundIconSprite != null) {
                        this.soundIconSprite.setFrame(this.menuItems.length);
                    }
                }
            }
            else if (this.menuItems[this.menuIndex].equals("Th\u00eam tr\u00f2 ch\u01a1i")) {
                this.openUrl("http://games-portal.example", true);
            }
            else if (this.menuItems[this.menuIndex].equals("\u00c2m thanh") || this.menuItems[this.menuIndex].equals("Thi\u1ebft l\u1eadp")) {
                // Toggles the volume between 0 and 100, updates the icon to frame 12 or 13 (for
                // six items) and applies the new level through MainCanvas.setMusicVolume.
                if (MainCanvas.musicVolume == 0) {
                    MainCanvas.musicVolume = 100;
                    if (!MainCanvas.textMenus && this.soundIconSprite != null) {
                        this.soundIconSprite.setFrame(this.menuItems.length * 2);
                    }
                }
                else {
                    MainCanvas.musicVolume = 0;
                    if (!MainCanvas.textMenus && this.soundIconSprite != null) {
                        this.soundIconSprite.setFrame(this.menuItems.length * 2 + 1);
                    }
                }
                MainCanvas.setMusicVolume(MainCanvas.musicVolume);
            }
            else if (this.menuItems[this.menuIndex].equals("Ch\u01a1i Loto") || this.menuItems[this.menuIndex].equals("Tr\u1ee3 gi\u00fap")) {
                this.currentState = this.stateHelp;
            }
            else if (this.menuItems[this.menuIndex].equals("V\u1ec1 tr\u00f2 ch\u01a1i") || this.menuItems[this.menuIndex].equals("Tr\u00ean")) {
                this.currentState = this.stateAbout;
            }
            else if (this.menuItems[this.menuIndex].equals("Tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i") || this.menuItems[this.menuIndex].equals("Tho\u00e1t")) {
                this.currentState = this.stateExitConfirm;
            }
            return;
        }
        if (item == 1) {
            // Clamps an index left below the range. For example, menuIndex 0 with menuStart 1
            // becomes 1.
            if (this.menuIndex < this.menuStart) {
                this.menuIndex = this.menuStart;
            }
            // Index 0 sets gameMode 2, index 1 sets gameMode 0, and any other index sets gameMode
            // 1 with default speed and a 3000 timer; the first two start the timer at 0.
            if (this.menuIndex == 0) {
                MainCanvas.gameMode = 2;
                GameScreen.timer = 0L;
            }
            else if (this.menuIndex == 1) {
                MainCanvas.gameMode = 0;
                GameScreen.timer = 0L;
            }
            else {
                MainCanvas.gameMode = 1;
                GameScreen.speed = GameScreen.defaultSpeed;
                GameScreen.timer = 3000L;
            }
            if (!MainCanvas.textMenus) {
                this.drawMode = 1;
            }
            // Frees the menu images before play. enterMainMenu reloads the title and menu sprite
            // if the menu is entered again, and drawArrows reloads the arrow.
            this.titleImage = null;
            this.menuSprite = null;
            this.arrowImage = null;
            // With drawMode 1, stateStartGame first runs paintSlide mode 3 to slide the panel out,
            // and only then starts the game.
            this.currentState = this.stateStartGame;
            this.menuIndex = 0;
            return;
        }
    }
    
    public final void openUrl(final String url, final boolean close) {
        // Stores the address and exit flag on MainCanvas and then stops the main loop. The close
        // argument is not read here.
        MainCanvas.exitUrl = url;
        MainCanvas.exitOnQuit = true;
        MainCanvas.stopRunning();
    }
    
    public void paint(final Graphics graphics) {
        // Resets the clip to the full screen every frame, because the slide and panel code narrows
        // it while drawing.
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        GameUtil.drawBackground(graphics, 0);
        if (this.currentState == this.stateMainMenu) {
            if (MainCanvas.textMenus) {
                if (this.titleImage != null) {
                    final int imageWidth = this.titleImage.getWidth();
                    // Anchor 20 is TOP|LEFT, so subtracting half the image width centres the title
                    // horizontally.
                    graphics.drawImage(this.titleImage, MainCanvas.screenWidth / 2 - imageWidth / 2, 0, 20);
                }
                this.paintMenuPanel(graphics, 0);
                this.handleKeys();
            }
            else {
                if (this.drawMode == 1) {
                    this.paintSlide(graphics, 0);
                }
                else {
                    if (this.titleImage != null) {
                        final int imageWidth = this.titleImage.getWidth();
                        graphics.drawImage(this.titleImage, MainCanvas.screenWidth / 2 - imageWidth / 2, 0, 20);
                    }
                    if (this.menuSprite != null) {
                        this.menuSprite.nextFrame();
                        this.menuSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight);
                    }
                    if (this.menuItems[this.menuIndex].equals("\u00c2m thanh") && this.soundIconSprite != null) {
                        this.soundIconSprite.nextFrame();
                        // offsetX is 0 once the slide-in ends, so the sound icon is drawn centred
                        // over the menu.
                        this.soundIconSprite.draw(graphics, MainCanvas.screenWidth / 2 + this.offsetX, MainCanvas.screenHeight);
                    }
                }
                this.handleKeys();
            }
        }
        else if (this.currentState == this.stateModeSelect) {
            if (this.drawMode == 1) {
                this.paintSlide(graphics, 1);
            }
            else if (this.drawMode == 2) {
                this.paintSlide(graphics, 2);
            }
            else {
                if (MainCanvas.textMenus) {
                    this.paintMenuPanel(graphics, 1);
                }
                else if (this.modeSprite != null) {
                    this.modeSprite.nextFrame();
                    if (!MenuScreen.compactLayout) {
                        // Limits drawing to a band that starts two rows above the centre. For
                        // example, a frame 90 high gives a row of 30, so on a 208-high screen the
                        // band starts at 104 - 60 - 5 = 39 and is 104 high.
                        final int rowHeight = this.modeSprite.getFrameHeight() / 3;
                        graphics.setClip(0, MainCanvas.screenHeight / 2 - rowHeight * 2 - 5, MainCanvas.screenWidth, MainCanvas.screenHeight / 2);
                    }
                    this.modeSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2);
                    graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                }
                // With compactLayout, menuEnd - 1 is 0, so index 0 is not below it and bestScore
                // is shown. In the non-compact range, index 1 shows lifeBestScore and index 2
                // shows bestScore.
                final int displayScore = (this.menuIndex < this.menuEnd - 1) ? MenuScreen.lifeBestScore : MenuScreen.bestScore;
                GameScreen.drawHud(graphics, 0, 1);
                if (MainCanvas.textMenus) {
                    graphics.drawString("T\u1ef7 l\u1ec7 cao \u0111i\u1ec3m cao nh\u1ea5t", 2, MainCanvas.screenHeight - MainCanvas.fontHeight * 2, 20);
                    graphics.drawString(displayScore + "", 2, MainCanvas.screenHeight - MainCanvas.fontHeight, 20);
                }
                else {
                    // Treats scoreBoard as ten equal-width cells, which drawBox uses to render the
                    // score string. The icon sits one board height above the board.
                    final int digitWidth = this.scoreBoard.getWidth() / 10;
                    final int height = this.scoreBoard.getHeight();
                    graphics.drawImage(this.scoreIcon, 8, MainCanvas.screenHeight - height * 2 - 6, 20);
                    GameUtil.drawBox(graphics, this.scoreBoard, displayScore + "", 8, MainCanvas.screenHeight - height - 5, digitWidth, height);
                }
                this.handleKeys();
            }
        }
        else if (this.currentState == this.stateStartGame) {
            // Runs the panel slide-out until paintSlide mode 3 sets drawMode back to 0. On the
            // following frame the else branch hands over to the game scene.
            if (this.drawMode == 1) {
                this.paintSlide(graphics, 3);
            }
            else {
                // Setting sceneState 1 and zeroing elapsedTime hands control to the game, and an
                // initial fruit is spawned through GameScreen.spawnFruit.
                MainCanvas.sceneState = 1;
                MainCanvas.elapsedTime = 0L;
                GameScreen.spawnFruit(1, 60, 60, 40, 40, 0);
            }
        }
        else if (this.currentState == this.stateSound) {
            if (MainCanvas.textMenus) {
                graphics.setColor(MainCanvas.whiteColor);
                graphics.drawString("\u00c2m thanh", MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 17);
            }
            else {
                if (this.soundImage == null) {
                    this.soundImage = GameUtil.loadImage("/ui/sound.png");
                }
                // Anchor 3 is HCENTER|VCENTER, which centres the sound prompt on the screen.
                graphics.drawImage(this.soundImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 3);
            }
            GameScreen.drawHud(graphics, 3, 2);
            this.handleKeys();
        }
        else if (this.currentState == this.stateHelp) {
            // Draws MainCanvas.hintText wrapped in a box inset 5 pixels from the sides.
            GameUtil.drawBox(graphics, MainCanvas.hintText, 5, 15, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 40, 20, MainCanvas.whiteColor);
            GameScreen.drawHud(graphics, 0, 1);
            this.handleKeys();
        }
        else if (this.currentState == this.stateAbout) {
            // Draws MainCanvas.creditsText in a slightly taller box than the help screen.
            GameUtil.drawBox(graphics, MainCanvas.creditsText, 5, 5, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 30, 20, MainCanvas.whiteColor);
            GameScreen.drawHud(graphics, 0, 1);
            this.handleKeys();
        }
        else if (this.currentState == this.stateBlank) {
            // In these three states, keys are handled before drawing, so a state change takes
            // effect in the same frame's next paint.
            this.handleKeys();
            this.paintBlank(graphics);
        }
        else if (this.currentState == this.stateExitConfirm) {
            this.handleKeys();
            this.paintExitConfirm(graphics);
        }
        else if (this.currentState == this.stateDownload) {
            this.handleKeys();
            this.paintDownload(graphics);
        }
        else if (this.currentState == this.stateIntro) {
            this.paintIntro(graphics);
            // Keys are read only once the intro reaches phase 1. The title countdown cannot be
            // skipped.
            if (this.introPhase == 1) {
                if (KeyMap.consumeKey(262144)) {
                    MainCanvas.musicVolume = 100;
                    // Drops the intro images and nulls titleImage so that enterMainMenu, reached
                    // after the loading animation, loads the menu title instead of keeping the
                    // intro's title image.
                    this.logoImage = this.soundImage = null;
                    this.introPhase = 0;
                    this.titleImage = null;
                    this.currentState = this.stateAnimation;
                }
                else if (KeyMap.consumeKey(524288)) {
                    MainCanvas.musicVolume = 0;
                    this.logoImage = this.soundImage = null;
                    this.introPhase = 0;
                    this.titleImage = null;
                    this.currentState = this.stateAnimation;
                }
            }
        }
        else if (this.currentState == this.stateAnimation) {
            // Plays the loading animation once. paintLoadingEffect itself moves on to the main
            // menu.
            this.paintLoadingEffect(graphics);
        }
    }
    
    /**
     * Text-menu rendering. Mode 0 draws the selected main-menu label, mode 1 lists the game modes,
     * and mode 2 draws the menu sprite with arrows.
     */
    private void paintMenuPanel(final Graphics graphics, final int mode) {
        if (mode == 0) {
            if (this.menuItems != null) {
                int color = 1048320;
                String suffix = "";
                // The sound row gets one of two suffixes, depending on whether musicVolume is 0.
                if (this.menuItems[this.menuIndex].equals("\u00c2m thanh")) {
                    if (MainCanvas.musicVolume == 0) {
                        suffix = "\u0110\u00f3ng";
                    }
                    else {
                        suffix = "M\u1edf";
                    }
                }
                // The label at index 1 is drawn in MainCanvas.redColor instead of the default
                // colour.
                if (this.menuItems[this.menuIndex].equals("Th\u00eam tr\u00f2 ch\u01a1i")) {
                    color = MainCanvas.redColor;
                }
                graphics.setColor(color);
                graphics.drawString(this.menuItems[this.menuIndex] + suffix, MainCanvas.screenWidth / 2, MainCanvas.screenHeight - MainCanvas.fontHeight * 2, 17);
            }
        }
        else if (mode == 1) {
            if (this.menuIndex < this.menuStart) {
                this.menuIndex = this.menuStart;
            }
            // Draws rows menuStart to 2 at their absolute positions (screenHeight / 6 + i *
            // fontHeight), so rows do not shift up when menuStart is 1. The selected row is red.
            for (int i = this.menuStart; i < 3; ++i) {
                int color = MainCanvas.whiteColor;
                String label = "";
                if (i == 0) {
                    label = "H\u01b0\u1edbng d\u1eabn";
                }
                else if (i == 1) {
                    label = "Life mode";
                }
                else if (i == 2) {
                    label = "Ch\u1ebf \u0111\u1ed9 th\u1eddi gian";
                }
                if (this.menuIndex == i) {
                    color = MainCanvas.redColor;
                }
                graphics.setColor(color);
                graphics.drawString(label, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 6 + i * MainCanvas.fontHeight, 17);
            }
        }
        else if (mode == 2 && this.menuItems != null) {
            if (this.menuSprite != null) {
                this.menuSprite.nextFrame();
                this.menuSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight * 3 / 4 + 15);
            }
            // Centres the arrows on the line three-quarters down the screen, 15 pixels above where
            // the sprite is anchored.
            this.drawArrows(graphics, MainCanvas.screenHeight * 3 / 4);
        }
    }
    
    public void drawArrows(final Graphics graphics, final int y) {
        // Loaded on first use, and reloaded after activateItem nulls it.
        if (this.arrowImage == null) {
            this.arrowImage = GameUtil.loadImage("/ui/arrow.png");
        }
        // The post-increment compares the old value. 0 becomes 1, 1 becomes 2, and 2 fails the
        // check to reset to 0.
        if (this.arrowFrame++ >= 2) {
            this.arrowFrame = 0;
        }
        // The left arrow sits 65 plus arrowFrame pixels left of centre. The right one is the same
        // image rotated 180 degrees (transform 3) at the mirrored position, so the two bounce
        // outward together.
        graphics.drawImage(this.arrowImage, MainCanvas.screenWidth / 2 - 65 - this.arrowFrame, y, 3);
        graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 3, MainCanvas.screenWidth / 2 + 65 + this.arrowFrame, y, 3);
    }
    
    /**
     * Each call draws one intro frame on black and advances introPhase on countdowns. paint
     * handles the keys for phase 1 separately.
     */
    private void paintIntro(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (this.introPhase == 0 || this.introPhase == 1) {
            if (this.titleImage == null) {
                this.titleImage = GameUtil.loadImage("/syspic/title.png");
            }
            if (this.logoImage == null) {
                this.logoImage = GameUtil.loadImage("/syspic/logo1.png");
                // The logo is loaded together with the 35-frame countdown that ends phase 0.
                this.frameTimer = 35;
            }
            final int imageWidth = this.titleImage.getWidth();
            graphics.drawImage(this.titleImage, MainCanvas.screenWidth / 2 - imageWidth / 2, 0, 20);
            if (this.introPhase == 1) {
                if (this.soundImage == null) {
                    this.soundImage = GameUtil.loadImage("/ui/sound.png");
                }
                graphics.drawImage(this.soundImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight * 3 / 4 - 20, 3);
                GameScreen.drawHud(graphics, 3, 2);
            }
            // The countdown ends only phase 0. In phase 1 the timer keeps decreasing unused while
            // paint waits for a key.
            if (--this.frameTimer < 0 && this.introPhase == 0) {
                this.introPhase = 1;
            }
        }
        else if (this.introPhase == 2) {
            // Phases 2 to 4 each load one image, show it for 35 frames, clear it and advance.
            // Phase 4 ends by calling enterMainMenu.
            if (this.logoImage == null) {
                this.logoImage = GameUtil.loadImage("/syspic/logo1.png");
                this.frameTimer = 35;
            }
            if (this.splashImage == null) {
                this.splashImage = GameUtil.loadImage("/syspic/sp3.png");
            }
            if (--this.frameTimer < 0) {
                this.introPhase = 3;
                this.logoImage = this.splashImage = null;
            }
            // Both images are nulled when the countdown expires, so this guard also stops the last
            // frame from calling getHeight on a null logo.
            if (this.splashImage != null) {
                graphics.drawImage(this.splashImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + this.logoImage.getHeight(), 3);
            }
        }
        else if (this.introPhase == 3) {
            if (this.logoImage == null) {
                this.logoImage = GameUtil.loadImage("/syspic/m8.png");
                this.frameTimer = 35;
            }
            if (--this.frameTimer < 0) {
                this.introPhase = 4;
                this.logoImage = null;
            }
        }
        else if (this.introPhase == 4) {
            if (this.logoImage == null) {
                this.logoImage = GameUtil.loadImage("/syspic/sp4.png");
                this.frameTimer = 35;
            }
            if (--this.frameTimer < 0) {
                this.introPhase = 0;
                this.logoImage = null;
                this.enterMainMenu();
            }
        }
        // Whatever logo the current phase holds is drawn centred, on top of the rest of the frame.
        if (this.logoImage != null) {
            graphics.drawImage(this.logoImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 3);
        }
    }
    
    /**
     * Plays effectSprite one frame per call on a black screen and enters the main menu once it
     * reaches its last frame.
     */
    private void paintLoadingEffect(final Graphics graphics) {
        if (MenuScreen.effectSprite == null) {
            MenuScreen.effectSprite = GameUtil.loadSprite("/syspic/gj.sprite", "/syspic/gj.png");
            // With a one-frame sprite this is 0, so the animation ends after the first frame is
            // drawn.
            MenuScreen.effectLastFrame = MenuScreen.effectSprite.getFrameCount() - 1;
        }
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        MenuScreen.effectSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2);
        MenuScreen.effectSprite.nextFrame();
        // Nulling the static sprite means a later run starts again from a newly loaded sprite.
        if (MenuScreen.effectSprite.getFrameIndex() >= MenuScreen.effectLastFrame) {
            MenuScreen.effectSprite = null;
            this.enterMainMenu();
        }
    }
    
    /**
     * Black screen with white text (-1 is 0xFFFFFFFF). Three lines are stacked one fontHeight
     * apart with bottom-centre anchor 33, and two softkey labels sit in the bottom corners
     * (anchors 20 and 24).
     */
    private void paintDownload(final Graphics graphics) {
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(-1);
        final int line1Y = MainCanvas.screenHeight / 2 - 25;
        if (this.downloadImage == null) {
            this.downloadImage = GameUtil.loadImage("/syspic/b.png");
        }
        graphics.drawImage(this.downloadImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 3);
        graphics.drawString("T\u1ea3i v\u1ec1 mi\u1ec5n ph\u00ed", MainCanvas.screenWidth / 2, line1Y, 33);
        final int line2Y = line1Y + MainCanvas.fontHeight;
        graphics.drawString("Game Free!", MainCanvas.screenWidth / 2, line2Y, 33);
        final int line3Y = line2Y + MainCanvas.fontHeight;
        graphics.drawString("T\u1ea3i game free n\u00e0o!", MainCanvas.screenWidth / 2, line3Y, 33);
        graphics.drawString("T\u1ea3i v\u1ec1", 2, MainCanvas.screenHeight - MainCanvas.fontHeight - 2, 20);
        graphics.drawString("Tho\u00e1t", MainCanvas.screenWidth - 2, MainCanvas.screenHeight - MainCanvas.fontHeight - 2, 24);
    }
    
    /**
     * Same layout as the download screen: one centred question and a label in each bottom corner.
     */
    private void paintExitConfirm(final Graphics graphics) {
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(-1);
        graphics.drawString("Tho\u00e1t game?", MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 33);
        graphics.drawString("Ko", 2, MainCanvas.screenHeight - MainCanvas.fontHeight - 2, 20);
        graphics.drawString("Ok", MainCanvas.screenWidth - 2, MainCanvas.screenHeight - MainCanvas.fontHeight - 2, 24);
    }
    
    /**
     * Clears to black and leaves the colour set to white for anything drawn afterwards.
     */
    private void paintBlank(final Graphics graphics) {
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(-1);
    }
    
    // mode 0/1: menu items slide in/out one by one; mode 2/3: mode panel slides in/out
    private void paintSlide(final Graphics graphics, final int mode) {
        // Each menu row is 30 pixels high, so six items give a 180-pixel strip at the bottom of
        // the screen.
        final int stripHeight = this.menuItems.length * 30;
        if (mode == 0) {
            // Even rows enter from the right and odd rows from the left, moving 40 pixels per
            // frame. When a row reaches 0, the offset jumps to the far side for the next row. If
            // slideIndex is left at -1, the odd branch runs, since -1 % 2 is -1 in Java; with
            // offsetX at half the width, it resets and steps to 0.
            if (this.slidePhase == 1) {
                if (this.slideIndex % 2 == 0) {
                    if (this.offsetX > 0) {
                        this.offsetX -= 40;
                    }
                    else {
                        this.offsetX = -MainCanvas.screenWidth / 2;
                        ++this.slideIndex;
                    }
                }
                else if (this.offsetX < 0) {
                    this.offsetX += 40;
                }
                else {
                    this.offsetX = MainCanvas.screenWidth / 2;
                    ++this.slideIndex;
                }
                // Points the icon at the slide frame of the row in motion, frame 6 + slideIndex
                // for six items.
                if (this.slideIndex < this.menuItems.length && this.soundIconSprite != null) {
                    this.soundIconSprite.setFrame(this.slideIndex + this.menuItems.length);
                }
                // Reveals only rows that have already arrived. For example, slideIndex 2 shows the
                // top 60 pixels of the 180-pixel strip.
                graphics.setClip(0, MainCanvas.screenHeight - stripHeight, MainCanvas.screenWidth, stripHeight / this.menuItems.length * this.slideIndex);
                if (this.menuSprite != null) {
                    this.menuSprite.nextFrame();
                    this.menuSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight);
                }
                // After the last row arrives, the title starts a quarter-screen above its final
                // place and drops 20 pixels per frame.
                if (this.slideIndex == this.menuItems.length) {
                    this.offsetX = MainCanvas.screenHeight / 4;
                    this.slidePhase = 2;
                }
                else {
                    graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    if (this.soundIconSprite != null) {
                        this.soundIconSprite.nextFrame();
                        this.soundIconSprite.draw(graphics, MainCanvas.screenWidth / 2 + this.offsetX, MainCanvas.screenHeight);
                    }
                }
            }
            else if (this.slidePhase == 2) {
                if (this.offsetX > 0) {
                    this.offsetX -= 20;
                }
                else {
                    // The title is in place, so the menu becomes static and the phase is reset for
                    // the next transition.
                    this.offsetX = 0;
                    this.slidePhase = 1;
                    this.drawMode = 0;
                }
                if (this.titleImage != null) {
                    final int imageWidth = this.titleImage.getWidth();
                    graphics.drawImage(this.titleImage, MainCanvas.screenWidth / 2 - imageWidth / 2, 0 - this.offsetX, 20);
                }
                if (this.menuSprite != null) {
                    this.menuSprite.nextFrame();
                    this.menuSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight);
                }
            }
        }
        else if (mode == 1) {
            if (this.slidePhase == 1) {
                // Slide-out first lifts the title 20 pixels per frame until it is a quarter-screen
                // up, then removes rows from the last upward.
                if (this.offsetX < MainCanvas.screenHeight / 4) {
                    this.offsetX += 20;
                }
                else {
                    this.offsetX = 0;
                    this.slidePhase = 2;
                    this.slideIndex = this.menuItems.length - 1;
                }
                if (this.titleImage != null && this.slidePhase != 2) {
                    final int imageWidth = this.titleImage.getWidth();
                    graphics.drawImage(this.titleImage, MainCanvas.screenWidth / 2 - imageWidth / 2, 0 - this.offsetX, 20);
                }
                if (this.menuSprite != null) {
                    this.menuSprite.nextFrame();
                    this.menuSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight);
                }
            }
            else if (this.slidePhase == 2) {
                // Rows leave 45 pixels per frame, even ones to the right and odd ones to the left.
                // slideIndex counts down to -1.
                if (this.slideIndex % 2 == 0) {
                    if (this.offsetX < MainCanvas.screenWidth / 2) {
                        this.offsetX += 45;
                    }
                    else {
                        this.offsetX = 0;
                        --this.slideIndex;
                    }
                }
                else if (this.offsetX > -MainCanvas.screenWidth / 2) {
                    this.offsetX -= 45;
                }
                else {
                    this.offsetX = 0;
                    --this.slideIndex;
                }
                if (this.slideIndex < this.menuItems.length && this.soundIconSprite != null) {
                    this.soundIconSprite.setFrame(this.slideIndex + this.menuItems.length);
                }
                // Shows only the rows above the one leaving. At slideIndex 0 the clip height is 0.
                graphics.setClip(0, MainCanvas.screenHeight - stripHeight, MainCanvas.screenWidth, stripHeight / this.menuItems.length * this.slideIndex);
                if (this.menuSprite != null) {
                    this.menuSprite.nextFrame();
                    this.menuSprite.draw(graphics, MainCanvas.screenWidth / 2, MainCanvas.screenHeight);
                }
                // Once every row is gone, this frees the menu sprites and starts the panel
                // slide-in (mode 2) from half a screen right and 50 pixels left.
                if (this.slideIndex < 0) {
                    this.offsetX = 0;
                    this.slidePhase = 1;
                    this.offsetX = MainCanvas.screenWidth / 2;
                    this.drawMode = 2;
                    this.offsetY = 50;
                    this.soundIconSprite = this.menuSprite = null;
                }
                else {
                    graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    if (this.soundIconSprite != null) {
                        this.soundIconSprite.nextFrame();
                        this.soundIconSprite.draw(graphics, MainCanvas.screenWidth / 2 + this.offsetX, MainCanvas.screenHeight);
                    }
                }
            }
        }
        else if (mode == 2) {
            // Moves the panel in 30 pixels per frame and the score 10 per frame. On a 176-wide
            // screen, offsetX goes 88, 58, 28, -2, 0, and offsetY reaches 0 at the same time.
            if (this.offsetX > 0) {
                this.offsetX -= 30;
            }
            else {
                this.offsetX = 0;
            }
            if (this.offsetY > 0) {
                this.offsetY -= 10;
            }
            else {
                this.offsetY = 0;
            }
            // The static branch of paint takes over only when both offsets have settled.
            if (this.offsetX == 0 && this.offsetY == 0) {
                this.drawMode = 0;
            }
            if (this.modeSprite != null) {
                this.modeSprite.nextFrame();
                if (!MenuScreen.compactLayout) {
                    final int rowHeight = this.modeSprite.getFrameHeight() / 3;
                    graphics.setClip(0, MainCanvas.screenHeight / 2 - rowHeight * 2 - 5, MainCanvas.screenWidth, MainCanvas.screenHeight / 2);
                }
                this.modeSprite.draw(graphics, MainCanvas.screenWidth / 2 + this.offsetX, MainCanvas.screenHeight / 2);
                graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            }
            final int digitWidth = this.scoreBoard.getWidth() / 10;
            final int height = this.scoreBoard.getHeight();
            final int displayScore = (this.menuIndex == 0) ? MenuScreen.lifeBestScore : MenuScreen.bestScore;
            // At offsetY 50 the score icon starts at x = -42 and slides to 8.
            graphics.drawImage(this.scoreIcon, 8 - this.offsetY, MainCanvas.screenHeight - height * 2 - 6, 20);
            GameUtil.drawBox(graphics, this.scoreBoard, displayScore + "", 8 - this.offsetY, MainCanvas.screenHeight - height - 5, digitWidth, height);
        }
        else if (mode == 3) {
            // Reverse of mode 2: the panel moves out to half the width and the score moves left to
            // 50 pixels.
            if (this.offsetX < MainCanvas.screenWidth / 2) {
                this.offsetX += 30;
            }
            else {
                this.offsetX = MainCanvas.screenWidth / 2;
            }
            if (this.offsetY < 50) {
                this.offsetY += 10;
            }
            else {
                this.offsetY = 50;
            }
            // At both limits, this resets the offsets and frees the panel images. Nothing is drawn
            // on this frame, and the next paint starts the game.
            if (this.offsetX == MainCanvas.screenWidth / 2 && this.offsetY == 50) {
                this.drawMode = 0;
                this.offsetX = 0;
                this.offsetY = 0;
                this.modeSprite = null;
                this.scoreBoard = this.scoreIcon = null;
            }
            else {
                if (this.modeSprite != null) {
                    this.modeSprite.nextFrame();
                    if (!MenuScreen.compactLayout) {
                        final int rowHeight = this.modeSprite.getFrameHeight() / 3;
                        graphics.setClip(0, MainCanvas.screenHeight / 2 - rowHeight * 2 - 5, MainCanvas.screenWidth, MainCanvas.screenHeight / 2);
                    }
                    this.modeSprite.draw(graphics, MainCanvas.screenWidth / 2 + this.offsetX, MainCanvas.screenHeight / 2);
                    graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                }
                final int digitWidth = this.scoreBoard.getWidth() / 10;
                final int height = this.scoreBoard.getHeight();
                graphics.drawImage(this.scoreIcon, 8 - this.offsetY, MainCanvas.screenHeight - height * 2 - 6, 20);
                GameUtil.drawBox(graphics, this.scoreBoard, ((this.menuIndex == 0) ? MenuScreen.lifeBestScore : MenuScreen.bestScore) + "", 8 - this.offsetY, MainCanvas.screenHeight - height - 5, digitWidth, height);
            }
        }
    }
    
    static {
        // Defaults to the compact single-row mode select. compactLayout is public, so other code
        // can change it before enterMainMenu runs.
        MenuScreen.compactLayout = true;
        MenuScreen.effectSprite = null;
        MenuScreen.effectLastFrame = 0;
    }
}
