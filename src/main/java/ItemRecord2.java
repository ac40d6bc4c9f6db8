/**
 * Holds a named entry with a level and a score.
 */
public final class ItemRecord2 {
   public String name;
   public int level;
   public int score;
}
