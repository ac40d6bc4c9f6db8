/*
 * A single shared menu screen drawn over the screen it was opened from. It shows either a list of
 * EntryRecord rows, each with a coin icon, or, on MapView level 25, two fixed buttons. A chosen
 * list row is handled by the text in its action field: it can open a link after a confirm, open a
 * two-field form, send a code to the server, or send the row's key. enterScreen sets the screen up
 * through refreshHeader and initCommands, then shows it. Each frame, update handles input and
 * selection, and tick runs the screen beneath and moves the marquee through updateScroll, which
 * also chooses which soft commands are visible.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends FullScreen {
    /**
     * The one shared screen, created on the first getInstance call and kept after that.
     */
    public static MenuScreen instance;
    /**
     * Rows of the list page, read through title, action and key; while it is null, layoutRows
     * returns early.
     */
    Vector entries;
    /**
     * 0 is the entry list and 1 is the two Strings.pageOptions buttons; only refreshHeader sets
     * it.
     */
    private int pageMode = 0;
    /**
     * 0 shows the rows, 1 shows the player info panel instead; while it is 1, moveSelection does
     * nothing.
     */
    private int toggleState = 0;
    /**
     * The screen to go back to: it is painted beneath this one and its tick and updateScroll run
     * each frame.
     */
    private FullScreen previousScreen;
    private MenuItem rootCommand;
    private MenuItem detailCommand;
    private MenuItem backCommand;
    /**
     * Loaded only when null; dropped on back, so the next refreshHeader loads it again.
     */
    private Image coinImage;
    private int originX;
    private int originY;
    private int contentWidth;
    private int viewHeight;
    private int rowHeight;
    /**
     * Horizontal marquee offset of the selected row's text; it stays at 0 or below, except for a
     * one-step overshoot to 1 before it turns.
     */
    int scrollX;
    /**
     * Step added to scrollX on each updateScroll call, either -1 or +1.
     */
    private int scrollDirection;
    /** Hides the highlight of the selected row; nothing sets it on this screen. */
    boolean hideSelection;

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    /**
     * The layout runs before show, and both the selection and the info panel are reset, so each
     * visit starts on the first row of the list view.
     */
    public final void enterScreen(FullScreen previousScreen) {
        this.refreshHeader();
        this.toggleState = 0;
        this.selectedIndex = 0;
        this.previousScreen = previousScreen;
        this.initCommands();
        super.show();
    }

    /**
     * MapView mode 25 turns the page into two fixed buttons (pageMode 1); otherwise it is the
     * entry list.
     */
    public final void refreshHeader() {
        if (this.coinImage == null) {
            ImageLoader.open(Strings.menuImages);
            this.coinImage = ImageLoader.load("coin");
            ImageLoader.close();
        }
        String s;
        if (MapView.currentLevel == 25) {
            this.pageMode = 1;
            s = Strings.menuTitles[1];
        }
        else {
            s = Strings.menuTitles[0];
            this.pageMode = 0;
        }
        // computeLayout has to run before Layout.open, which takes contentWidth and viewHeight;
        // originY is read only after the level-menu override of top below.
        this.computeLayout();
        Layout.getInstance().open(s, this.contentWidth, this.viewHeight, 2);
        // Inside the level menu, the panel top is pinned at 25 + FullScreen.titleHeight + 1 and
        // does not keep the top that open chose.
        if (LevelMenuScreen.active) {
            Layout.getInstance().top = 25 + FullScreen.titleHeight + 1;
        }
        this.originY = Layout.getInstance().top;
        this.layoutRows();
    }

    /**
     * Tapping the row that is already selected fires the center command, or the left command if
     * there is none; the list page has only the left one (id 1). The base class still records the
     * selection afterwards.
     */
    public final void onFocusChanged(final int index, final boolean byPointer) {
        if (byPointer && this.selectedIndex == index) {
            if (this.centerCommand != null) {
                this.centerCommand.activate();
            }
            else if (this.leftCommand != null) {
                this.leftCommand.activate();
            }
        }
        super.onFocusChanged(index, byPointer);
    }

    public final void onCommandAction(final int id, final int arg) {
        switch (id) {
            case 0: {
                // Back (id 0): viewport input is turned off, the previous screen returns, and the
                // coin image is freed.
                Display.viewport.active = false;
                this.previousScreen.show();
                this.coinImage = null;
                return;
            }
            case 1:
            case 2: {
                // On the button page, both ids ask for an amount; the answer comes back as command
                // id 100.
                if (this.pageMode != 0) {
                    Display.inputDialog.show(Strings.amountPrompt, 100, 1);
                    return;
                }
                final EntryRecord entryRecord = (EntryRecord)this.entries.elementAt(this.selectedIndex);
                if (entryRecord.action.indexOf(Strings.linkMarker) != -1) {
                    // The link gets the player's userId in place of Strings.idPlaceholder, and it
                    // opens only if the confirm is accepted.
                    final String s = Display.textFont.replace(entryRecord.action, Strings.idPlaceholder, ((Actor)GameMidletNothing.player).userId);
                    Display.confirm(Strings.linkTitle, new OpenLinkAction(s));
                    return;
                }
                else if (entryRecord.action.indexOf("napthe:") != -1) {
                    // The action's leading part, up to and including the marker, is removed; for
                    // example, "x napthe:42" leaves the code "42".
                    final String substring = entryRecord.action.substring(0, entryRecord.action.indexOf("napthe:") + "napthe:".length());
                    final String code = Display.textFont.replace(entryRecord.action, substring, "");
                    final InputField[] fields = new InputField[2];
                    fields[0] = new InputField();
                    fields[1] = new InputField();
                    // The two fields take types 0 and 1; the form's OK runs CreateAccountAction
                    // with this screen, the code and the fields.
                    fields[0].setType(0);
                    fields[1].setType(1);
                    FormScreen.getInstance().show(
                            fields,
                            entryRecord.title,
                            Strings.formHint,
                            new MenuItem(
                                    Strings.okLabel,
                                    new CreateAccountAction(
                                            this,
                                            code,
                                            fields)));
                    // Making the form the active dialog makes paint stop after the background, so
                    // the form is not drawn over by this list.
                    Display.activeDialog = FormScreen.getInstance();
                    return;
                }
                else if (entryRecord.action.indexOf("ServerNap:") != -1) {
                    final String substring2 = entryRecord.action.substring(0, entryRecord.action.indexOf("ServerNap:") + "ServerNap:".length());
                    final String code = Display.textFont.replace(entryRecord.action, substring2, "");
                    // The code after the "ServerNap:" marker goes out as command -76, and then the
                    // dialog closes.
                    final CommandSender sender = ServerCommands.getInstance();
                    sender.begin((byte)-76);
                    sender.writeString(code);
                    sender.send();
                    Display.closeDialog();
                    return;
                }
                else {
                    // Any other row sends its key as command -91.
                    Display.closeDialog();
                    final CommandSender sender = PlayerCommands.getInstance();
                    final String key = entryRecord.key;
                    sender.begin((byte)-91);
                    sender.writeString(key);
                    sender.send();
                    return;
                }
            }
            case 100: {
                try {
                    // Empty text is ignored. Text that is not a number throws, the exception is
                    // swallowed, and the dialog stays open. The amount goes out with flag 1 when
                    // the first button is selected, otherwise 0.
                    if (Display.inputDialog.dialog.getText().equals("")) {
                        return;
                    }
                    PacketSender.getInstance().sendAmount(Integer.parseInt(Display.inputDialog.dialog.getText()), (this.selectedIndex == 0) ? 1 : 0);
                    Display.closeDialog();
                }
                catch (Exception ex) {}
            }
        }
    }

    /** The canvas's hooks under the names this screen's own methods have. */
    public final void handleCommand(final int id, final int arg) {
        this.onCommandAction(id, arg);
    }

    public final void update() {
        // Input for the info toggle is read first, then the row selection moves.
        this.onUpdate();
        this.moveSelection();
    }

    /** Runs each frame: the screen beneath keeps running, and this screen's marquee moves. */
    public final void tick() {
        if (this.previousScreen != null) {
            this.previousScreen.tick();
        }
        this.updateScroll();
    }

    public final void initCommands() {
        // The list's command has id 1; its label is the list title.
        this.leftCommand = (this.rootCommand = new MenuItem(Strings.menuTitles[0], 1));
        // The entry's command, which the card form's OK runs again (CreateAccountAction).
        this.menu = this.rootCommand;
        // The center command has id 2 and the back command id 0; updateScroll later decides each
        // frame whether left or center is shown.
        this.centerCommand = (this.detailCommand = new MenuItem(Strings.selectLabel, 2));
        this.rightCommand = (this.backCommand = new MenuItem(Strings.backLabel, 0));
    }

    public MenuScreen() {
        new Point(0, 1);
        this.scrollX = 0;
        this.scrollDirection = -1;
    }

    public final void paint(final Graphics g) {
        // The backdrop is the shop title bar with coin and gem counts when in the level menu, and
        // otherwise the content of the previous screen.
        Display.resetGraphics(g);
        if (LevelMenuScreen.active) {
            Display.background.paint(g);
            Draw.drawTitleBar(g, Strings.shopTitle.toUpperCase(), GameMidletNothing.player.values[1] + Strings.coinUnit, GameMidletNothing.player.values[2] + Strings.gemUnit);
        }
        else if (this.previousScreen != null) {
            this.previousScreen.paintContent(g);
        }
        // While the card form is the active dialog, only the backdrop is drawn.
        if (FormScreen.instance != null && Display.activeDialog == FormScreen.instance) {
            return;
        }
        if (!LevelMenuScreen.active) {
            // The panel frame is drawn, then the origin moves below its header and margin, with
            // the clip 5 px in from each side.
            Layout.getInstance().paint(g);
            g.translate(0, this.originY + Layout.headerHeight + View.margin);
            g.setClip(this.originX + 5, 0, this.contentWidth - 10, Layout.getInstance().height - Layout.headerHeight - 2 * View.margin);
        }
        else {
            g.translate(0, this.originY);
            g.setClip(this.originX + 5, 0, this.contentWidth - 10, this.viewHeight);
        }
        if (this.toggleState == 1) {
            // The info panel splits the height into six bands of n and centres the lines at n/2,
            // 3n/2, 5n/2 and 7n/2. For example, viewHeight 120, header 20 and margin 4 give
            // (120-20+8)/6 = 18, so the lines sit at 9, 27, 45 and 63.
            final int n = (this.viewHeight - Layout.headerHeight + (View.margin << 1)) / 6;
            Display.titleFont.drawString(g, Strings.userIdLabel + ((Actor)GameMidletNothing.player).userId, this.originX + this.contentWidth / 2, n / 2, 2);
            Display.titleFont.drawString(g, Strings.rankLabel + GameMidletNothing.player.rank, this.originX + this.contentWidth / 2, n / 2 + n, 2);
            Display.titleFont.drawString(g, GameMidletNothing.player.values[2] + Strings.gemUnit, this.originX + this.contentWidth / 2, n / 2 + (n << 1), 2);
            // The status line is drawn only when values[1] is not -1.
            if (GameMidletNothing.player.values[1] != -1) {
                Display.titleFont.drawString(g, RegionScreen.statusText(), this.originX + this.contentWidth / 2, n / 2 + n * 3, 2);
            }
        }
        else {
            // The viewport keeps a one-column list's offset in scrollX (its setup takes the list's
            // rows as its columns).
            g.translate(0, -Viewport.scrollX);
            if (this.pageMode == 0) {
                this.paintList(g);
            }
            else {
                this.paintButtons(g);
            }
        }
        if (LevelMenuScreen.active) {
            LevelMenuScreen.paintBar(g);
        }
        // The base paint, which draws the soft commands, is skipped while a tutorial is showing.
        if (Display.tutorial == null || !TutorialScreen.showing) {
            super.paint(g);
        }
    }

    final void layoutRows() {
        if (this.entries == null) {
            return;
        }
        this.entries.size();
        // The scroll content is one rowHeight per entry, so 5 entries at 30 px give 150. Level 25
        // always uses two rows.
        int listHeight = this.entries.size() * this.rowHeight;
        int count = this.entries.size();
        if (MapView.currentLevel == 25) {
            listHeight = this.rowHeight << 1;
            count = 2;
        }
        // The visible height is viewHeight minus the header, two margins, and one more margin; the
        // list starts directly at originY in the level menu.
        Display.viewport.setBounds(this.originX, this.originY + (LevelMenuScreen.active ? 0 : (Layout.headerHeight + View.margin)), this.contentWidth, this.rowHeight, this.contentWidth, listHeight, this.contentWidth, this.viewHeight - (Layout.headerHeight + 2 * View.margin) - View.margin, count);
    }

    final void computeLayout() {
        if (LevelMenuScreen.active) {
            // In the level menu the page is 8 px wider than the display, and its height is the
            // display minus the 25-px bar and the title, plus two margins.
            this.contentWidth = Display.width + 8;
            this.viewHeight = Display.height - 25 - FullScreen.titleHeight + (View.margin << 1);
        }
        else {
            this.contentWidth = LoginForm.getInstance().panelWidth;
            this.viewHeight = LoginForm.getInstance().panelHeight;
        }
        this.rowHeight = FullScreen.itemHeight;
        // This centres the page: for example, centerX 120 and width 200 give originX 20.
        this.originX = Display.centerX - this.contentWidth / 2;
    }

    private void paintButtons(Graphics graphics) {
        // Button rows start 5 px down, which the tap mapping in moveSelection subtracts; only the
        // selected label is shifted by scrollX.
        for (int i = 0; i < 2; ++i) {
            if (!this.hideSelection && i == this.selectedIndex) {
                Draw.drawHighlight(graphics, this.originX + 3 * View.scale, i * this.rowHeight + 5, this.contentWidth - 6 * View.scale, this.rowHeight);
            }
            Display.textFont.drawString(graphics, Strings.pageOptions[i], this.originX + 10 + ((this.selectedIndex == i) ? this.scrollX : 0), i * this.rowHeight + 5 + this.rowHeight / 2 - View.textHeight / 2, 0);
        }
    }

    private void paintList(final Graphics graphics) {
        // This is the icon column: a 16-px coin gives n = 30, with the coin centred at originX +
        // 15 and the text starting at originX + 30.
        final int n = this.coinImage.getWidth() + 14;
        final int size = this.entries.size();
        // The first pass draws the highlights and icons, and the second pass draws the titles over
        // them; in the level menu the highlight is a solid fill.
        for (int i = 0; i < size; ++i) {
            if (i == this.selectedIndex && !this.hideSelection) {
                if (LevelMenuScreen.active) {
                    graphics.setColor(14328855);
                    graphics.fillRect(this.originX, i * this.rowHeight, this.contentWidth - 3 * View.scale, this.rowHeight);
                }
                else {
                    Draw.drawHighlight(graphics, this.originX + 6, i * this.rowHeight, this.contentWidth - 6 * View.scale, this.rowHeight);
                }
            }
            graphics.drawImage(this.coinImage, this.originX + n / 2, i * this.rowHeight + this.rowHeight / 2, 3);
        }
        for (int j = 0; j < size; ++j) {
            final EntryRecord entryRecord = (EntryRecord)this.entries.elementAt(j);
            // The clip is set for every title so text cannot run into the icon column. Its top is
            // Viewport.scrollX because graphics was translated up by that amount, which keeps the
            // clip on the visible area.
            graphics.setClip(this.originX + n - 3, Viewport.scrollX, this.contentWidth - n - 2, this.viewHeight - (LevelMenuScreen.active ? 0 : (Layout.headerHeight + 2 * View.margin)));
            Display.textFont.drawString(graphics, entryRecord.title, this.originX + n + ((this.selectedIndex == j) ? this.scrollX : 0), j * this.rowHeight + this.rowHeight / 2 - View.textHeight / 2, 0);
        }
    }

    public final void onUpdate() {
        super.onUpdate();
        // Outside the level menu, left, right or a tap on the header toggles the info panel.
        if (!LevelMenuScreen.active) {
            if (Display.keyStates[4] || Display.keyStates[6]) {
                this.toggleExpanded();
            }
            if (Display.pointerPressed && Display.isPointerInside(0, Layout.getInstance().top, Display.width, Layout.headerHeight)) {
                Display.pointerPressed = false;
                this.toggleExpanded();
            }
        }
    }

    /**
     * Up/down move the selection over the rows (the list, or the two buttons); a tap picks the row
     * under it, and a tap on the row already picked fires it (onFocusChanged, with the new row).
     */
    private void moveSelection() {
        if (this.toggleState != 0) {
            return;
        }
        // The row count is 0 when entries is null, and 2 on the button page.
        final int count = (this.pageMode == 0) ? ((this.entries == null) ? 0 : this.entries.size()) : 2;
        if (Display.keyStates[2] && this.selectedIndex > 0) {
            this.onFocusChanged(this.selectedIndex - 1, false);
            return;
        }
        if (Display.keyStates[8] && this.selectedIndex < count - 1) {
            this.onFocusChanged(this.selectedIndex + 1, false);
            return;
        }
        final int listTop = this.originY + (LevelMenuScreen.active ? 0 : (Layout.headerHeight + View.margin));
        if (Display.pointerPressed && count > 0 && Display.isPointerInside(this.originX, listTop, this.contentWidth, this.viewHeight)) {
            // For example, listTop 60, pointerY 130, no scroll and rowHeight 30 on the list page
            // give (130-60)/30 = row 2.
            final int row = (Display.pointerY - listTop + Viewport.scrollX - (this.pageMode == 0 ? 0 : 5)) / this.rowHeight;
            if (row >= 0 && row < count) {
                Display.pointerPressed = false;
                this.onFocusChanged(row, true);
            }
        }
    }

    private void toggleExpanded() {
        String s;
        // Opening the panel hides the left command and sets the third title; closing it restores
        // the title for the page mode, and updateScroll restores the commands on the next tick.
        if (this.toggleState == 0) {
            this.toggleState = 1;
            this.leftCommand = null;
            s = Strings.menuTitles[2];
        }
        else {
            if (this.pageMode == 1) {
                s = Strings.menuTitles[1];
            }
            else {
                s = Strings.menuTitles[0];
            }
            this.toggleState = 0;
        }
        Layout.getInstance().setTitle(s, this.toggleState);
    }

    public final void onScroll(final int n) {
    }

    public final void updateScroll() {
        // The screen beneath keeps its own marquee running too.
        if (this.previousScreen != null) {
            this.previousScreen.updateScroll();
        }
        int textWidth;
        if (this.pageMode == 0) {
            final EntryRecord entryRecord = (EntryRecord)this.entries.elementAt(this.selectedIndex);
            textWidth = Display.textFont.stringWidth(entryRecord.title);
        }
        else {
            textWidth = Display.textFont.stringWidth(Strings.pageOptions[this.selectedIndex]);
        }
        // Text wider than the row scrolls back and forth.
        if (textWidth > this.contentWidth - 20) {
            this.scrollX += this.scrollDirection;
            if (this.scrollX <= -(textWidth - (this.contentWidth - 30))) {
                this.scrollDirection = 1;
            }
            if (this.scrollX > 0) {
                this.scrollDirection = -1;
            }
        }
        else {
            this.scrollX = 0;
        }
        // In the row view the list shows only its left command and the button page only the center
        // one; the info panel shows neither.
        if (this.toggleState == 0) {
            if (MapView.currentLevel != 25) {
                this.leftCommand = this.rootCommand;
                this.centerCommand = null;
            }
            else {
                this.leftCommand = null;
                this.centerCommand = this.detailCommand;
            }
        }
        else {
            this.centerCommand = (this.leftCommand = null);
        }
    }
}
