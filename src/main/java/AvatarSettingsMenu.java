/*
 * A singleton full-screen settings menu that slides up over the screen that opened it and is drawn
 * on top of that screen's content. show builds the layout, remembers the screen underneath and
 * loads the "avatarShowName" record; each update moves the selection among shown rows by arrow
 * keys or taps and changes the selected value. The done command saves and returns to the
 * remembered screen. Row 2 steps avatarMode from 0 to 100 in tens and the other rows toggle their
 * slotValues entry between 0 and 1. Both load and save pass avatarMode / 10 to MidiPlayer as its
 * volume step.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AvatarSettingsMenu extends FullScreen {
    public static AvatarSettingsMenu instance;

    public static AvatarSettingsMenu getInstance() {
        if (instance == null) {
            instance = new AvatarSettingsMenu();
        }
        return instance;
    }
    private int animFrame = 0;
    private int selectedIndex = 0;
    /**
     * Fixes the length of slotShown and slotValues and of the saved record, which is one mode byte
     * plus five slot bytes. slotShown's initializer depends on this field being set above it.
     */
    private int slotCount = 5;
    /**
     * Each entry is 0 or 1 and also picks the value text from Strings.optionTexts[slot].
     */
    public int[] slotValues;
    /**
     * A value from 0 to 100 in steps of 10, saved as the record's first byte; 100 fits in a signed
     * byte, so readByte gives it back unchanged.
     */
    private int avatarMode = 0;
    /**
     * The panel's vertical offset. It starts at the display height and tick halves it down to 0,
     * so the panel slides in from below.
     */
    private int scrollOffset;

    private int rowHeight;
    private View previousScreen;
    public static boolean dirty = false;
    public static boolean extraSlotEnabled = false;
    /**
     * Hidden rows are skipped by moveSelection, by tap row mapping and by painting.
     */
    private boolean[] slotShown = new boolean[slotCount];

    /**
     * previousScreen is captured before super.show runs, while Display.currentScreen still names
     * the screen underneath.
     */
    public final void show() {
        initLayout();
        previousScreen = Display.currentScreen;
        super.show();
        loadSettings();
    }

    /**
     * Event 0 is the done command made in initLayout. It saves the current mode before returning,
     * and any other event is ignored.
     */
    public final void handleEvent(int event, int action) {
        switch (event) {
            case 0: {
                saveSettings(avatarMode);
                previousScreen.show();
                break;
            }
        }
    }

    /**
     * Panel height is the title plus twice the padding plus one rowHeight per shown row. For
     * example, title 16, padding 4, rowHeight 20 and three shown rows give 84. Width is 176, or
     * the display width if that is smaller, times View.scale.
     */
    public final void initLayout() {
        centerCommand = new MenuItem(Strings.doneLabel, 0);
        rowHeight = FullScreen.itemHeight;
        scrollOffset = Display.height;
        int panelTop = Layout.titleHeight + (View.padding << 1);
        if (slotShown != null) {
            for (int i = 0; i < slotShown.length; ++i) {
                if (slotShown[i]) {
                    panelTop += rowHeight;
                }
            }
            int panelWidth = 176;
            if (Display.width < 176) {
                panelWidth = Display.width;
            }
            Layout.getInstance().open(Strings.settingsTitle, panelWidth * View.scale, panelTop, 1);
            // Rows and values are reset only when this menu is not the current screen. Nothing
            // here marks row 4 shown.
            if (Display.currentScreen != this) {
                int i;
                for (i = 0; i < 3; ++i) {
                    slotShown[i] = true;
                }
                if (Display.hasExtraOption) {
                    slotShown[3] = true;
                }
                slotValues = new int[slotCount];
            }
        }
    }

    /**
     * The parameter is the 0–100 mode. A write or record-save error is only printed, and the
     * settings and volume are still applied.
     */
    public final void saveSettings(int volume) {
        avatarMode = volume;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(volume);
            for (int i = 0; i < slotCount; ++i) {
                dos.writeByte(slotValues[i]);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MathUtil.saveRecord("avatarShowName", baos.toByteArray());
            // toByteArray was taken before close. DataOutputStream writes straight through to the
            // byte buffer, so no bytes are lost.
            dos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        applySettings();
        MidiPlayer.instance.setVolume(volume / 10);
    }

    /**
     * With no record the defaults from initLayout stay, and applySettings and the volume are not
     * run. A stored slot value above 1 is replaced by 0.
     */
    public final void loadSettings() {
        initLayout();
        DataInputStream dis = FrameLoader.openRecord("avatarShowName");
        dirty = false;
        if (dis == null) {
            return;
        }
        try {
            avatarMode = dis.readByte();
            slotValues = new int[slotCount];
            for (int i = 0; i < slotCount; ++i) {
                slotValues[i] = dis.readByte();
                if (slotValues[i] <= 1) continue;
                slotValues[i] = 0;
            }
            dis.close();
        }
        catch (Exception e) {
            // Any read failure, for example a record shorter than six bytes, deletes the record.
            // The values read before the failure are kept and still applied.
            FrameLoader.deleteRecord("avatarShowName");
        }
        applySettings();
        MidiPlayer.instance.setVolume(avatarMode / 10);
    }

    /**
     * Slot 3 is mirrored into extraSlotEnabled only on devices with the extra option.
     */
    private void applySettings() {
        if (Display.hasExtraOption) {
            extraSlotEnabled = (slotValues[3] == 1);
        }
        Display.refresh();
    }

    /**
     * Keys 2 and 8 move the selection and keys 4 and 6 change the value; only one key acts per
     * frame. A press inside the panel is consumed, but rows react only to presses below the title.
     */
    public final void update() {
        super.update();
        if (Display.isKeyPressed(2)) {
            moveSelection(-1);
        } else if (Display.isKeyPressed(8)) {
            moveSelection(1);
        } else if (Display.isKeyPressed(4)) {
            changeValue(-1);
        } else if (Display.isKeyPressed(6)) {
            changeValue(1);
        }
        if (!Display.pointerPressed || !Display.isPointerInside(Layout.getInstance().left, Layout.getInstance().top, Layout.getInstance().width, Layout.getInstance().height)) return;
        Display.pointerPressed = false;
        if (!Display.isPointerInside(Layout.getInstance().left, Layout.getInstance().top + Layout.titleHeight + View.padding, Layout.getInstance().width, Layout.getInstance().height - Layout.titleHeight - (View.padding << 1))) return;
        // For example, a body top of 120 (top 100, title 16, padding 4), rowHeight 20 and pointerY
        // 150 give row (150-120)/20 = 1.
        int row = (Display.pointerY - (Layout.getInstance().top + Layout.titleHeight + View.padding)) / rowHeight;
        // hidden slots above the tapped row shift the index
        for (int i = row; i >= 0; --i) {
            if (slotShown[i]) continue;
            ++row;
        }
        // Tapping the already selected row toggles it. For row 2, the step direction still comes
        // from slotValues[2].
        if (row == selectedIndex) {
            if (slotValues[selectedIndex] == 1) {
                changeValue(-1);
            } else {
                changeValue(1);
            }
        }
        if (row >= slotCount) {
            row = slotCount - 1;
        }
        selectedIndex = row;
    }

    /**
     * Wraps past either end. dir / abs(dir) turns the step into ±1, and the recursion keeps
     * stepping until it reaches a shown row, so at least one row must be shown.
     */
    private void moveSelection(int dir) {
        selectedIndex += dir;
        if (selectedIndex < 0) {
            selectedIndex = slotCount - 1;
        }
        if (selectedIndex >= slotCount) {
            selectedIndex = 0;
        }
        if (!slotShown[selectedIndex]) {
            moveSelection(dir / MathUtil.abs(dir));
        }
    }

    /**
     * For row 2 the mode wraps: 0 stepped down gives -10, which becomes 100, and 100 stepped up
     * gives 110, which becomes 0. Every other row toggles 0 and 1 whatever the direction.
     */
    private void changeValue(int dir) {
        if (selectedIndex == 2) {
            avatarMode += dir * 10;
            if (avatarMode < 0) {
                avatarMode = 100;
            }
            if (avatarMode > 100) {
                avatarMode = 0;
            }
        } else {
            if (slotValues[selectedIndex] == 0) {
                slotValues[selectedIndex] = 1;
            } else {
                slotValues[selectedIndex] = 0;
            }
        }
    }

    public final void tick() {
        previousScreen.tick();
        if (scrollOffset != 0) {
            // Halves the offset each tick, rounding the step down: 320, 160, 80, 40, 20, 10, 5, 2,
            // 1, 0.
            scrollOffset += -scrollOffset >> 1;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
    }

    public final void paint(Graphics g) {
        // The underlying screen is painted first so the panel overlays it.
        previousScreen.paintContent(g);
        paintContent(g);
        super.paint(g);
    }

    public final void paintContent(Graphics g) {
        // Resets to the screen origin, then shifts by scrollOffset so the whole panel moves with
        // the slide.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(0, scrollOffset);
        Layout.getInstance().paint(g);
        // Row texts and arrows are placed relative to a point 65 px left of the screen centre, at
        // the top of the panel body.
        g.translate(Display.centerX - 65, Layout.getInstance().top + Layout.titleHeight + View.padding);
        if (animFrame >= 4) {
            animFrame = 0;
        }
        // Centres a line of text vertically within a row.
        int topOffset = -View.fontHeight / 2 + rowHeight / 2;
        int yOffset = 0;
        for (int slot = 0; slot < slotCount; ++slot) {
            if (!slotShown[slot]) continue;
            Display.font.drawString(g, Strings.optionTexts[slot][2], -50 * (View.scale - 1), yOffset + topOffset, 0);
            Display.font.drawString(g, Strings.optionTexts[slot][slotValues[slot]], 52 + 50 * View.scale, yOffset + topOffset - 1, 2);
            int arrowFrame = 0;
            // The arrows bracket the value text. For example, text width 30, sizeLevel 0 and arrow
            // width 8 give 30+10+15+8 = 63, but never less than 25 * scale, and the arrows sit
            // half that width either side of the value's x.
            int itemWidth = Display.font.stringWidth(Strings.optionTexts[slot][slotValues[slot]]) + 10 + 15 * (Display.sizeLevel + 1) + Layout.arrows.width;
            if (itemWidth < 25 * View.scale) {
                itemWidth = 25 * View.scale;
            }
            if (slot == selectedIndex) {
                arrowFrame = 1;
            }
            int arrowY = yOffset + topOffset + View.fontHeight / 2 - Layout.arrows.height / 2;
            Layout.arrows.draw(arrowFrame, 52 + 50 * View.scale - itemWidth / 2, arrowY, 0, g);
            Layout.arrows.draw(arrowFrame, 52 + 50 * View.scale + itemWidth / 2 - Layout.arrows.width, arrowY, 2, g);
            yOffset += rowHeight;
        }
        // The mode number is drawn at the third row's height, which lines up with slot 2 only
        // while rows 0 and 1 are shown.
        Display.font.drawString(g, String.valueOf(avatarMode), 52 + 50 * View.scale, 2 * rowHeight + topOffset, 2);
        ++animFrame;
    }

    public final void handleCommand(int event, int action) {
        handleEvent(event, action);
    }
}
