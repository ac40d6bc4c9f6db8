/*
 * Menu item that paints a player's profile: the player figure with an optional pet beside it, then
 * lines for the header, attack and defense bonuses, a scrolling text line and, when set, a slot
 * description. Each line sits lineHeight below the last, so paintY grows only for lines actually
 * drawn and later lines move up when one is skipped.
 */
import javax.microedition.lcdui.Graphics;

final class StatsPanel extends MenuItem {
    private final PlayerActor player;
    private final Pet avatar;
    private final ScrollText scroll;

    StatsPanel(Action act, PlayerActor player, Pet avatar, ScrollText scroll) {
        super(null, act);
        this.player = player;
        this.avatar = avatar;
        this.scroll = scroll;
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        String percentText;
        this.player.draw(g, Display.width / 2, 37 * View.scale, false);
        if (this.avatar != null) {
            this.avatar.draw(g, (Display.width / 2) + (15 * View.scale), 37 * View.scale, this.player.facing);
        }
        int paintY = 40 * View.scale;
        int lineHeight = 15 * View.scale;
        Display.mainFont.drawString(g, Strings.headerLabel + this.player.headerValue, 0, paintY, 0);
        // For the local player the attack line reads the shared stats and always prints the
        // percent, even when zero; for other players the percent prints only when positive.
        if (this.player.id == GameMidletNothing.player.id) {
            if (GameMidletNothing.stats.bonusValue > 0 || GameMidletNothing.stats.bonusPercent > 0) {
                paintY += lineHeight;
                String attackLine = String.valueOf(Strings.bonusLabels[0]) + GameMidletNothing.stats.bonusValue + " + " + GameMidletNothing.stats.bonusPercent + "%";
                Display.mainFont.drawString(g, attackLine, 0, paintY, 0);
            }
        } else if (this.player.attackBonus > 0 || this.player.attackPercent > 0) {
            paintY += lineHeight;
            String attackLine = String.valueOf(Strings.bonusLabels[0]) + this.player.attackBonus + " + " + (this.player.attackPercent > 0 ? String.valueOf(this.player.attackPercent) + "%" : "");
            Display.mainFont.drawString(g, attackLine, 0, paintY, 0);
        }
        if (this.player.defenseBonus > 0 || this.player.defensePercent > 0) {
            paintY += lineHeight;
            if (this.player.defensePercent > 0) {
                percentText = String.valueOf(this.player.defensePercent) + "%";
            } else {
                percentText = "";
            }
            Display.mainFont.drawString(g, String.valueOf(Strings.bonusLabels[1]) + this.player.defenseBonus + " + " + percentText, 0, paintY, 0);
        }
        int xOffset = 0;
        // Only text wider than 125 scaled pixels scrolls, and a negative offset counts as zero, so
        // the text never shifts right.
        if (this.scroll.width > 125 * View.scale) {
            this.scroll.update(100 * View.scale);
            if (this.scroll.offset >= 0) {
                xOffset = this.scroll.offset;
            }
        }
        int textY = paintY + lineHeight;
        Display.mainFont.drawString(g, this.scroll.text, 0 - xOffset, textY, 0);
        // The slot description is drawn only when values[1] is not -1, one line below the scroll
        // text.
        if (this.player.values[1] != -1) {
            Display.mainFont.drawString(g, RegionScreen.slotDescription(), 0, textY + lineHeight, 0);
        }
    }
}
