import javax.microedition.lcdui.Graphics;

/// <summary>
/// Base class for in-game objects.
/// </summary>
public abstract class GameObject {

    /// <summary>
    /// X position.
    /// </summary>
    public int posX;

    /// <summary>
    /// Y position.
    /// </summary>
    public int posY;

    public short flags;

    /**
     * Starts at 0, as do flags.
     */
    public byte state;

    /**
     * What the object is on the world map: 0 a player, 2 a pet, 5 a moving token.
     */
    public byte objectType;
    /// <summary>
    /// Unit size taken from the session scale.
    /// </summary>
    public static int unitSize = View.scale;

    /// <summary>
    /// Updates the object's state; empty by default.
    /// </summary>
    public void update() { }

    /// <summary>
    /// Draws the object; empty by default.
    /// </summary>
    public void render(Graphics g) { }

    public GameObject() {
        this.state = 0;
        this.flags = 0;
    }
}
