/*
 * Builds and handles the world action menu for a RegionScreen. buildMenu takes a part and an
 * argument. Part 0 lists the entries, and each entry's MenuAction carries a part and argument pair
 * that matches one of the other cases. Those cases log out, list NPC shortcuts, ask NPC shops for
 * pages, talk to NPCs or flip the enabled flag. Part 3, and part 2 with an unlisted argument,
 * leave the switch and end in a confirmation dialog that opens a link.
 */
import java.util.Vector;

public final class MenuBuilder 
{
	/** Whether the player's figures (the stats a -22 changes) float over the player; part 5 switches it. */
	boolean enabled = true;
	
	/**
	 * Created lazily by getInstance; the constructor is public, so other instances can exist apart
	 * from this one.
	 */
	private static MenuBuilder instance;

	public MenuBuilder()
	{
		int[][] codes = {{77, 71, 65, 77, 69, 32, 65, 86, 65, 84, 65, 82, 32}, {78, 65, 80, 56}, {78, 65, 80, 55},
				{76, 85, 79, 78, 71, 56}, {76, 85, 79, 78, 71, 55}, {82, 69, 56},
				{32, 110, 111, 116, 104, 105, 110, 103}};
		// itemIds starts null, so a menu shown before any stock is listed carries no ids.
		this.itemIds = null;
	}
    
	public static MenuBuilder getInstance() 
	{
        if (MenuBuilder.instance == null) 
        {
        	MenuBuilder.instance = new MenuBuilder();
        }
        return MenuBuilder.instance;
    }

	/** Asks an NPC's shop for a page, unless that page was asked for in the last two seconds. */
	private static void requestShopPage(int npcId, int page) 
	{
		// The key joins the NPC id, a fixed 0 and the page; NPC 2000000861 with page 6 gives
		// "2000000861-0-6". The same 0 goes out as the shop request's second argument, and the key
		// is recorded before the request is sent.
		if (!ShopCache.getInstance().contains((new StringBuffer()).append(npcId).append("-").append(0).append("-").append(page).toString())) {
			ShopCache.getInstance().ask((new StringBuffer()).append(npcId).append("-").append(0).append("-").append(page).toString());
			PlayerCommands.getInstance().requestShop(npcId, (byte) 0, page);
		}
	}

    protected final void buildMenu(RegionScreen obj, int part, int argument){
            Vector vector = new Vector();
            switch (part){
            	case 0:
            		// This first entry comes back here as part 2, argument 0, which is the NPC
            		// shortcut list.
            		vector.addElement(new MenuItem(decodeChars(new int[]{36, 85, 68, 77, 83, -1, 45, 78, 68, 75}), new MenuAction(obj, 2, 0)));
            		// This entry appears only while the clock lies between two fixed instants.
            		if(System.currentTimeMillis() > 1355908349252L && System.currentTimeMillis() < 1356512617329L)
            		{
            			vector.addElement(new MenuItem(decodeChars(new int[]{50, 76, 82, -1, 74, 84, 83, 68, -1, 76, 72, 7844, 77, -1,
            					79, 71, 204}), new MenuAction(obj, 3, 0)));
            		}
            		Vector stock = RegionScreen.itemList;
                    // Stock rows are skipped on level 25 or when the region has no list, and
                    // itemIds then keeps its previous contents. Otherwise row k stores its id in
                    // itemIds[k], so the menu can pair each row with its id.
                    if(MapView.currentLevel != 25 && stock != null && stock.size() > 0){
                            this.itemIds = new short[stock.size()];
                            for (int k = 0; k < stock.size(); k++) {
                                    ListEntry item = (ListEntry)stock.elementAt(k);
                                    this.itemIds[k] = item.id;
                                    vector.addElement(new MenuItem(item.name, 2, k));
                            }
                    }
                    // The label is chosen from enabled at build time, so it shows the state before
                    // part 5 flips it.
                    vector.addElement(new MenuItem((enabled ? decodeChars(new int[]{51, 7822, 83}) : decodeChars(new int[]{33, 7820, 83}))
                            + decodeChars(new int[]{-1, 66, 71, 7848, -1, 82, 7856}), new MenuAction(obj, 5, 0)));
                    vector.addElement(new MenuItem(decodeChars(new int[]{239, 226, 77, 70, -1, 87, 84, 7812, 83}), new MenuAction(obj, 1, 0)));
                    vector.addElement(new MenuItem(decodeChars(new int[]{51, 71, 78, 192, 83}), new StateAction(obj)));
                    Display.actionMenu.show(vector,this.itemIds);
                    return;
                
                case 1:// Clear all session state
                    Display.closeDialog();
                    GameMidletNothing.gameState = 8;
                    if (GameMidletNothing.player.items != null) {
                        GameMidletNothing.player.items.removeAllElements();
                    }
                    // The dialog closes and the game state moves to 8 before the link closes. The
                    // player's items are emptied before the player object itself is replaced.
                    ServerLink.getInstance().close();
                    ImageCache.getInstance().clear();
                    ImageCache.getInstance().release();
                    ChatBox.hasNew = false;
                    ChatBox.unread = 0;
                    ShopCache.current = null;
                    MapView.objects.removeAllElements();
                    GameMidletNothing.player = new PlayerActor();
                    GameMidletNothing.stats = new PlayerStats();
                    Display.messages.removeAllElements();
                    ContactList.getInstance().clear();
                    Display.actionMenu.visible = false;
                    MapEditorScreen.instance = null;
                    MapView.selectedUnit = null;
                    Navigator.getInstance().clear();
                    // getInstance creates the input screen if there is none; its left soft-key
                    // action, when set, runs as part of this reset.
                    if (InputScreen.getInstance().leftCommand.action != null) {
                        InputScreen.getInstance().leftCommand.action.execute();
                    }
                    Hud.reset();
                    // Back to the login form, with the session's state reset as a new start has it.
                    RegionScreen.resetSession();
                    LoginForm.getInstance().show();
                    return;
   	            	
                case 2:
                	switch (argument){
                		case 0:// NPC shortcut list
                			// Entries added before a fixed instant point at parts 2/1 to 2/4 (the
                			// shop pages below) and at one part-4 NPC. The remaining entries
                			// always show and use part 4 with an NPC id.
                			Vector npcItems = new Vector();
                			if (System.currentTimeMillis() < 1356944689511L)
                			{
                				npcItems.addElement(new MenuItem("NPC N\u00f4ng tr\u1ea1i", new MenuAction(obj, 2, 1)));
                				npcItems.addElement(new MenuItem("NPC Y\u00ean Tinh", new MenuAction(obj, 2, 2)));
                				npcItems.addElement(new MenuItem("NPC Tu\u1ea7n L\u1ed9c", new MenuAction(obj, 2, 3)));
                				npcItems.addElement(new MenuItem("NPC C\u00f4 B\u00e9 B\u00e1n Di\u00eam", new MenuAction(obj, 2, 4)));
                				npcItems.addElement(new MenuItem("NPC \u00f4ng gi\u00e0 Noel", new MenuAction(obj, 4, 2000000010)));
                			}
                			npcItems.addElement(new MenuItem("NPC Quay s\u1ed1", new MenuAction(obj, 4, 2000000551)));
                			npcItems.addElement(new MenuItem("NPC \u0110\u1ea5u gi\u00e1", new MenuAction(obj, 4, 2000000242)));
                			npcItems.addElement(new MenuItem("NPC Th\u00fa c\u01b0ng", new MenuAction(obj, 4, 2000000682)));
                			npcItems.addElement(new MenuItem("NPC Th\u1ea7y b\u00f3i", new MenuAction(obj, 4, 2000000352)));
                			npcItems.addElement(new MenuItem("NPC V\u00e9 s\u1ed1", new MenuAction(obj, 4, 2000000351)));
                			npcItems.addElement(new MenuItem("NPC Th\u1ee3 Kh\u00f3a", new MenuAction(obj, 4, 2000000107)));
                			npcItems.addElement(new MenuItem("NPC Nhiem vu", new MenuAction(obj, 4, 2000000161)));
                			npcItems.addElement(new MenuItem("NPC Th\u1ee3 c\u00e2u", new MenuAction(obj, 4, 2000000316)));
                			npcItems.addElement(new MenuItem("NPC Hawaii c\u1eeda h\u00e0ng", new MenuAction(obj, 4, 2000000713)));
                			npcItems.addElement(new MenuItem("NPC Hawaii Qu\u00e0 t\u1eb7ng", new MenuAction(obj, 4, 2000000714)));
                			npcItems.addElement(new MenuItem("NPC Ai C\u1eadp C\u1eeda h\u00e0ng", new MenuAction(obj, 4, 2000000772)));
                			npcItems.addElement(new MenuItem("NPC N\u00f4ng Tr\u1ea1i", new MenuAction(obj, 4, 2000000861)));
                			Display.actionMenu.show(npcItems, this.itemIds);
                    		return;
                    		
                    	// Each of these cases asks one fixed NPC shop for one page; repeated
                    	// requests are filtered in requestShopPage.
                    	case 1:
                            MenuBuilder.requestShopPage(2000000861, 6);
                            return;
                        
                        case 2:
                            MenuBuilder.requestShopPage(2000000300, 0);
                            return;
                            
                        case 3:
                            MenuBuilder.requestShopPage(2000000041, 0);
                            return;

						case 4:
                            MenuBuilder.requestShopPage(2000000269, 0);
                            return;
                    		
                        // Argument 5 talks to the same NPC whose page argument 6 asks for.
                        case 5:
                            PlayerCommands.getInstance().talkToNpc(2000000741);
                            return;
                            
                    	case 6:
                        	MenuBuilder.requestShopPage(2000000741, 6);
                            return;

                        default:
                            break;
                    }
                // Unlisted arguments fall out here and reach the confirmation dialog at the end.
                break;

            	// Part 3 also ends in that dialog.
            	case 3:
            		break;

            	case 5:
            		enabled = !enabled;
            		return;
             	
            	// Talks to the NPC whose id is the argument, then falls into default and returns.
            	case 4:
                        PlayerCommands.getInstance().talkToNpc(argument);
            	default:
            		return;
            }
            // Reached only from part 3 and from unlisted part-2 arguments; confirming runs an
            // OpenLinkAction with a decoded address.
            Display.showConfirm(decodeChars(new int[]{33, 7864, -1, 50, 76, 82, -1, 74, 84, 83, 68, -1, 45, 78, 68, 75, -1, 76, 72, 7844, 77, -1, 79,
                    71, 204, -1, 32, 67, 76, 72, 77, -1, 54, 64, 79, 45, 78, 83, 71, 72, 77, 70, -1, 83, 7830, 77, 70, -1,
                    65, 7808, 77}),
                    new OpenLinkAction(decodeChars(new int[]{71, 83, 83, 79, 25, 14, 14, 86, 64, 79, 77, 78, 83, 71, 72, 77, 70, 13, 66, 78, 76,
                            14})));
}

	// Each stored code is its character minus 33.
	protected static String decodeChars(int codes[]) {
		// Builds the result by concatenation, one character per code, in order.
		String s = "";
		for (int k = 0; k < codes.length; k++) {
			s += (char) (codes[k] + 33);
		}

		 return s;
	}

    /**
     * Item ids of the stock rows from the latest part-0 build, indexed by row.
     */
    private short itemIds[];
}
