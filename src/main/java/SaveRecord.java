/**
 * 存档记录
 *
 */
public final class SaveRecord {
    /**  角色名称 */
    public String playerName;
    /** 个人等级 */
    public short level;
    /**
     * Saved figures of the character; nothing here checks their ranges or ties health to
     * maxHealth.
     */
    public int health;
    public int experience;
    public int score;
    public int gold;
    public int maxHealth;
    public byte mode;
}
