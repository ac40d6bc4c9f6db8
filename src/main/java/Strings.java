/**
 * The one table of the texts that the screens show, and the names of the resource packs.
 */
public final class Strings {
	/**
	 * Each call builds a new array from the literal, so a caller that changes the result does not
	 * change what later calls return; the same holds for the other text methods below.
	 */
	public static String[][] aboutTexts() {
		return new String[][] {
			{"This is your town. Here you meet the other players."},
			{"The left side is the market: walk there to buy and sell."},
			{"The right side is the harbour: from there you can fish."},
			{"The top of the screen shows your money and your level."},
			{"Open the menu to see your bag, your house and your farm."},
			{"Use the city map to travel to other towns."},
			{"Chat with the others with the number keys."},
			{"That is all: have fun!"}
		};
	}
	public static String acceptLabel = "Accept";
	public static String activeSet = "";
	public static String allItemsTitle = "All items";
	public static String alreadyHelpedMessage = "You have already taken your share here.";
	public static String alternateSet = "";
	public static String amountPrompt = "Amount:";
	public static String arrangeObjects = "Arrange objects";
	public static String attackLabel = "Attack";
	public static String autoJoinLabel = "Quick join";
	public static String backLabel = "Back";
	public static String balancePrefix = "Coins: ";

	public static String balanceSuffix = "";

	public static String baseUrl = "Profile page: ";
	public static String basicItemName = "Eggs";
	public static String battlePack = "battle";

	public static String[] bonusLabels = {"Bonus labels 1", "Bonus labels 2", "Bonus labels 3"};
	public static String bonusPrefix = "Level ";
	public static String bonusText = "produce ready";
	public static String bundleName = "caro";
	/**
	 * Three button labels, in the order given here.
	 */
	public static String[] buttonLabels = {"Shop", "Trader", "Exit"};
	public static String buyLabel = "Buy";
	public static String cancelLabel = "Cancel";
	public static String cannotPlaceHere = "Cannot place here";
	/** The card form's message when its card code is empty (CreateAccountAction). */
	public static String cardCodeMissing = "Enter the card code";
	public static String[] categoryNames = {"Beginners", "Players", "Masters"};
	public static String caughtMessage = "The guard dog caught you! You leave the farm.";
	public static String cellUnavailableMessage = "This cell cannot be chosen.";
	public static String chatLabel = "Chat";
	public static String choiceFirst = "My home";
	public static String choiceOneLabel = "Pay in coins";
	public static String choiceSecond = "Visit a home";
	public static String choiceTwoLabel = "Pay in gems";
	public static String cityListLabel = "City list";
	/**
	 * Seven town names, in the order given here.
	 */
	public static String[] cityNames = {"Harbour", "Hill Town", "Riverside", "Market Town", "Old Fort", "Lakeside", "Pine Village"};
	public static String clearConfirmMessage = "Something grows here. Clear the plot?";
	public static String clearLabel = "Clear";
	public static String clearPlotLabel = "Clear plot";
	public static String closeAndFlagLabel = "Keep this choice";

	public static String closeLabel = "Close";
	public static String coinUnit = "coins";
	public static String coinsSuffix = " coins.";
	public static String collectedSuffix = " wins!";
	/**
	 * Holds the same four names in the same order as roomTitles.
	 */
	public static String[] compactRoomTitles = {"Cards", "Counters", "Caro", "Draughts"};
	public static String confirmCaption = "Confirm";
	public static String confirmClear = "Take every object out of the room?";
	public static String confirmLabel = "Confirm";
	public static String confirmPrefix = "Travel to ";
	public static String confirmRemove = "Remove this object?";
	public static String confirmSuffix = "Go?";
	/**
	 * Four questions, in the order given here.
	 */
	public static String[] confirmTexts = {"Take it off?", "Put it on?", "Put it in the house?", "Take it from the house?"};

	public static String confirmUseItem = "Use this item?";
	public static String connectionLost = "Connection lost";
	public static String defaultLabel = "Work";
	public static String defenseLabel = "Defense";
	public static String detailTitle = "Detail";
	public static String dialogTitle = "Invitation";
	public static String disconnectLabel = "Disconnect";
	public static String doneLabel = "Done";
	public static String dropLabel = "Farm";
	public static String durabilityLabel = "In good shape: ";
	public static String editRoom = "Edit room";
	public static String editTiles = "Edit tiles";
	public static String editorPack = "editor";
	public static String effectLabel = "My info";
	public static String effectsPack = "effects";
	public static String endMessage = "The board is full: a draw";
	public static String equipLabel = "House";
	public static String farmLoadingText = "Loading the farm...";
	public static String errorText = "Error";
	public static String exitLabel = "Select";
	public static String failedText = "Failed";
	public static String farmBundle = "farm";
	public static String farmNotFoundMessage = "That farm cannot be found.";
	public static String filterText = "Filter";
	public static String filterTitle = "Filter";
	/**
	 * Returns six rows of one string each.
	 */
	public static String[][] finalTexts() {
		return new String[][] {
			{"This is the city map. Each dot is a town you can travel to."},
			{"Move the cursor with the arrow keys."},
			{"The town under the cursor shows its name at the top."},
			{"Press Select to travel there."},
			{"Back returns you to the town you are in."},
			{"Now choose a town and travel!"}
		};
	}
	/**
	 * Unlike the other text methods, this one returns a flat array of two strings rather than an
	 * array of arrays.
	 */
	public static String[] finishTexts() {
		return new String[] {"Well done: this part is finished.", "Press Next to go on."};
	}
	public static String firstNeedText = "hungry";
	public static String flip = "Flip";
	public static String formHint = "Enter the user name to credit and the card code.";
	public static String gemUnit = "gems";
	/** The folder of the data files in the suite. */
	public static String getPath() {
		return "";
	}
	public static String giftLabel = "Gifts";
	/** The numbers the gifts panel's value rows send their text messages to (RuleItem, RegionScreen 15). */
	public static String[] giftNumbers = {"8777", "8677"};
	public static String giveLabel = "Chat";
	public static String giveVerb = "gave";
	public static String gridImages = "rooms";
	public static String guestHint = "Your opponent moves first";
	public static String harvestLabel = "Top: ";
	public static String headerLabel = "Level ";

	public static String headerLeft = "Room";
	public static String headerPrefix = "Lists";
	public static String headerRight = "Players";
	public static String headerTitle = "Game rooms";
	public static String help = "Help";
	/**
	 * Returns five rows of one string each.
	 */
	public static String[][] helpTexts() {
		return new String[][] {
			{"This is your farm. Each plot can grow one crop."},
			{"Select a plot and plant a seed from the shop."},
			{"Crops grow while you are away: come back to harvest them."},
			{"The edge of the farm can be bought to make it bigger."},
			{"Your animals live here: feed them to get products."}
		};
	}
	public static String helpedText = "Thanks!";
	/**
	 * Returns four rows of one string each.
	 */
	public static String[][] hintTexts() {
		return new String[][] {
			{"This is the field. Walk to the arrow."},
			{"Good. Now open the menu."},
			{"Pick the item you want to use."},
			{"Walk back to the arrow to finish."}
		};
	}
	public static String hostHint = "You move first";
	public static String hpLabel = "HP";

	public static String iconPack = "icons";
	public static String idPlaceholder = "{id}";
	public static String infoLabel = "Info";
	public static String infoTitle = "Info";
	/**
	 * Returns two rows of one string each.
	 */
	public static String[][] introTexts() {
		return new String[][] {
			{"Welcome to the market. Walk to the arrow to meet the trader."},
			{"The trader buys and sells items. Open the menu to trade."}
		};
	}
	public static String inventoryLabel = "Inventory";
	public static String inventoryTitle = "Wearing";
	public static String itemLabel = "Item";
	public static String itemsTitle = "Items";
	/**
	 * Six prefixes, in the order given here.
	 */
	public static String[] labels = {"Name: ", "Level ", "HP", "Attack", "Defense", "Luck"};

	public static String leave = "Leave";
	public static String leaveConfirmMessage = "Leave this farm?";
	public static String levelCaption = "Your side and look";

	/**
	 * Four area names, then Back as the fifth entry.
	 */
	public static String[] levelNames = {"Area 1", "Area 2", "Area 3", "Area 4", "Back"};
	public static String levelSuffix = "";
	public static String lineEnd = " in all";
	public static String linkMarker = "http";
	public static String linkTitle = "Open this link in the browser?";
	public static String loadErrorMessage = "The list could not be loaded.";
	public static String loadingLabel = "Loading";
	public static String loadingMessage = "Loading...";
	public static String lockedPrompt = "Password of the table";
	public static String logoutConfirm = "Log out now?";
	public static String lowHealthText = "weak";
	public static String luckLabel = "Luck";
	public static String mainLabel = "Main";
	public static String mainMenuCaption = "Main menu";
	public static String mapLabel = "Map";
	public static String menuImages = "menu";
	public static String menuLabel = "Menu";
	public static String[] menuNames = {"Menu names 1", "Menu names 2", "Menu names 3"};
	public static String menuPack = "menus";
	public static String menuTitle = "Bag";
	/**
	 * Three titles, in the order given here.
	 */
	public static String[] menuTitles = {"Buy", "Market", "Account"};
	public static String mineLabel = "Bottom: ";
	public static String moneyLabel = "Money";
	public static String moveLabel = "Move";
	public static String msgBlocked = "Five, but blocked at both ends";
	public static String msgOpponentTurn = "Opponent turn";
	public static String msgOverLimit = "More than five does not win";
	public static String msgYourTurn = "Your turn";
	public static String musicMenuLabel = "Music off";

	/**
	 * Three choices, in the order given here.
	 */
	public static String[] musicOptionLabels = {"Not now", "Music on", "Play this time"};

	public static String myItems = "My items";
	public static String nameLabel = "Name: ";

	public static String namePrompt = "Room name";
	public static String negativeLabel = "lost";
	public static String neutralLabel = "draw";
	public static String nextLabel = "Next";
	public static String no = "No";
	public static String noBonusText = "No change";
	public static String noObjectHere = "There is no object here.";
	public static String noPlayers = "Nobody has a home here yet.";
	public static String noSeedsMessage = "You have no seeds. Buy some in the farm shop.";
	public static String noWorkersMessage = "You have no more of that feed.";
	public static String notOwnerMessage = "Only the owner can do that.";
	public static String numberPrompt = "Table number";
	public static String objectAlreadyHere = "There is one here already.";
	public static String objectShop = "Object shop";
	public static String okLabel = "OK";
	/**
	 * Five rows of three entries each, and every row keeps that length.
	 */
	public static String[][] optionTexts = {{"Off", "On", "Sound effects"}, {"Off", "On", "Hide names"}
, {"", "", "Volume"}, {"Off", "On", "Extra option"}, {"First", "Second", "List source"}};
	public static String optionsLabel = "Options";
	public static String otherItems = "Other items";
	public static String outOfItemMessage = "You have none left: ";
	public static String[] pageOptions = {"Page options 1", "Page options 2", "Page options 3"};
	public static String passwordPrompt = "Password:";
	public static String permanentLabel = "Permanent";
	public static String place = "Place";
	public static String plotMenuTitle = "Pull weeds";
	public static String pointsLabel = "Points";
	public static String positiveLabel = "won";
	public static String prefixHighlight = "Bottom: ";
	public static String prefixNormal = "Top: ";
	public static String pricePrefix = "Price: ";
	public static String productsTabTitle = "Products";
	public static String purchaseConfirm = "Buy this?";
	public static String put = "Put";
	public static String quantityLabel = "Held: ";
	public static String queryLabel = "Ask";
	public static String rangePrefix = "Price: ";
	public static String rankLabel = "Rank: ";
	public static String readyText = "Ready";
	public static String reconnectLabel = "Reconnect";
	public static String refreshLabel = "Refresh";
	public static String rejectLabel = "Reject";
	public static String reloadLabel = "Reload";
	public static String remove = "Remove";
	public static String rename = "Rename";
	public static String replyLabel = "Reply";
	/** The folder of the image files in the suite. */
	public static String resourceDir() {
		return "";
	}
	public static String roomPrefix = "Room";
	/**
	 * RoomScreen.execute turns each entry into one row of the game menu, with RoomScreen(i) as its
	 * action; the index then picks the game in openRooms: 0 calls CardGameListener.init, 1
	 * CountersGameListener.start, 2 BoardGameListener.start(1), and 3, or any index added after
	 * it, BoardGameListener.start(0). The index is also stored in RegionScreen.pendingRoom, so
	 * reordering entries changes which game each row opens.
	 */
	public static String[] roomTitles = {"Cards", "Counters", "Caro", "Draughts"};
	public static String routeLabel = "Put on / off";
	/** The gifts panel's value rows (RuleItem): the words of the text message that sends the coins. */
	public static String ruleLabel = "Text message: ";
	/**
	 * Holds two entries, as many as giftNumbers does.
	 */
	public static String[] ruleNames = {"GAME GIFT10000", "GAME GIFT2000"};
	public static String scorePrefix = "Money: ";

	public static String seatsUpdatedText = "Shows the cards";
	public static String secondNeedText = "poorly";
	public static String secondTabLabel = "More";
	public static String selectLabel = "Select";
	public static String sellConfirmMessage = "Sell all of it?";
	public static String sellLabel = "Meet";
	public static String sellTabTitle = "Sell";
	public static String sendLabel = "Send";
	public static String separator = "- ";
	/**
	 * The title SettingsAction passes to Display.openScreen with AvatarSettingsMenu.
	 */
	public static String settingsTitle = "Settings";
	public static String setupMessage = "Setup";
	public static String setupTitle = "Setup";
	public static String shopTabTitle = "Shop";
	public static String shopTitle = "Shop";
	public static String skipLabel = "Skip";
	public static String slideImageSet = "slide";
	public static String smsFailed = "The text message could not be sent.";
	/** The title of the text-message list (SmsListScreen). */
	public static String smsListTitle = "Text messages";
	public static String smsSent = "The text message was sent.";
	public static String soldPrefix = "Sold for ";
	public static String specialItemName = "Milk";
	public static String stageReadyText = "Ready (you helped)";
	/**
	 * SkipTutorialsAction opens the EndTutorialsAction screen under this title.
	 */
	public static String startScreenTitle = "Skip the tutorial";

	public static String[] statLabels = {"Strength ", "Bonus", "Kind"};
	public static String statusLabel = "Asking";


	public static String stockTabTitle = "Stock";
	public static String tabFourLabel = "Looks";
	public static String tabOneLabel = "Tops";
	public static String tabThreeLabel = "Hats";
	public static String tabTwoLabel = "Bottoms";
	/**
	 * Returns two rows of one string each.
	 */
	public static String[][] tipTexts() {
		return new String[][] {
			{"This panel shows your items. Press 8 to go down the list."},
			{"Pick an item to see what it does."}
		};
	}
	public static String titleCaption = "Done";

	public static String toWord = "to";
	public static String topLabel = "Menu";
	public static String tradeLabel = "Trade";
	public static String tradeTitle = "Trade";
	public static String tradeVerb = "traded";
	public static String troopDeployed = "Hooked!";
	public static String troopLeft = "The fish left";

	/**
	 * Most rows hold one string, but the first row holds two.
	 */
	public static String[][] tutorialTexts() {
		return new String[][] {
			{"Welcome! Walk with the arrow keys or tap where you want to go.", "Follow the arrows to learn the game."},
			{"This is the notice board. Walk to the arrow."},
			{"Here you find the shop. Walk to the arrow."},
			{"This is the way out of the street. Walk to the arrow."}
		};
	}
	public static String unequipLabel = "Unequip";
	public static String unitLabel = "days";
	public static String urlPath = "/players/";
	public static String useItemPrompt = "Put this item on or off?";
	public static String useLabel = "Profile";
	public static String userIdLabel = "User id: ";
	/**
	 * Five messages, in the order given here.
	 */
	public static String[] validationErrors = {"Enter a user name", "Enter a password", "Enter the password again", "The passwords differ", "The password must differ from the name"};
	public static String valueLabel = "Value: ";
	public static String valueSuffix = " coins";
	public static String visitors = "Visitors";
	public static String waitingMessage = "Waiting";
	public static String waitingText = "Please wait...";
	public static String wallRequired = "This hangs on a wall.";
	public static String yes = "Yes";
	public static String yieldPrefix = "Harvest worth: ";
	public static String yieldSuffix = " coins";
	/**
	 * ServerLink.connect puts this into statusText when it starts a new attempt; it stays there
	 * until dispatch has written and flushed a frame, or until close empties the status.
	 */
	public static String connectingText = "Connecting";
	/**
	 * Failure.perform shows this over whatever screen is up. It is reached through onError when
	 * the reader loses a connection that close did not end, and Listener.callback is the same
	 * Failure object, so a timeout shows this same text.
	 */
	public static String connectionError = "Cannot reach the server. Check the connection and try again.";
	/**
	 * ServerLink.dispatch sets statusText to this after every frame it flushes, so it replaces
	 * connectingText only once a first packet has gone out.
	 */
	public static String onlineText = "Online";
	public static String cardsLabel = "Cards";
	public static String contactsLabel = "Contacts";
	public static String emptyMessage = "An empty line is not sent.";
	public static String emptySeatLabel = "Free seat";
	/**
	 * StateAction passes this to GameMidletNothing.showFatal once it has closed the dialogs and
	 * called RegionScreen.resetSession.
	 */
	public static String exitMessage = "The game ends here. Goodbye!";
	public static String hudImages = "hud";
	public static String invalidPlayText = "Not a valid play";
	public static String leaveLabel = "Leave";
	public static String listsLabel = "Lists";
	/**
	 * SideChoicePanel draws row 1 as this label alone, with no number after it.
	 */
	public static String lookLabel = "Look";
	public static String mapPack = "world";

	public static String messagesLabel = "Messages";
	public static String musicPrompt = "Play music?";

	public static String noContactsMessage = "No contacts yet: they come with private lines.";
	public static String passLabel = "Pass";
	public static String readyLabel = "Ready";
	/**
	 * Three button labels, in the order given here.
	 */
	public static String[] requestButtons = {"OK", "Accept", "Reply"};

	public static String rewardTitle = "Reward";
	/**
	 * SideChoicePanel draws row 0 as this label, a space and the side number, so side 2 shows as
	 * "Side 2".
	 */
	public static String sideLabel = "Side";
	/**
	 * The title of the game menu that RoomScreen.execute shows when it has no game type, with one
	 * row per roomTitles entry.
	 */
	public static String tableGamesLabel = "Table games";
	public static String tableLabel = "Table";
	/**
	 * Two entries, in the order given here.
	 */
	public static String[] tradeSides = {"Wants to buy from you", "Wants to sell to you"};

	public static String worldPack = "world";

	public static String boughtPrefix = "Bought: ";
	public static String eventLabel = "Event";
	public static String levelLabel = "Level ";

	public static String speedLabel = "Speed";
	public static String collectLabel = "Collect";
	public static String feedLabel = "Feed";
	public static String homeFarmLabel = "My farm";
	public static String noFarmsMessage = "No other farm to visit now.";
	public static String slotLabel = "Produce";
	public static String visitLabel = "Visit a farm";
	/**
	 * StockMenuItem.onSelect adds this as the second of three info lines: after the good's name
	 * with its price in brackets, and before RegionScreen.getStatusText.
	 */
	public static String sellHint = "Select to sell it all.";

	/** The world menu's row to the player's farm. */
	public static String farmLabel = "My farm";
	public static String inviteLabel = "Invite";
	public static String sellItemLabel = "Sell";
	public static String homeLabel = "Home";
}
