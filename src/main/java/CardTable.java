import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The card table: up to four seats, thirteen cards dealt to each player. The player picks cards
 * (up/down or a tap), plays them with the action key or passes with the left key; a play must be
 * a combination ComboClassifier knows and beat the one on the table, or it is not sent.
 */
public final class CardTable extends GameBoard {
	private static CardTable instance;
	/** The local play was sent; the answer (50) has not come. */
	public boolean waitingForReply;
	/** The local hand, in ascending order, and which cards are picked. */
	private byte[] hand = new byte[0];
	private boolean[] picked = new boolean[0];
	private int cursor;
	/** The play on the table and who made it (-1: the table is free). */
	private byte[] tablePlay;
	private int tableOwner = -1;
	/** Cards each seat holds, and the cards shown at the end of a hand. */
	private int[] cardCounts = new int[4];
	private byte[][] shown = new byte[4][];
	private MenuItem passItem = new MenuItem(Strings.passLabel, 4);

	public static CardTable getInstance() {
		if (instance == null) {
			instance = new CardTable();
		}
		return instance;
	}

	/** The deal: the first player, the deal's kind, and the local player's cards. */
	public final void dealCards(int firstId, byte type, Vector cards) {
		// The cards are copied out of the Vector and sorted, so hand order never follows deal
		// order.
		hand = new byte[cards.size()];
		for (int i = 0; i < hand.length; i++) {
			hand[i] = ((PlayingCard) cards.elementAt(i)).value;
		}
		ComboClassifier.sortBytes(hand);
		picked = new boolean[hand.length];
		for (int i = 0; i < cardCounts.length; i++) {
			// Every seated player starts with as many cards as the local hand; empty seats get 0.
			cardCounts[i] = i < players.size() ? hand.length : 0;
			shown[i] = null;
		}
		cursor = 0;
		tablePlay = null;
		tableOwner = -1;
		waitingForReply = false;
		gameRunning = true;
		clear();
		// A turn time of 0 or less falls back to 30 seconds.
		refreshSeats(firstId, secondsPerTurn > 0 ? secondsPerTurn : 30);
	}

	public final void refreshSeats(int playerId, int seconds) {
		secondsPerTurn = seconds;
		pendingId = playerId;
		// The centre key opens the action menu, and the left key passes.
		centerCommand = actionMenu;
		leftCommand = passItem;
		refresh();
	}

	/** A player played cards (none: a pass); state is the player to move next. */
	public final void setBoardState(int playerId, byte[] cards, int state) {
		// A negative seat means the player is not seated, and no count changes.
		int seat = seatOf(playerId);
		// An empty play is a pass, and the table play stays.
		if (cards.length == 0) {
			showBubble(playerId, Strings.passLabel);
		} else {
			tablePlay = cards;
			tableOwner = playerId;
			// The local count comes with the hand (50, setSeats).
			if (seat >= 0 && playerId != GameMidletNothing.player.id) {
				cardCounts[seat] -= cards.length;
			}
		}
		pendingId = state;
		// When the turn comes back to the last player, all the others passed: the table is free.
		if (state == tableOwner) {
			tablePlay = null;
			tableOwner = -1;
		}
	}

	/** Each play restarts the turn clock. */
	public final void refresh() {
		// 30 seconds puts the deadline 30000 ms ahead; the multiply is done in int before the
		// cast.
		deadlineMillis = System.currentTimeMillis() + (long) (secondsPerTurn * 1000);
	}

	public final void setOwnerReady(int playerId, int seat, boolean flag) {
		int index = seatOf(playerId);
		if (index >= 0) {
			ready[index] = flag;
		}
	}

	/** Drops the picked cards. */
	public static void clearPending() {
		CardTable board = getInstance();
		// The hand stays; only the picks are dropped.
		for (int i = 0; i < board.picked.length; i++) {
			board.picked[i] = false;
		}
	}

	/** The cards of a player: the local hand after a play, or another's hand shown at the end. */
	public final void setSeats(int playerId, byte[] cards) {
		if (playerId == GameMidletNothing.player.id) {
			// The given array becomes the hand and is sorted in place, so the caller's bytes are
			// reordered.
			hand = cards;
			ComboClassifier.sortBytes(hand);
			picked = new boolean[hand.length];
			// The cursor is pulled back onto a shorter hand; an empty hand leaves it at -1, which
			// update never reaches.
			if (cursor >= hand.length) {
				cursor = hand.length - 1;
			}
		}
		int seat = seatOf(playerId);
		if (seat >= 0) {
			cardCounts[seat] = 0;
			for (int i = 0; i < cards.length; i++) {
				// Negative bytes are empty slots, not counted, and paintCards skips them too.
				if (cards[i] >= 0) {
					cardCounts[seat]++;
				}
			}
			// Other players' cards are kept for showing; the local hand is drawn from hand.
			if (playerId != GameMidletNothing.player.id) {
				shown[seat] = cards;
			}
		}
	}

	/** The end of a hand for one player: its place, the points won or lost and its new total. */
	public static void applyUpdate(int playerId, byte place, int change, int total) {
		PlayerActor player = findPlayer(playerId);
		if (player != null) {
			player.setPoints(total);
			// Example: place 0 and change 15 show "name: 1. +15"; an unknown player shows nothing.
			getInstance().showText(player.name + ": " + (place + 1) + ". " + (change >= 0 ? "+" : "") + change);
		}
		if (playerId == GameMidletNothing.player.id) {
			// Only the local player's total goes into points.
			points = total;
		}
		// The hand stays on the table, with the cards shown, until the next deal.
		getInstance().pendingId = -1;
		clearReady();
	}

	public final void receiveChat(String text) {
		showText(text);
	}

	/** The action key: the picked cards, checked before they are sent. */
	public final void onHide() {
		// Acts only on the local player's turn, and not while a play is unanswered.
		if (!gameRunning || waitingForReply || pendingId != GameMidletNothing.player.id) {
			return;
		}
		byte[] cards = pickedCards();
		// Empty, unknown or too-weak plays get a popup and are never sent.
		if (cards.length == 0 || ComboClassifier.classify(cards) < 0 || !ComboClassifier.beats(cards, tablePlay)) {
			showPopup(Strings.invalidPlayText, 40, -1);
			return;
		}
		// Set before sending, so a second press cannot send twice.
		waitingForReply = true;
		TableCommands.getInstance().sendCards(cards);
	}

	private byte[] pickedCards() {
		int n = 0;
		for (int i = 0; i < picked.length; i++) {
			if (picked[i]) {
				n++;
			}
		}
		byte[] cards = new byte[n];
		n = 0;
		for (int i = 0; i < picked.length; i++) {
			if (picked[i]) {
				cards[n++] = hand[i];
			}
		}
		ComboClassifier.sortBytes(cards);
		return cards;
	}

	public final void handleCommand(int id, int arg) {
		if (id == 4) {
			// A pass; the player who leads may not pass.
			if (gameRunning && !waitingForReply && pendingId == GameMidletNothing.player.id && tablePlay != null) {
				// The picks are dropped, so no card stays raised after the pass.
				clearPending();
				waitingForReply = true;
				TableCommands.getInstance().sendCards(new byte[0]);
			}
			return;
		}
		super.handleCommand(id, arg);
	}

	/** Left/right move along the hand, up picks the card, down puts it back; a tap toggles it. */
	public final void update() {
		if (!gameRunning || hand.length == 0) {
			return;
		}
		// Only one input acts per frame, checked in the order left, right, up, down, tap.
		if (Display.keyStates[4] && cursor > 0) {
			cursor--;
		} else if (Display.keyStates[6] && cursor < hand.length - 1) {
			cursor++;
		} else if (Display.keyStates[2]) {
			picked[cursor] = true;
		} else if (Display.keyStates[8]) {
			picked[cursor] = false;
		} else if (Display.pointerPressed && Display.pointerY >= handTop() - cardHeight() / 3
				&& Display.pointerY < handTop() + cardHeight()) {
			// A tap less than one step left of the hand rounds to card 0, further left goes
			// negative and is ignored, and right of the hand picks the last card.
			int index = (Display.pointerX - handLeft()) / cardStep();
			if (index >= hand.length) {
				index = hand.length - 1;
			}
			if (index >= 0) {
				// The press is consumed so it acts only once.
				Display.pointerPressed = false;
				cursor = index;
				picked[index] = !picked[index];
			}
		}
	}

	public final void tick() {
		super.tick();
		updateTurnState();
	}

	private int cardWidth() {
		// Wide enough for "10" with padding on both sides.
		return Display.font.stringWidth("10") + 2 * padding + 2;
	}

	private int cardHeight() {
		return 2 * lineHeight;
	}

	private int cardStep() {
		// Cards overlap on a narrow screen so the last one ends inside the margins; width 240,
		// margin 4, card 20 and 13 cards give (240-8-20)/12 = 17.
		return Math.min(cardWidth(), (Display.width - 2 * margin - cardWidth()) / Math.max(1, hand.length - 1));
	}

	private int handLeft() {
		return margin;
	}

	private int handTop() {
		return Display.height - Display.barHeight - cardHeight() - margin;
	}

	public final void paintScene(Graphics g) {
		paintBoard(g);
		super.paintScene(g);
	}

	public final void paintBoard(Graphics g) {
		if (!gameRunning) {
			Display.waitingRoom.paint(g);
			paintPlayers(g);
			paintHud(g);
			paintBubbles(g);
			return;
		}
		FullScreen.drawBackground(g);
		paintNames(g);
		// Each seat gets an equal column; max guards an empty table.
		int w = Display.width / Math.max(1, players.size());
		for (int i = 0; i < players.size(); i++) {
			Display.smallFont.drawString(g, cardCounts[i] + " " + Strings.cardsLabel, i * w + w / 2, 2 + lineHeight, 2);
			if (shown[i] != null) {
				// Shown cards are squeezed so 13 fit a column, but never closer than 4 pixels.
				paintCards(g, shown[i], null, i * w + margin, 2 + 2 * lineHeight, Math.max(4, (w - 2 * margin) / 13), -1);
			}
		}
		if (tablePlay != null) {
			int width = tablePlay.length * cardWidth();
			// The table play is centred, and its cards do not overlap.
			paintCards(g, tablePlay, null, (Display.width - width) / 2, Display.centerY - cardHeight() / 2, cardWidth(), -1);
		}
		paintCards(g, hand, picked, handLeft(), handTop(), cardStep(), cursor);
		int y = handTop() - cardHeight() / 3 - lineHeight;
		// Newest messages go first, stacking upward until they would reach the table area.
		for (int i = messages.size() - 1; i >= 0 && y > Display.centerY + cardHeight(); i--) {
			Display.smallFont.drawString(g, (String) messages.elementAt(i), margin, y, 0);
			y -= lineHeight;
		}
		paintBubbles(g);
	}

	/** A row of cards; picked ones stand higher, the cursor's card is framed. */
	private void paintCards(Graphics g, byte[] cards, boolean[] raised, int x, int y, int step, int mark) {
		// A card byte is rank × 4 + suit, rank 0 being "3" and 12 being "2"; suits 2 and 3 are
		// red, so 45 is "A" "c" in black.
		String[] ranks = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
		String[] suits = {"s", "c", "d", "h"};
		for (int i = 0; i < cards.length; i++) {
			// A negative byte leaves a gap but keeps its slot's place.
			if (cards[i] < 0) {
				continue;
			}
			// Picked cards stand a third of a card higher.
			int cy = raised != null && raised[i] ? y - cardHeight() / 3 : y;
			int cx = x + i * step;
			g.setColor(0xFFFFFF);
			g.fillRect(cx, cy, cardWidth(), cardHeight());
			g.setColor(i == mark ? 0xF0A020 : 0x404040);
			g.drawRect(cx, cy, cardWidth() - 1, cardHeight() - 1);
			g.setColor(cards[i] % 4 >= 2 ? 0xC00000 : 0x000000);
			g.drawString(ranks[cards[i] / 4], cx + 2, cy + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(suits[cards[i] % 4], cx + 2, cy + lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
