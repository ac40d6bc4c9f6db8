/*
 * Slides an image leftward across the map from 300 units right of anchor while the player waits,
 * then hands control back. start loads the image, sets speed remaining to 15 and clears the
 * player's action. update moves the image by remaining each frame and lowers it by one whenever
 * accum reaches 20. At zero, direction flips, so the image speeds away again; the player is placed
 * at the image's x and anchor.y, the camera is unlocked and a tutorial step may begin. The slide
 * ends once the image passes the camera's left edge. side and direction are static, so all
 * instances share them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideAnimation {
    private int posX;
    private int posY;
    private int remaining;
    private int delay;
    private int accum;
    private static byte direction;
    private static byte side;
    public static Point anchor;
    public static boolean active = false;
    private static boolean endTriggered = false;
    private Image icon;

    public final void start(byte side) {
        // start itself sets the player's action to -1, so a second start is refused until that
        // action changes.
        if (active || GameMidletNothing.player.currentAction == -1) return;
        ImageLoader.openArchive(Strings.slideImageSet);
        icon = ImageLoader.load("839");
        ImageLoader.closeArchive();
        SlideAnimation.side = side;
        // For side 1 the camera jumps to 300 px left of anchor, less half the screen width.
        if (side == 1) {
            (Camera.getInstance()).x = (Camera.getInstance()).targetX = anchor.x * View.scale - Display.centerX - 300;
        }
        // Image baseline: the bottom of the map, plus the bar height in map units when sizeLevel
        // is nonzero.
        posY = MapView.height * MapView.cellSize + (Display.sizeLevel != 0 ? Display.barHeight : 0) / View.scale;
        posX = anchor.x + 300;
        delay = 15;
        remaining = 15;
        accum = 0;
        direction = 1;
        active = true;
        GameMidletNothing.player.setAction((byte) -1);
        Camera.locked = true;
        endTriggered = false;
        if (SlideAnimation.side == 1) {
            GameMidletNothing.player.frozen = true;
        }
    }

    public final void update() {
        // This reduces to side == -1 && direction == -1 && !endTriggered, so it fires once per
        // slide, after the image has stopped and turned.
        if ((direction == 1 && side == 1 || direction == -1 && side == -1) && side == -1 && !endTriggered) {
            PlayerCommands.getInstance().setScreen(8);
            GameMidletNothing.player.frozen = true;
            endTriggered = true;
        }
        posX -= remaining;
        // At the start, |15 - 15/2| = 8 per frame, so remaining drops one step about every third
        // frame while posX falls by 15 each frame.
        accum += MathUtil.abs(delay - remaining / 2);
        if (accum >= 20) {
            accum = 0;
            remaining -= direction;
            // At zero, direction -1 makes remaining grow again, with delay 8 pacing the speed-up.
            if (remaining == 0) {
                direction = -1;
                delay = 8;
                GameMidletNothing.player.moveTo(posX, anchor.y);
                GameMidletNothing.player.setAction((byte) 0);
                Camera.locked = false;
                GameMidletNothing.player.frozen = false;
                if (Display.tutorialActive) {
                    if (MapView.currentLevel == 9) {
                        (Display.tutorial = new TutorialScreen()).begin();
                    } else if (MapView.currentLevel == 25) {
                        (Display.tutorial = new TutorialScreen()).showHintStep(RegionScreen.instance);
                    } else if (MapView.currentLevel == 13 && TutorialScreen.aboutStep < 8) {
                        (Display.tutorial = new TutorialScreen()).resume();
                    }
                }
            }
        }
        // The slide ends when posX + 58, scaled, is left of the camera's x. Side -1 also closes
        // all dialogs then.
        if ((posX + 58) * View.scale < (Camera.getInstance()).x) {
            active = false;
            if (side == -1) {
                Display.closeAllDialogs();
            }
        }
    }

    public final void paint(Graphics g) {
        int yOffset = 0;
        // Bobs the image by 1 for three frames in every six while it is still moving.
        if (remaining > 1) {
            yOffset = (Display.frameCount % 6 < 3) ? 1 : 0;
        }
        // Anchor 17 is TOP | HCENTER. Subtracting the image height puts its bottom edge on posY.
        g.drawImage(icon, posX * View.scale, (posY + yOffset) * View.scale - icon.getHeight(), 17);
    }
}
