/**
 * Runs a link entry. A set command id is sent and input reset; otherwise a non-empty link is
 * opened, or else the text goes to the target.
 */
final class ItemAction implements Action {
	private final LinkEntry item;
	
	ItemAction(LinkEntry item) {
	    this.item = item;
	}
	
	public final void execute() {
		if(this.item.commandId != -1) {
			PlayerCommands.getInstance().sendEntryCommand(this.item.commandId);
			Display.resetInput();
			return;
		}
		if(this.item.link != null && !this.item.link.equals("")) {
			GameMidletNothing.openUrl(this.item.link);
		} else {
			GameMidletNothing.send(this.item.target, this.item.text);
		}
	}
}
