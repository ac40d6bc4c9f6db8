import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box over the screen in the Display.popup slot: the server's picture message (-58: pictures,
 * title, text) or its request box (-60: a text with one answer button). Fire or a tap on the box
 * answers or closes it.
 */
public final class ImagePopup extends View {
	/**
	 * Both kinds of box share this one instance, so showing one replaces the other.
	 */
	public static ImagePopup instance;
	private Hashtable images;
	private String title;
	private String[] lines = new String[0];
	private int style;
	private Action answer;
	private int x;
	private int y;
	private int width;
	private int height;

	public static ImagePopup getInstance() {
		if (instance == null) {
			instance = new ImagePopup();
		}
		return instance;
	}

	/** A picture message; style 1 and up draws the box highlighted. */
	public void show(Hashtable images, String title, String text, byte style) {
		this.images = images;
		this.title = title;
		this.style = style;
		// With no answer, the picture message's button only closes the box.
		answer = null;
		open(text, Strings.closeLabel);
	}

	/** A request with one button: the button's kind picks its label. */
	public void show(String text, Action answer, int button) {
		images = null;
		title = null;
		style = 1;
		this.answer = answer;
		// The button kind is clamped to the labels: with three labels, 5 gives the last and -1 the
		// first.
		open(text, Strings.requestButtons[Math.max(0, Math.min(button, Strings.requestButtons.length - 1))]);
		// Only the request form puts itself in Display.popup.
		Display.popup = this;
	}

	private void open(String text, String button) {
		width = Display.width - 4 * margin;
		lines = Display.font.wrap(text, width - 2 * padding);
		int imageHeight = 0;
		if (images != null) {
			for (Enumeration e = images.elements(); e.hasMoreElements();) {
				imageHeight = Math.max(imageHeight, ((Image) e.nextElement()).getHeight());
			}
		}
		// One line for the button, one more for a title, plus the tallest image, capped at the
		// space above the bar. Three text lines with a title, lineHeight 12 and padding 2 give 5 *
		// 12 + 6 = 66.
		height = Math.min(Display.height - Display.barHeight, (lines.length + (title != null ? 2 : 1)) * lineHeight + imageHeight + 3 * padding);
		x = (Display.width - width) / 2;
		y = (Display.height - Display.barHeight - height) / 2;
		centerCommand = new MenuItem(button, 1);
	}

	public void update() {
		if (Display.isKeyPressed(5) || (Display.pointerPressed && Display.isPointerInside(x, y, width, height))) {
			// The tap is consumed so the screen beneath does not also take it.
			Display.pointerPressed = false;
			handleCommand(1, 0);
		}
	}

	public void handleCommand(int id, int arg) {
		// If another popup has since taken the slot, it is left there.
		if (Display.popup == this) {
			Display.popup = null;
		}
		// Any id other than 1 only closes.
		if (id == 1 && answer != null) {
			answer.execute();
		}
	}

	public void paint(Graphics g) {
		Draw.fillPanel(g, x, y, width, height, style > 0 ? 1 : 0);
		int top = y + padding;
		if (title != null) {
			Display.titleFont.drawString(g, title, Display.centerX, top, 2);
			top += lineHeight;
		}
		if (images != null) {
			int imageX = x + padding;
			int rowHeight = 0;
			// Images go in one unwrapped row in the Hashtable's enumeration order, which is
			// unspecified.
			for (Enumeration e = images.elements(); e.hasMoreElements();) {
				Image image = (Image) e.nextElement();
				g.drawImage(image, imageX, top, 0);
				imageX += image.getWidth() + padding;
				rowHeight = Math.max(rowHeight, image.getHeight());
			}
			top += rowHeight + padding;
		}
		for (int i = 0; i < lines.length; i++) {
			Display.font.drawString(g, lines[i], x + padding, top + i * lineHeight, 0);
		}
		Display.font.drawString(g, centerCommand.label, Display.centerX, y + height - lineHeight, 2);
	}
}
