/**
 * A player's figures (packet -22 and the login record), and how the profile card shows them.
 */
public final class PlayerStats {
	public String name;
	public int level;
	public int levelPercent;
	public int hp;
	public int attack;
	public int defense;
	public int luck;
	public int speed;
	public int bonusValue;
	public int bonusPercent;
	/**
	 * Each colour is 0xRRGGBB and starts as white, so a card drawn before the colours are set
	 * shows white text.
	 */
	public int nameColor = 0xFFFFFF;
	public int color1 = 0xFFFFFF;
	public int color2 = 0xFFFFFF;
	public int color3 = 0xFFFFFF;
	public int color4 = 0xFFFFFF;
	public int color5 = 0xFFFFFF;
}
