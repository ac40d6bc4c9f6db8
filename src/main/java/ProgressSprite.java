/*
 * Plot sprite that draws a crop at its growth stage. For the plot under the selected tile it also
 * draws a status card above it: a green progress bar, a remaining-time or ready text, a yellow
 * growth bar, and shield and bonus icons. Nothing is drawn when typeId is -1 or when the plot lies
 * outside the camera's horizontal window. The badges and card are skipped once the plot is past
 * its harvest window, has been harvested by the owner, or has negative time left.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressSprite extends SpriteObject {

    public int tileX;
    public int tileY;
    public int typeId;
    public short timeLeft;
    public long startTime;
    /** 20 once a visitor took from the ripe plot, 100 once the owner harvested it; 0 otherwise. */
    public byte harvestMark;
    public boolean hasBonus;
    public boolean hasShield;
    public int stage;
    public byte progress;
    public byte flags;
    public int imageId;
    /** Weeds or pests: the plot needs the fix of FarmScreen action 1. */
    public boolean flagged;

    public final void paint(Graphics graphics) {
        if (typeId == -1) {
            return;
        }
        // Skips the plot when it lies more than 10 pixels beyond the left or right edge of the
        // camera's view.
        if (((posX * GameObject.unitSize) < (Camera.getInstance().x -
                10)) ||
                ((this.tileX * GameObject.unitSize) > (Camera.getInstance().x +
                        Display.width +
                10))) {
            return;
        }

        TreeInfo treeInfo = FarmAvatarStore.getTreeInfo(this.typeId);

        treeInfo.paint(graphics, this.stage, posX * GameObject.unitSize,
                posY * GameObject.unitSize, 33);
        // Grow time plus harvest time, in minutes; e.g. growHours 2 and harvestTime 1 give 180, so
        // a timeLeft of 181 hides the extras.
        if ((this.timeLeft > ((treeInfo.growHours * 60) + treeInfo.harvestTime *
                60)) || (this.harvestMark == 100) || (this.timeLeft< 0)) {
            return;
        }

        if (this.hasShield) {
            graphics.drawImage(FarmScreen.tileImages[1],
                    (posX + 5) * GameObject.unitSize,
                    (posY - 2) * GameObject.unitSize, 3);
        }

        if (this.hasBonus) {
            graphics.drawImage(FarmScreen.tileImages[0],
                    (posX - 7) * GameObject.unitSize,
                    posY * GameObject.unitSize, 3);
        }

        int i;
        int j;
        int k;
        int m;
        // Pixel origin of the selected tile: tiles are 24 units wide, times unitSize.
        int i1 = (i = FarmScreen.selectedTile.x) * 24 *
                GameObject.unitSize;
        int i2 = (j = FarmScreen.selectedTile.y) * 24 *
                GameObject.unitSize;
        // The status card is drawn only for the plot at the selected tile.
        if ((this.tileX == i) && (this.tileY == j)) {
            treeInfo.paint(graphics, 7, i1 -
                    3, i2 -
                    (40 * GameObject.unitSize), 33);
            graphics.setColor(1);
            graphics.fillRect(i1 -
                    (4 * GameObject.unitSize), i2 -
                    (38 * GameObject.unitSize),
                    31 * GameObject.unitSize,
                    5 * GameObject.unitSize);
            graphics.setColor(65280);
            // The green fill is the progress percent scaled to 30 units; e.g. progress 50 gives
            // 15.
            graphics.fillRect(i1 -
                    (3 * GameObject.unitSize), i2 -
                    (37 * GameObject.unitSize),
                    (this.progress * 30 / 100) * GameObject.unitSize,
                    3 * GameObject.unitSize);
            graphics.setColor(2512938);
            graphics.drawRect(i1 -
                    (4 * GameObject.unitSize), i2 -
                    (38 * GameObject.unitSize),
                    31 * GameObject.unitSize,
                    4 * GameObject.unitSize);

            // Seconds of growth left, clamped at zero and shown as hours:minutes; e.g. 3725 gives
            // "1:2", since minutes are not zero-padded.
            long l =
                    (((treeInfo.growHours) * 60) * 60) -
                    this.startTime;
            long l1 = (((treeInfo.growHours) * 60) - this.timeLeft);
            String s = "";

            if (l < 0L) {
                l = 0L;
            }

            long l2 = ((l / 60L) / 60L),
                    l3 = ((l / 60L) % 60L);

            s = new StringBuffer(String.valueOf(s)).append(l2).append(":").append(l3).toString();
            // Grow minutes minus timeLeft. At or below zero the text becomes the ready text, or
            // the stage-ready text if harvestMark is set.
            if (l1 <= 0L) {
                s = Strings.readyText;
                if (this.harvestMark > 0) {
                    s = Strings.stageReadyText;
                }
            }
            Display.font.drawText(graphics, s, i1 +
                    (5 * GameObject.unitSize), i2 -
                    (49 * GameObject.unitSize), 0);

            // Yellow bar width: timeLeft as a percent of grow minutes, scaled to 30 and held to
            // 1..29; e.g. growHours 2 and timeLeft 60 give 50%, then 15. It is set to the full 30
            // when timeLeft exceeds the grow minutes.
            m =
                    (this.timeLeft * 100 /
                    ((treeInfo.growHours) * 60)) * 30 /
                    100;
            if (m == 0) {
                m = 1;
            }
            if (m >= 30) {
                m = 29;
            }

            if ((((treeInfo.growHours) * 60) - this.timeLeft) <
                    0) {
                m = 30;
            }

            graphics.setColor(1);
            graphics.fillRect(i1 -
                    (4 * GameObject.unitSize), i2 -
                    (32 * GameObject.unitSize),
                    31 * GameObject.unitSize,
                    5 * GameObject.unitSize);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(i1 -
                    (3 * GameObject.unitSize), i2 -
                    (31 * GameObject.unitSize), m *
                    GameObject.unitSize,
                    3 * GameObject.unitSize);
            graphics.setColor(2512938);
            graphics.drawRect(i1 -
                    (4 * GameObject.unitSize), i2 -
                    (32 * GameObject.unitSize),
                    31 * GameObject.unitSize,
                    4 * GameObject.unitSize);

            // k records that a shield icon is drawn, so the bonus icon shifts 6 units left. The
            // shield itself moves 6 units right when a bonus is present.
            k = 0;

            if (this.hasShield) {
                k = 1;
                FarmScreen.wgSprite.drawIcon(1, i1 +
                        ((5 + (this.hasBonus ? 6 : 0)) *
                        GameObject.unitSize), i2 -
                        (22 * GameObject.unitSize), 0,
                        graphics);
            }

            if (this.hasBonus) {
                FarmScreen.wgSprite.drawIcon(0, i1 +
                        ((4 - (k * 6)) * GameObject.unitSize), i2 -
                        (22 * GameObject.unitSize), 0,
                        graphics);
            }
        }
    }
}
