/**
 * The one table of the texts that the screens show, and the names of the resource packs.
 */
public final class Strings {
	public static String[] aboutTexts() {
		return new String[] {"About texts"};
	}
	public static String acceptLabel = "Accept";
	public static String activeSet = "Active set";
	public static String allItemsTitle = "All items";
	public static String alreadyHelpedMessage = "Already helped";
	public static String alternateSet = "Alternate set";
	public static String amountPrompt = "Amount prompt";
	public static String arrangeObjects = "Arrange objects";
	public static String attackLabel = "Attack";
	public static String autoJoinLabel = "Auto join";
	public static String backLabel = "Back";
	public static String balancePrefix = "Balance prefix";
	public static String balanceSuffix = "Balance suffix";
	public static String baseUrl = "Base url";
	public static String basicItemName = "Basic item name";
	public static String battlePack = "Battle pack";
	public static String[] bonusLabels = {"Bonus labels 1", "Bonus labels 2", "Bonus labels 3"};
	public static String bonusPrefix = "Bonus prefix";
	public static String bonusText = "Bonus";
	public static String bundleName = "Bundle name";
	public static String[] buttonLabels = {"Button labels 1", "Button labels 2", "Button labels 3"};
	public static String buyLabel = "Buy";
	public static String cancelLabel = "Cancel";
	public static String cannotPlaceHere = "Cannot place here";
	public static String[] categoryNames = {"Category names 1", "Category names 2", "Category names 3"};
	public static String caughtMessage = "Caught";
	public static String cellUnavailableMessage = "Cell unavailable";
	public static String chatLabel = "Chat";
	public static String choiceFirst = "Choice first";
	public static String choiceOneLabel = "Choice one";
	public static String choiceSecond = "Choice second";
	public static String choiceTwoLabel = "Choice two";
	public static String cityListLabel = "City list";
	public static String[] cityNames = {"City names 1", "City names 2", "City names 3"};
	public static String clearConfirmMessage = "Clear confirm";
	public static String clearLabel = "Clear";
	public static String clearPlotLabel = "Clear plot";
	public static String closeAndFlagLabel = "Close and flag";
	public static String closeLabel = "Close";
	public static String coinUnit = "Coin unit";
	public static String coinsSuffix = "Coins suffix";
	public static String collectedSuffix = "Collected suffix";
	public static String[] compactRoomTitles = {"Compact room titles 1", "Compact room titles 2", "Compact room titles 3"};
	public static String confirmCaption = "Confirm";
	public static String confirmClear = "Confirm clear";
	public static String confirmLabel = "Confirm";
	public static String confirmPrefix = "Confirm prefix";
	public static String confirmRemove = "Confirm remove";
	public static String confirmSuffix = "Confirm suffix";
	public static String[] confirmTexts = {"Confirm texts 1", "Confirm texts 2", "Confirm texts 3"};
	public static String confirmUseItem = "Confirm use item";
	public static String connectionLost = "Connection lost";
	public static String defaultLabel = "Default";
	public static String defenseLabel = "Defense";
	public static String detailTitle = "Detail";
	public static String dialogTitle = "Dialog";
	public static String disconnectLabel = "Disconnect";
	public static String doneLabel = "Done";
	public static String dropLabel = "Drop";
	public static String durabilityLabel = "Durability";
	public static String editRoom = "Edit room";
	public static String editTiles = "Edit tiles";
	public static String editorPack = "Editor pack";
	public static String effectLabel = "Effect";
	public static String effectsPack = "Effects pack";
	public static String endMessage = "End";
	public static String equipLabel = "Equip";
	public static String errorSend = "Error send";
	public static String errorText = "Error";
	public static String exitLabel = "Exit";
	public static String failedText = "Failed";
	public static String farmBundle = "Farm bundle";
	public static String farmNotFoundMessage = "Farm not found";
	public static String filterText = "Filter";
	public static String filterTitle = "Filter";
	public static String[] finalTexts() {
		return new String[] {"Final texts"};
	}
	public static String[] finishTexts() {
		return new String[] {"Finish texts"};
	}
	public static String firstNeedText = "First need";
	public static String flip = "Flip";
	public static String formHint = "Form hint";
	public static String gemUnit = "Gem unit";
	/** The folder of the data files in the suite. */
	public static String getPath() {
		return "";
	}
	public static String giftLabel = "Gift";
	public static String giveLabel = "Give";
	public static String giveVerb = "Give verb";
	public static String gridImages = "Grid images";
	public static String guestHint = "Guest hint";
	public static String harvestLabel = "Harvest";
	public static String headerLabel = "Header";
	public static String headerLeft = "Header left";
	public static String headerPrefix = "Header prefix";
	public static String headerRight = "Header right";
	public static String headerTitle = "Header";
	public static String help = "Help";
	public static String[] helpTexts() {
		return new String[] {"Help texts"};
	}
	public static String helpedText = "Helped";
	public static String[] hintTexts() {
		return new String[] {"Hint texts"};
	}
	public static String hostHint = "Host hint";
	public static String hpLabel = "Hp";
	public static String iconPack = "Icon pack";
	public static String idPlaceholder = "Id placeholder";
	public static String infoLabel = "Info";
	public static String infoTitle = "Info";
	public static String[] introTexts() {
		return new String[] {"Intro texts"};
	}
	public static String inventoryLabel = "Inventory";
	public static String inventoryTitle = "Inventory";
	public static String itemLabel = "Item";
	public static String itemsTitle = "Items";
	public static String[] labels = {"Labels 1", "Labels 2", "Labels 3"};
	public static String leave = "Leave";
	public static String leaveConfirmMessage = "Leave confirm";
	public static String levelCaption = "Level";
	public static String[] levelNames = {"Level names 1", "Level names 2", "Level names 3"};
	public static String levelSuffix = "Level suffix";
	public static String lineEnd = "Line end";
	public static String linkMarker = "Link marker";
	public static String linkTitle = "Link";
	public static String loadErrorMessage = "Load error";
	public static String loadingLabel = "Loading";
	public static String loadingMessage = "Loading";
	public static String lockedPrompt = "Locked prompt";
	public static String logoutConfirm = "Logout confirm";
	public static String lowHealthText = "Low health";
	public static String luckLabel = "Luck";
	public static String mainLabel = "Main";
	public static String mainMenuCaption = "Main menu";
	public static String mapLabel = "Map";
	public static String menuImages = "Menu images";
	public static String menuLabel = "Menu";
	public static String[] menuNames = {"Menu names 1", "Menu names 2", "Menu names 3"};
	public static String menuPack = "Menu pack";
	public static String menuTitle = "Menu";
	public static String[] menuTitles = {"Menu titles 1", "Menu titles 2", "Menu titles 3"};
	public static String mineLabel = "Mine";
	public static String moneyLabel = "Money";
	public static String moveLabel = "Move";
	public static String msgBlocked = "Blocked";
	public static String msgOpponentTurn = "Opponent turn";
	public static String msgOverLimit = "Over limit";
	public static String msgYourTurn = "Your turn";
	public static String musicMenuLabel = "Music menu";
	public static String[] musicOptionLabels = {"Music option labels 1", "Music option labels 2", "Music option labels 3"};
	public static String myItems = "My items";
	public static String nameLabel = "Name";
	public static String namePrompt = "Name prompt";
	public static String negativeLabel = "Negative";
	public static String neutralLabel = "Neutral";
	public static String nextLabel = "Next";
	public static String no = "No";
	public static String noBonusText = "No bonus";
	public static String noObjectHere = "No object here";
	public static String noPlayers = "No players";
	public static String noSeedsMessage = "No seeds";
	public static String noWorkersMessage = "No workers";
	public static String notOwnerMessage = "Not owner";
	public static String numberPrompt = "Number prompt";
	public static String objectAlreadyHere = "Object already here";
	public static String objectShop = "Object shop";
	public static String okLabel = "OK";
	public static String[][] optionTexts = {{"Option texts"}};
	public static String optionsLabel = "Options";
	public static String otherItems = "Other items";
	public static String outOfItemMessage = "Out of item";
	public static String[] pageOptions = {"Page options 1", "Page options 2", "Page options 3"};
	public static String passwordPrompt = "Password prompt";
	public static String permanentLabel = "Permanent";
	public static String place = "Place";
	public static String plotMenuTitle = "Plot menu";
	public static String pointsLabel = "Points";
	public static String positiveLabel = "Positive";
	public static String prefixHighlight = "Prefix highlight";
	public static String prefixNormal = "Prefix normal";
	public static String pricePrefix = "Price prefix";
	public static String productsTabTitle = "Products tab";
	public static String purchaseConfirm = "Purchase confirm";
	public static String put = "Put";
	public static String quantityLabel = "Quantity";
	public static String queryLabel = "Query";
	public static String rangePrefix = "Range prefix";
	public static String rankLabel = "Rank";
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
	public static String roomPrefix = "Room prefix";
	public static String[] roomTitles = {"Room titles 1", "Room titles 2", "Room titles 3"};
	public static String routeLabel = "Route";
	public static String ruleLabel = "Rule";
	public static String[] ruleNames = {"Rule names 1", "Rule names 2", "Rule names 3"};
	public static String scorePrefix = "Score prefix";
	public static String seatsUpdatedText = "Seats updated";
	public static String secondNeedText = "Second need";
	public static String secondTabLabel = "Second tab";
	public static String selectLabel = "Select";
	public static String sellConfirmMessage = "Sell confirm";
	public static String sellLabel = "Sell";
	public static String sellTabTitle = "Sell tab";
	public static String sendLabel = "Send";
	public static String separator = "Separator";
	public static String settingsTitle = "Settings";
	public static String setupMessage = "Setup";
	public static String setupTitle = "Setup";
	public static String shopTabTitle = "Shop tab";
	public static String shopTitle = "Shop";
	public static String skipLabel = "Skip";
	public static String slideImageSet = "Slide image set";
	public static String smsFailed = "Sms failed";
	public static String smsSent = "Sms sent";
	public static String soldPrefix = "Sold prefix";
	public static String specialItemName = "Special item name";
	public static String stageReadyText = "Stage ready";
	public static String startScreenTitle = "Start screen";
	public static String[] statLabels = {"Stat labels 1", "Stat labels 2", "Stat labels 3"};
	public static String statusLabel = "Status";
	public static String stockTabTitle = "Stock tab";
	public static String tabFourLabel = "Tab four";
	public static String tabOneLabel = "Tab one";
	public static String tabThreeLabel = "Tab three";
	public static String tabTwoLabel = "Tab two";
	public static String[] tipTexts() {
		return new String[] {"Tip texts"};
	}
	public static String titleCaption = "Title";
	public static String toWord = "To word";
	public static String topLabel = "Top";
	public static String tradeLabel = "Trade";
	public static String tradeTitle = "Trade";
	public static String tradeVerb = "Trade verb";
	public static String troopDeployed = "Troop deployed";
	public static String troopLeft = "Troop left";
	public static String[] tutorialTexts() {
		return new String[] {"Tutorial texts"};
	}
	public static String unequipLabel = "Unequip";
	public static String unitLabel = "Unit";
	public static String urlPath = "Url path";
	public static String useItemPrompt = "Use item prompt";
	public static String useLabel = "Use";
	public static String userIdLabel = "User id";
	public static String[] validationErrors = {"Enter a user name", "Enter a password", "Enter the password again", "The passwords differ", "The password must differ from the name"};
	public static String valueLabel = "Value";
	public static String valueSuffix = "Value suffix";
	public static String visitors = "Visitors";
	public static String waitingMessage = "Waiting";
	public static String waitingText = "Waiting";
	public static String wallRequired = "Wall required";
	public static String yes = "Yes";
	public static String yieldPrefix = "Yield prefix";
	public static String yieldSuffix = "Yield suffix";
}
