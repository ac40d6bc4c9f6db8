/*
 * Single-line chat entry, shown as a modal box at the bottom of the screen. A key typed while no
 * other dialog is open goes into the box. Once the box holds text, this screen becomes
 * Display.activeDialog, and later keys reach it through onInput. The Clear and Send soft keys map
 * to commands 0 and 1. Both empty the box and give control back, but Send does so only after
 * handing the text to the listener.
 */
import javax.microedition.lcdui.Graphics;

public final class InputScreen extends View 
{
	public static InputScreen instance;
	
	private InputField popup;

	public final void layout()
	{
		// The box sits 5 pixels above the bottom bar and leaves 5 pixels on each side; a 240-pixel
		// display gives a width of 230.
		this.popup.y = Display.height - Display.barHeight - this.popup.height - 5;
		this.popup.width = Display.width - 10;
	}
	
	public final void onInput(int key)
	{
		if (InputScreen.inputActive)
		{
			this.popup.keyPressed(key);
		}
	}

	public static InputScreen getInstance()
	{
		if (InputScreen.instance ==  null)
		{
			return InputScreen.instance =  new InputScreen();
		}
		else
		{
			return InputScreen.instance;
		}
	}

	public final void startInput(int key, ChatListener listener)
	{
		// While another dialog is open, the key is dropped rather than typed.
		if (Display.activeDialog != null)
		{
			return;
		}

		this.popup.keyPressed(key);
		// A key that leaves the box empty does not open it.
		if (!this.popup.getText().equals(""))
		{
			open(listener);
		}
	}

	/** Opens the box for the listener's line with the text typed so far (the world menu's Chat row: none). */
	public final void open(ChatListener listener)
	{
		this.listener = listener;
		InputScreen.inputActive = true;
		// The box takes the keys and the soft keys until the line is sent or cleared.
		Display.activeDialog = this;
	}

	public static boolean inputActive;

	public final void handleCommand(int command, int param)
	{
		switch (command)
		{
			case 0:
				this.popup.setText("");
				InputScreen.inputActive = false;
				this.popup.setActive(true);
				Display.activeDialog = null;
				break;

			case 1:
				long now;
				// Ignore repeated sends within two seconds
				if ((now = System.currentTimeMillis()) - this.lastTime < 2000)
				{
					return;
				}

				// lastTime moves only when a line is actually delivered, so a send with no
				// listener neither closes the box nor starts the two-second wait.
				if (this.listener != null)
				{
					this.listener.onChatMessage(this.popup.getText());
					this.popup.setText("");
					InputScreen.inputActive = false;
					this.popup.setActive(true);
					this.lastTime = now;
					Display.activeDialog = null;
				}
				break;

			default:
		}
	}

	public final void update()
	{
		this.popup.update();
		super.update();
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		this.popup.paint(g);
	}

	private long lastTime;

	public ChatListener listener;

    protected InputScreen()
    {
    	this.lastTime = 0;
    	this.leftCommand = new MenuItem(Strings.clearLabel, 0);
        this.rightCommand = new MenuItem(Strings.sendLabel, 1);
		this.popup = new InputField();
		this.popup.bordered = false;
		this.popup.setActive(true);
		// layout must run before the centring below, because the centring uses the width that
		// layout sets.
		this.layout();
		this.popup.x = (Display.width - this.popup.width) / 2;
		this.popup.pack();
		this.content = this.popup.getView();
    }
}
