/*
 * Lets the player pick a side and a starting look from sprite frames, and previews the choice on
 * the shared team object. show seeds the team with one random low, mid and high tier entry plus
 * two fixed entries. fillLists rebuilds the three tier lists for the current side, and
 * refreshSelection then rewrites each team entry whose frame is in a tier. onInput turns keys into
 * setMode or changeSelection calls, update counts down the arrow highlights and swaps the idle
 * animation, and paint draws the panel from mode, side and those counters.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen for choosing a side and the entries of each tier.
 */
public final class SideChoiceScreen extends FullScreen {
    /**
     * Created lazily by getInstance and never cleared, so side, mode and index keep their values
     * between shows.
     */
    private static SideChoiceScreen instance;

    /**
     * Side whose frames fill the lists; changeSelection flips it between 1 and 2, and frames with
     * faction 0 count for both sides.
     */
    private byte side = 1;

    /**
     * Focused row: 0 is the side row and 1 is the look row; setMode wraps any other value back
     * into this range.
     */
    public int mode = 0;

    /**
     * One position shared by all three tier lists; it wraps between 0 and 1 only, and fillLists
     * resets it to 0.
     */
    private int index;

    /**
     * Frames left to light the left arrow; onInput sets it to 4 and update counts it down to 0.
     */
    public int leftArrowTicks;

    public int rightArrowTicks;

    private Vector highTierList;

    private Vector midTierList;

    private Vector lowTierList;

    /**
     * Counts update calls; after 51 of them it resets to 0 and may change the avatar's animation.
     */
    private int tick = 0;

    /** The centre key: the menu that confirms or closes the choice. */
    private MenuItem titleItem;

    public static SideChoiceScreen getInstance() {
        if (instance == null) {
            instance = new SideChoiceScreen();
        }
        return instance;
    }

    /**
     * Only id 0, the centre key's title item, acts: it shows a confirm menu with two close
     * actions. The index argument is not used.
     */
    public final void handleCommand(int id, int index) {
        switch (id) {
            case 0:
                Vector items = new Vector();
                items.addElement(new MenuItem(Strings.closeAndFlagLabel,
                        new CloseAndFlagAction()));
                items.addElement(new MenuItem(Strings.closeLabel,
                        new ClosePanelAction()));
                Display.showMenu(Strings.confirmCaption, items);
                break;
            default:
                break;
        }
    }

    public final void show() {
        GameMidletNothing.team.scroll = 0;

        // fill the tier lists
        fillLists();

        // title item
        this.titleItem = new MenuItem(Strings.titleCaption, 0);
        this.centerCommand = this.titleItem;

        // one random entry per tier, plus fixed entries
        ItemEntry itee = new ItemEntry();
        // Random.nextInt throws when the list is empty, so show needs at least one low, mid and
        // high tier frame for the current side.
        int x = MathUtil.random.nextInt(lowTierList.size());
        itee.itemId = ((SpriteFrame) lowTierList.elementAt(x)).typeCode;
        GameMidletNothing.team.addEntry(itee);

        itee = new ItemEntry();
        x = MathUtil.random.nextInt(midTierList.size());
        itee.itemId = ((SpriteFrame) midTierList.elementAt(x)).typeCode;
        GameMidletNothing.team.addEntry(itee);

        itee = new ItemEntry();
        // A fixed id 4 goes between the mid and high tier entries in the team's order.
        itee.itemId = 4;
        GameMidletNothing.team.addEntry(itee);

        itee = new ItemEntry();
        x = MathUtil.random.nextInt(highTierList.size());
        itee.itemId = ((SpriteFrame) highTierList.elementAt(x)).typeCode;
        GameMidletNothing.team.addEntry(itee);

        GameMidletNothing.team.addEntry(new ItemEntry((short) 0));

        // lay out entries
        GameMidletNothing.team.layoutEntries();

        // caption position
        Layout.getInstance().open(Strings.levelCaption,
                150 * View.scale,
                (View.scale == 2 ? 120 : 0) + 170, 1);

        super.show();
    }

    /**
     * Fill lists with current side entries, and recalc selection index
     */
    private void fillLists() {
        // The team's layer follows the side, so the preview matches the lists built below.
        GameMidletNothing.team.layer = side;

        if (highTierList != null) {
            highTierList.removeAllElements();
            midTierList.removeAllElements();
            lowTierList.removeAllElements();
        }
        highTierList = new Vector();
        midTierList = new Vector();
        lowTierList = new Vector();

        // sort the frames of this side into the tier lists
        SpriteFrame frame;
        // A frame is kept only if it is a SpriteFrame of this side or faction 0 with category 0;
        // slot 50, 20 or 10 then picks the high, mid or low list.
        for (int j = 0; j < FrameLoader.frames.length; j++) {
            if (!(FrameLoader.frames[j] instanceof SpriteFrame)) {
                continue;
            }
            frame = (SpriteFrame) FrameLoader.frames[j];
            if (frame == null) {
                continue;
            }
            if (frame.faction != side && frame.faction != 0) {
                continue;
            }
            // Only category 0 frames (the looks of a new player) are offered; a frame with a tier
            // other than 50, 20 or 10 lands in no list.
            if (frame.category != 0) {
                continue;
            }
            if (frame.slot == 50) {
                highTierList.addElement(frame);
            }
            if (frame.slot == 20) {
                midTierList.addElement(frame);
            }
            if (frame.slot == 10) {
                lowTierList.addElement(frame);
            }
        }
        // calculate new selection
        index = 0;
        refreshSelection();

        // Team state 10 is left alone; in any other state a side change sets animation 1.
        if (GameMidletNothing.team.state != 10) {
            GameMidletNothing.team.setAnimation((byte) 1);
        }

        // lay out entries
        GameMidletNothing.team.layoutEntries();
    }

    /**
     * Shows the level caption followed by "..." as status, then stops the player commands.
     */
    protected static void showLoadingScreen() {
        Display.showStatus(Strings.levelCaption + "...");

        PlayerCommands.getInstance().stop();
    }

    public final void update() {
        if (this.leftArrowTicks > 0) {
            this.leftArrowTicks--;
        }
        if (this.rightArrowTicks > 0) {
            this.rightArrowTicks--;
        }
        this.tick++;
        // Every 51 updates a random value from 0 to 2 picks animation 1 one time in three and
        // animation 0 otherwise, unless team state is 10.
        if (this.tick > 50) {
            this.tick = 0;
            int change = MathUtil.random.nextInt(3);
            if (GameMidletNothing.team.state != 10) {
                if (change == 0) {
                    GameMidletNothing.team.setAnimation((byte) 1);
                } else {
                    GameMidletNothing.team.setAnimation((byte) 0);
                }
            }
        }
        // Runs on every update, not only on the 51st.
        GameMidletNothing.team.animate();
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // setMode(-1) gives 1 and setMode(2) gives 0, so keys 2 and 8 cycle between the two rows.
        if (this.mode < 0) {
            this.mode = 1;
        }
        if (this.mode > 1) {
            this.mode = 0;
        }
    }

    public final void changeSelection(int step) {
        // For example, index 1 with step 1 becomes 2 and wraps to 0, and index 0 with step -1
        // wraps to 1.
        this.index += step;
        if (index < 0)
            index = 1;
        if (index > 1)
            index = 0;

        // mode 0 toggles the side, otherwise the selection moves within the tiers
        if (mode == 0) {
            // In mode 0 either direction flips the side and rebuilds the lists, which also resets
            // index to 0.
            if (side == 1) {
                side = 2;
            } else {
                side = 1;
            }
            fillLists();
        } else {
            refreshSelection();
        }
    }

    /**
     * Draw.reset runs before the superclass teardown.
     */
    public final void destroy() {
        Draw.reset();
        super.destroy();
    }

    /**
     * Set selected tier entry to object
     */
    private void refreshSelection() {
        ItemEntry ee;
        SpriteFrame entry;
        // The slot of each entry's current frame picks a tier list. If that list is non-empty and
        // longer than index, the entry takes the frame at index; otherwise its id stays. Entries
        // whose frame has another slot are not changed.
        for (int i = 0; i < GameMidletNothing.team.items.size(); i++) {
            ee = (ItemEntry) GameMidletNothing.team.items.elementAt(i);
            entry = (SpriteFrame) FrameLoader.getSprite(ee.itemId);
            if (entry.slot == 50 && highTierList.size() != 0) {
                if (index < highTierList.size()) {
                    ee.itemId = ((SpriteFrame) highTierList.elementAt(index)).typeCode;
                }
            }
            if (entry.slot == 20 && midTierList.size() != 0) {
                if (index < midTierList.size()) {
                    ee.itemId = ((SpriteFrame) midTierList.elementAt(index)).typeCode;
                }
            }
            if (entry.slot == 10 && lowTierList.size() != 0) {
                if (index < lowTierList.size()) {
                    ee.itemId = ((SpriteFrame) lowTierList.elementAt(index)).typeCode;
                }
            }
        }
        // lay out entries
        GameMidletNothing.team.layoutEntries();
    }

    /**
     * Backdrop base, overlay and frame are drawn first and the layout on top of them.
     */
    public final void paint(Graphics band) {
        Display.background.paintBase(band);
        Display.background.paintOverlay(band);
        Display.paintFrame(band);
        Layout.getInstance().paint(band);
        // The shift to the layout offset is not undone here, so it also applies to the choice
        // panel and the superclass painting after it.
        band.translate(Layout.getInstance().offsetX, Layout.getInstance().offsetY);
        Display.panels.paintChoice(band, this.mode, this.side, this.leftArrowTicks, this.rightArrowTicks);
        super.paint(band);
    }

    /** The backdrop moves on while the chooser shows; update animates the avatar. */
    public final void tick() {
        Display.background.update();
    }

    /**
     * Keys: 2 and 8 move between the side row (mode 0) and the look row (mode 1); 4 and 6 step the
     * focused row, and the arrow on that side lights for a few frames (leftArrowTicks,
     * rightArrowTicks).
     */
    public final void onInput(int keyCode) {
        // Only slots 2, 4, 6 and 8 act; any other key is ignored.
        int slot = Display.slotOf(keyCode);
        if (slot == 2) {
            setMode(this.mode - 1);
        } else if (slot == 8) {
            setMode(this.mode + 1);
        } else if (slot == 4) {
            this.leftArrowTicks = 4;
            changeSelection(-1);
        } else if (slot == 6) {
            this.rightArrowTicks = 4;
            changeSelection(1);
        }
    }
}
