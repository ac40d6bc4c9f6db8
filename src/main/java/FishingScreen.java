import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fishing over the world screen: the cast, the key pictures of a bite and the keys answered.
 *
 */
public final class FishingScreen extends FullScreen {
    /** 类实例 */
    private static FishingScreen instance;
    /** 连招字符串 */
    byte[] inputSequence;
    /**
     * The local player's line. Its active and finished flags gate all key capture here.
     */
    FishingLine progressBar;
    /** 按键图片 */
    Image[] frames;
    /** 按键X坐标*/
    int barX;
    /** 按键Y坐标*/
    int barY;
    /** 当前按键序号 */
    int inputIndex;
    /** 输入时间记录*/
    long lastInputTime;
    /** 惩罚倒计时*/
    int penaltyTimer;
    /** 画面*/
    public Image chopImage;
    /** 动画*/
    public SpriteSheet sprite;
    int cooldown = 0;
    int lastKeyFrame = 0;
    /** The soft key that casts (the centre key while no line is out). */
    MenuItem activeButton;
    /** The phase of the fishing: 0 the line is out or in, 1 a fish bites, 2 the key pictures. */
    int mode;
    /** Frames of the fish sheet: a fish at the float, a fish on the line. */
    int baseIndex = 0;
    int homeIndex = 1;
    /** The fish frame shown after a reset, and the one it returns to: none. */
    int viewIndex = -1;
    int defaultView = -1;

    /** 确定按键对象*/
    MenuItem confirmButton = new MenuItem(Strings.confirmLabel, 0);
    /** 取消按钮对象*/
    MenuItem cancelButton = new MenuItem(Strings.cancelLabel, 2);
    /** 帮助按钮对象*/
    MenuItem helpButton = new MenuItem(Strings.help, 1);

    /**
     * 获得类实例
     * @return
     */
    public static FishingScreen getInstance() {
        // Created on first use; the constructor loads the battle pictures.
        if (instance == null) {
            instance = new FishingScreen();
        }
        return instance;
    }

    /**
     * 按键事件
     * @param key 按键
     */
    public final void onInput(int key) {
        // Keys are captured only while the bar runs; after it finishes or stops, input goes back
        // to the world.
        if (progressBar.active && !progressBar.finished) {
            switch (key) {
                case 50:
                case 52:
                case 54:
                case 56:
                    // 50, 52, 54 and 56 are the character codes of 2, 4, 6 and 8, so key - 48
                    // gives the digit slot.
                    Display.keyStates[key - 48] = true;
                    break;
            }
        } else {
            World.getInstance().onInput(key);
        }
    }

    /**
     * 按键处理
     */
    public final void processInput() {
        if (progressBar.active && !progressBar.finished) {
            // The else-if chain records at most one direction per call; digits 2, 4, 6, 8 become
            // codes 2, 1, 3, 4.
            if (Display.isKeyPressed(2)) {
                recordInput(2);
            } else if (Display.isKeyPressed(4)) {
                recordInput(1);
            } else if (Display.isKeyPressed(6)) {
                recordInput(3);
            } else if (Display.isKeyPressed(8)) {
                recordInput(4);
            }
        }
        // The soft keys are handled after the direction, in the same call.
        super.processInput();
    }

    /**
     * 输入处理
     * @param key 按键
     */
    private void recordInput(int key) {
        // Read by paint for the 50 ms highlight.
        lastInputTime = System.currentTimeMillis();
        // Presses past the end are not stored but still advance inputIndex, so the finish check
        // below still fires.
        if (inputIndex < inputSequence.length) {
            // inputSequence must be set before the bar runs. reset leaves it null.
            inputSequence[inputIndex] = (byte) key;
        }
        inputIndex++;
        // Outside hero state 2 every press resets the bar and starts a two-update penalty.
        if (GameMidletNothing.player.state != 2) {
            progressBar.setState(0);
            penaltyTimer = 2;
        }
        // Reaching the full length ends the combo once: finished stops further capture and the
        // recorded sequence is reported.
        if (inputIndex >= inputSequence.length) {
            progressBar.setState(0);
            progressBar.finished = true;
            // Reported once, because finished stops any further capture.
            EventManager.getInstance().onComboResult(true, inputSequence);
            Display.refresh();
        }
    }

    /**
     * 取消按钮事件
     */
    protected final void onCancel() {
        // The player is stopped before being knocked back.
        GameMidletNothing.player.stop();
        if (GameMidletNothing.player.facing == 0) {
            // Knocks the hero back 18 units, to the left when direction is 0, and 10 units up.
            GameMidletNothing.player.posX -= 18;
        } else {
            GameMidletNothing.player.posX += 18;
        }
        GameMidletNothing.player.posY -= 10;
        // Shake length is a tenth of fps, e.g. 3 at 30 fps.
        Camera.shake(Display.fps / 10);
        // Takes the local line out of the world's sprites.
        World.sprites.removeElement(progressBar);
        // The spot is left: Select opens the in-world menu again.
        MapView.selectedUnit = null;
        World.getInstance().resume();
    }

    /**
     * 按钮事件
     * @param buttonType 按钮类型
     * @param key 按键
     */
    public final void onAction(int buttonType, int key) {
        switch (buttonType) {
            case 0: // "确定"
                // Confirm runs the common tail below: the resume check, event 82, and the refresh.
                break;
            case 1: // "帮助"
                // Help cancels the current event, then runs the same tail as Confirm, so event 82
                // starts a new cast.
                EventManager.getInstance().cancel();
                Display.refresh();
                break;
            case 2: // "取消"
                onCancel();
                EventManager.getInstance().cancel();
                // Returns before the tail, so Cancel never triggers event 82.
                return;
            default:
                return;
        }

        // Hero states 2 and 13 keep the world paused; any other state resumes it.
        if (GameMidletNothing.player.state != 2 && GameMidletNothing.player.state != 13) {
            World.getInstance().resume();
        }
        EventManager.getInstance().trigger((byte) 82);
        EventManager.getInstance().run();
        Display.refresh();
        // Clearing the active button stops the same action from running again.
        activeButton = null;
        centerCommand = activeButton;
    }

    /**
     * 构造方法
     */
    public FishingScreen() {
        progressBar = new FishingLine();
        inputIndex = 0;
        activeButton = confirmButton;
        centerCommand = activeButton;
        // Field initialisers run before this body, so this is -1: no fish frame is shown.
        selectedIndex = defaultView;
        // The pack stays open only while these two pictures load.
        ImageLoader.open(Strings.battlePack);
        chopImage = ImageLoader.loadImage("cucphao");
        // Frame size grows with the layout scale, e.g. 28 by 28 at scale 2.
        sprite = SpriteSheet.load("ca", 14 * View.scale, 14 * View.scale);
        ImageLoader.close();
    }

    /**
     * 游戏更新
     */
    public final void update() {
        // The world keeps running under the fishing.
        World.getInstance().update();
        // The key bar runs from the key pictures (mode 2) until the answer is in.
        progressBar.active = mode == 2;
        if (progressBar.active && !progressBar.finished && GameMidletNothing.player.state == 2) {
            // The timer drops once per update; the bar returns to state 1 only when it goes below
            // zero, e.g. three updates after a penalty of 2.
            penaltyTimer--;
            if (penaltyTimer < 0) {
                penaltyTimer = 0;
                progressBar.setState(1);
            }
        }
    }

    /**
     * 绘图函数
     * @param g 画刷
     */
    public final void paint(Graphics g) {
        World.getInstance().paintScene(g);
        if (progressBar.active && !progressBar.finished) {
            Graphics graphics = g;
            FishingScreen battle = this;
            Display.paintOverlay(graphics);
            graphics.translate(-Camera.getInstance().x, -Camera.getInstance().y);
            graphics.setColor(8575990);
            // With no key pictures, or the index past the last one, no key box is drawn.
            if (battle.frames != null && battle.inputIndex < battle.frames.length) {
                // The highlight colour shows for 50 ms after a press, then the idle colour
                // returns.
                if (System.currentTimeMillis() - battle.lastInputTime > 50L) {
                    graphics.setColor(1423411);
                } else {
                    graphics.setColor(15612731);
                }

                // The box is one pixel larger than the frame on each side; only barY is multiplied
                // by the scale, barX is used as is.
                graphics.fillRoundRect(battle.barX - 1, battle.barY * View.scale - 1, battle.frames[battle.inputIndex].getWidth() + 2, battle.frames[battle.inputIndex].getHeight() + 2, 5, 5);
                graphics.drawImage(battle.frames[battle.inputIndex], battle.barX, battle.barY * View.scale, 0);
            }
        }
        super.paint(g);
    }

    public final void onViewportChanged(int cameraX, int cameraY) {
    }

    /**
     * 检出精灵
     * @param type 精灵类型
     * @return
     */
    public static FishingLine findSprite(int type) {
        for (int i = 0; i < World.sprites.size(); ++i) {
            FishingLine sprite;
            // Every element is cast to FishingLine, so a sprite of any other class here throws.
            if ((sprite = (FishingLine) World.sprites.elementAt(i)).village.id == type) {
                return sprite;
            }
        }
        // Null when no sprite has the type; callers must check.
        return null;
    }

    /** The keys of the fishing: the world screen's per-frame hook runs the simulation (update). */
    public final void tick() {
        // Only the keys run here; update runs the simulation.
        processInput();
    }

    public final void handleCommand(int buttonType, int key) {
        onAction(buttonType, key);
    }

    /** Shows the fishing, ready for a cast: Confirm casts, Help casts again, Cancel leaves. */
    public final void show() {
        // reset puts Confirm back in the centre before the side soft keys are set.
        reset();
        leftCommand = helpButton;
        rightCommand = cancelButton;
        super.show();
    }

    /**
     * Moves to a phase (a bite is phase 1) with the key count from a given index. The fish on the
     * line has its picture asked for now, so the catch (0x55) can show it.
     */
    public final void advance(int phase, int index) {
        // The key box then shows the picture at this index.
        mode = phase;
        inputIndex = index;
        // The cast keeps only the low 16 bits of the fish id.
        Sprite fish = FrameLoader.getSprite((short) progressBar.targetId);
        if (fish != null) {
            FrameLoader.getFrame(fish.frame);
        }
        Display.refresh();
    }

    /** Ready for the next cast: no key pictures, no answer, no fish shown, Confirm back. */
    public final void reset() {
        mode = 0;
        inputIndex = 0;
        frames = null;
        inputSequence = null;
        progressBar.finished = false;
        progressBar.active = false;
        // viewIndex is -1, so no fish frame is shown.
        selectedIndex = viewIndex;
        activeButton = confirmButton;
        centerCommand = activeButton;
    }

    /** The line of a player, by the player's id. */
    public static FishingLine findLine(int playerId) {
        return findSprite(playerId);
    }
}
