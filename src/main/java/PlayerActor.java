import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A player on the map: the local one (GameMidletNothing.player) and the others in the region. It
 * walks towards its target; the others take their targets from the moves the server relays
 * (moveQueue). Its look is made of the sprites of its items; without art it is a placeholder.
 */
public final class PlayerActor extends Actor {
	/** A key press walks this far (map units). */
	public static final int STRIDE = 12;
	/**
	 * The placeholder images are loaded on the first use and shared by all players.
	 */
	private static Image[] placeholders;

	public int targetFacing;
	/** Moves relayed by the server: Point(x, y, facing in `timer`). */
	public Vector moveQueue = new Vector();
	public int pathStep;
	public Vector routes;
	public int pathIndex;
	public short routeId;
	public int waitState;
	public boolean removed;
	public boolean travelling;
	/** The faction, taken from the item in slot 50 (0: none yet). */
	public byte layer;
	/** The body kind (the look's base). */
	public byte kind;
	/** The items worn and carried (ItemEntry). */
	public Vector items = new Vector();
	/** The pet's item id, -1 for none. */
	public short equipped = -1;
	public int pose;
	public int currentPose;
	public int frameTimer;
	/** 100 minus the share the server sends (health, a pet's strength). */
	public byte priority;
	public short rank;
	/** 0 score, 1 coins (-1: hidden), 2 gems. */
	public int[] values = new int[3];
	/** The farm's name for values (its balances by index): the same array. */
	public int[] counters = values;

	public int partnerId;
	public int partnerTarget;
	public int tradeItem;
	public int targetSlot = -1;
	/** The map that holds the player's home, -1 for none. */
	public byte mapNumber = -1;
	public byte currentAction;
	public int levelPercent;
	/** The name an invitation (-21) or its answer (-19) gives the player who sent it. */
	public String sprite;
	/** How far the look list of the side and look screen is scrolled. */
	public int scroll;
	public int attackBonus;
	public int attackPercent;
	public int defenseBonus;
	public int defensePercent;
	/** The sprites drawn for the look, in slot order. */
	private Vector look = new Vector();

	public PlayerActor() {
		objectType = 0;
	}

	/** The first name set (the login, lower-cased) is also the user id. */
	public void setName(String name) {
		// Only the first name becomes userId. Later renames keep it.
		if (userId == null) {
			userId = name;
		}
		this.name = name;
	}

	public void addEntry(ItemEntry entry) {
		items.addElement(entry);
	}

	/** The login's and the packets' name for addEntry. */
	public void addItem(ItemEntry entry) {
		// Both addItem and insertEntry append to the end.
		addEntry(entry);
	}

	public void insertEntry(ItemEntry entry) {
		addEntry(entry);
	}

	public void setMode(int mode) {
		// The mode is cut to a byte.
		state = (byte) mode;
	}

	public void setAction(byte action) {
		currentAction = action;
	}

	public void setPose(int pose) {
		this.pose = pose;
	}

	/** The side and look screen's names: the pose, the frame and the look. */
	public void setAnimation(byte pose) {
		setPose(pose);
	}

	public void animate() {
		tick();
	}

	public void layoutEntries() {
		updateAppearance();
	}

	public void setPrimaryValue(int v) {
		values[1] = v;
	}

	public void setSecondaryValue(int v) {
		values[2] = v;
	}

	public int getAppearance() {
		return kind;
	}

	public void setAppearance(int kind) {
		this.kind = (byte) kind;
	}

	/** Level and its percentage from the experience: level n takes n × 100 more points. */
	public void setExperience(int experience) {
		// For example, 250 points: 100 reaches level 2, and the 150 left of the 200 needed gives
		// 75%.
		int lv = 1;
		int need = 100;
		while (experience >= need) {
			experience -= need;
			lv++;
			need = lv * 100;
		}
		level = lv;
		// The percentage runs from 0 to 99 for any experience of 0 or more.
		levelPercent = experience * 100 / need;
	}

	/** Stands at (x, y) at once; pending moves are dropped. */
	public void moveTo(int x, int y) {
		posX = x;
		posY = y;
		targetX = x;
		targetY = y;
		// The relayed moves are dropped so they do not walk the actor back.
		moveQueue.removeAllElements();
	}

	/** Stops walking where it is. */
	public void stop() {
		targetX = posX;
		targetY = posY;
		moveQueue.removeAllElements();
	}

	/** Off the map: the actor, its pet and its bubble go. */
	public void destroy() {
		MapView.removeActor(this);
		Pet pet = MapView.findPet(id);
		if (pet != null) {
			// The pet is kept in MapView.monsters, so it is removed there as well.
			MapView.monsters.removeElement(pet);
		}
		bubble = null;
	}

	/** Wears the pet of this item id: a Pet that follows the player. */
	public void setEquip(short itemId) {
		Pet pet = MapView.findPet(id);
		// A player has at most one pet here. An existing one only changes kind.
		if (pet == null) {
			pet = new Pet(this);
			MapView.monsters.addElement(pet);
		}
		pet.kind = itemId;
		equipped = itemId;
	}

	/** Takes the pet from the items (the entry of slot -1) and wears it. */
	public void resetEquip() {
		for (int i = 0; i < items.size(); i++) {
			ItemEntry e = (ItemEntry) items.elementAt(i);
			Sprite s = Map.getSprite(e.itemId);
			// Only the first slot -1 entry is used. It leaves items, so it is not drawn in the
			// look.
			if (s != null && s.slot == -1) {
				items.removeElementAt(i);
				setEquip(e.itemId);
				return;
			}
		}
	}

	/** Rebuilds the drawn look from the items: one sprite per slot, in slot order. */
	public void updateAppearance() {
		look.removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			Sprite s = Map.getSprite(((ItemEntry) items.elementAt(i)).itemId);
			// Negative slots, like the pet's, are kept out of the look.
			if (s == null || s.slot < 0) {
				continue;
			}
			int j = 0;
			// The new sprite goes after the ones of equal slot, so items in the same slot keep
			// their order.
			while (j < look.size() && ((Sprite) look.elementAt(j)).slot <= s.slot) {
				j++;
			}
			look.insertElementAt(s, j);
		}
	}

	/** The local player's keys: each press, or a held direction, walks one stride. */
	public void handleInput() {
		if (frozen || status != 0) {
			return;
		}
		// A new stride starts only within half a stride (6 units) of the target, so a held key
		// chains strides.
		if (MathUtil.abs(targetX - posX) > STRIDE / 2 || MathUtil.abs(targetY - posY) > STRIDE / 2) {
			return;
		}
		int dx = 0;
		int dy = 0;
		// One direction per frame: left, right, up, then down.
		if (walkKey(4)) {
			dx = -STRIDE;
		} else if (walkKey(6)) {
			dx = STRIDE;
		} else if (walkKey(2)) {
			dy = -STRIDE;
		} else if (walkKey(8)) {
			dy = STRIDE;
		}
		if (dx == 0 && dy == 0) {
			return;
		}
		if (dx != 0) {
			// A vertical step keeps the facing.
			facing = dx < 0 ? Actor.flipMode : 0;
		}
		// Only the server is told. The target is not changed here.
		if (!isBlocked(targetX + dx, targetY + dy)) {
			// The step is measured from the target, not the position.
			RegionScreen.sendPosition(targetX + dx, targetY + dy, facing);
		}
	}

	/** A direction pressed in this frame or still held. */
	private static boolean walkKey(int slot) {
		return Display.isKeyPressed(slot) || Display.keyHeld(slot);
	}

	/** One frame: takes the next relayed move when the last is done, walks, animates. */
	public void tick() {
		frameTimer++;
		// The effects the server put on the player (-85, in routes) play one after another.
		if (routes != null && pathIndex < routes.size()) {
			Effect effect = (Effect) routes.elementAt(pathIndex);
			effect.update();
			if (effect.finished || effect.duration <= 0) {
				pathIndex++;
			}
		}
		if (frozen) {
			return;
		}
		// The next relayed move is taken only once the last one is reached.
		if (posX == targetX && posY == targetY) {
			if (moveQueue.size() > 0) {
				Point p = (Point) moveQueue.elementAt(0);
				moveQueue.removeElementAt(0);
				targetX = p.x;
				targetY = p.y;
				// The relayed facing rides in the point's timer.
				targetFacing = p.timer;
			} else if (targetFacing != facing && this != GameMidletNothing.player) {
				facing = targetFacing;
			}
		}
		stepToTarget();
		if (posX == targetX && posY == targetY && this != GameMidletNothing.player && moveQueue.size() == 0) {
			facing = targetFacing;
			// Another player counts as synced once it stands at its target with nothing queued.
			synced = true;
		}
		// A pose change takes effect only once frameTimer passes 20.
		if (currentPose != pose && frameTimer > 20) {
			currentPose = pose;
		}
	}

	/** Draws the player with its name (unless the settings hide names) and bubble at its map position. */
	public void paint(Graphics g) {
		int u = GameObject.unitSize;
		// Slot value 1 being 1 hides the names.
		paint(g, posX * u, posY * u, AvatarSettingsMenu.getInstance().slotValues[1] != 1);
		// The playing effect (-85): its picture (its frame, -80) over the name.
		if (routes != null && pathIndex < routes.size()) {
			FrameImage picture = FrameLoader.getFrame(((Effect) routes.elementAt(pathIndex)).id);
			// A frameIndex of -1 means the effect has no picture.
			if (picture.frameIndex != -1) {
				// The picture goes above the body's last drawn height (frameHeight) and two name
				// lines.
				g.drawImage(picture.image, posX * u, (posY - frameHeight) * u - 2 * Display.nameFont.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		super.paint(g);
	}

	/** The profile card's name for paint(g, x, y, withName). */
	public void draw(Graphics g, int x, int y, boolean withName) {
		paint(g, x, y, withName);
	}

	/** Draws the body with its feet at pixel (x, y); withName puts the name above it. */
	public void paint(Graphics g, int x, int y, boolean withName) {
		// The look follows the items: the packets change them in place (-24 gives an entry another
		// item id, -82 takes one out) without asking for the look again.
		updateAppearance();
		int flip = facing == Actor.flipMode ? Actor.flipMode : 0;
		boolean drawn = false;
		for (int i = 0; i < look.size(); i++) {
			Sprite s = (Sprite) look.elementAt(i);
			// Sprites with parts are drawn first, and the other worn items go over them.
			if (s instanceof SpriteFrame && ((SpriteFrame) s).spriteIds != null) {
				SpriteFrame f = (SpriteFrame) s;
				for (int k = 0; k < f.spriteIds.length; k++) {
					f.paintOverlay(g, k, x, y, flip);
				}
				drawn = true;
			}
		}
		// When parts are drawn, 32 units is taken as the body's height for the name.
		int h = 32 * GameObject.unitSize;
		if (!drawn) {
			Image img = placeholder(id);
			h = img.getHeight();
			g.drawRegion(img, 0, 0, img.getWidth(), h, flip, x, y, Graphics.BOTTOM | Graphics.HCENTER);
		}
		// The worn items without parts of their own: each one's picture (its frame, -80) over the
		// body, drawn as the shop and the bag draw it.
		for (int i = 0; i < look.size(); i++) {
			Sprite s = (Sprite) look.elementAt(i);
			if (!(s instanceof SpriteFrame) || ((SpriteFrame) s).spriteIds == null) {
				s.paint(g, x, y, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		// The height in units is kept for the effect picture above the head.
		frameHeight = (short) (h / GameObject.unitSize);
		if (withName && name != null) {
			BitmapFont font = Display.nameFont;
			font.drawString(g, name, x, y - h - font.getHeight() - 1, 2);
		}
	}

	/** The placeholder body of an id: one of the shipped avatar images. */
	static Image placeholder(int id) {
		if (placeholders == null) {
			placeholders = new Image[3];
			ImageLoader.open(Strings.worldPack);
			for (int i = 0; i < placeholders.length; i++) {
				placeholders[i] = ImageLoader.loadImage("avatar" + i);
			}
			ImageLoader.close();
		}
		// Clearing the sign bit keeps negative ids in range. For example, -1 gives 1 and 5 gives
		// 2.
		return placeholders[(id & 0x7FFFFFFF) % placeholders.length];
	}

	/** Points at the table games, and the points of a full level: a change shows as a percent of it. */
	public int points;
	/**
	 * Point changes show as a percent of this, which is 1000 unless set.
	 */
	public int maxPoints = 1000;
	/** Where the player is: 4 at the tables of a game room. */
	public int location;

	public void setPoints(int points) {
		this.points = points;
	}

	/** MapEditorScreen's name for stop(): the actor stands where it was just put. */
	public void sync() {
		stop();
	}

	// The farm's walk: on the farm (state 10) no moves are sent, the player walks locally.
	/** -1 while a farm action walks the player to its place (keys do not move then), else 0. */
	public int stateFlag;
	/** The route and pending steps a farm action drops (-1 none). */
	public int targetIndex = -1;
	public int pendingIndex = -1;
	/** The facing the last farm action left. */
	public int lastFacing;
	/** The name over the player's own farm house (FarmReplyListener sets it from the farm). */
	public String farmName;


	/** The farm's keys and taps: a held direction walks a stride, a released tap on the map walks there. */
	public void handleMovement() {
		// stateFlag is -1 while a farm action walks the player, and then input is ignored.
		if (frozen || stateFlag != 0) {
			return;
		}
		// Releases over the soft-key bar are ignored. The tap becomes map units through the
		// camera: x 100, camera 60, unit 2 gives 80.
		if (Display.pointerReleased && Display.pointerY < Display.height - Display.barHeight) {
			Camera cam = Camera.getInstance();
			int x = (Display.pointerX + cam.x) / GameObject.unitSize;
			int y = (Display.pointerY + cam.y) / GameObject.unitSize;
			if (!isBlocked(x, y)) {
				// The player faces left when the tap is to its left.
				facing = x < posX ? Actor.flipMode : 0;
				targetX = x;
				targetY = y;
			}
			// A release ends this frame's input, even when the spot is blocked.
			return;
		}
		if (MathUtil.abs(targetX - posX) > STRIDE / 2 || MathUtil.abs(targetY - posY) > STRIDE / 2) {
			return;
		}
		// Only held keys walk, and horizontal wins over vertical.
		int dx = Display.keyHeld(4) ? -STRIDE : (Display.keyHeld(6) ? STRIDE : 0);
		int dy = dx != 0 ? 0 : (Display.keyHeld(2) ? -STRIDE : (Display.keyHeld(8) ? STRIDE : 0));
		if (dx != 0) {
			facing = dx < 0 ? Actor.flipMode : 0;
		}
		if ((dx != 0 || dy != 0) && canMove(dx, dy)) {
			// The step is measured from the position, where handleInput measures from the target.
			targetX = posX + dx;
			targetY = posY + dy;
		}
	}

	/** Takes the name from the record an owner was listed with (FarmRegistry keeps it in data). */
	public void load(Object record) {
		// Records that are not strings are ignored.
		if (record instanceof String) {
			setName((String) record);
		}
	}
}
