/**
 * A picture standing on one cell of the farm map (ProgressSprite, a plot): a map object of
 * MapView.objects that FarmScreen places and draws with the markers.
 */
public abstract class SpriteObject extends Marker {
	/**
	 * Every sprite starts with all four Marker values at zero.
	 */
	protected SpriteObject() {
		super(0, 0, 0, 0);
	}
}
