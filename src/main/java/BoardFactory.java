/**
 * Makes the board of a game started in mode 0 of MessageHandler: a new two-player piece board
 * (BattleScene), which becomes the shared instance.
 */
public final class BoardFactory {
	public static GameBoard createBoard() {
		BattleScene.instance = new BattleScene();
		return BattleScene.instance;
	}
}
