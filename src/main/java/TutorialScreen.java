/*
 * Shows tutorial text in a bubble box at the top of the screen, one page at a time, while markers
 * and camera moves point at places on the map. Each part (tour, intro, hints, tips, about, farm
 * help, world screen) keeps its own static step counter. Its show method loads its texts once,
 * records the screen the box belongs to, places a marker, moves the camera and hands the step's
 * pages to setPageLines on Display.tutorial, which wraps them and sizes the box. advancePage goes
 * through the pages and, on the last one, starts the next step, the closing page from showPageAt,
 * or the end. While the box shows, handleInput eats arrow keys and taps, and isKeyExpected says
 * whether a key is the one the current step waits for.
 */
import javax.microedition.lcdui.Graphics;

public final class TutorialScreen extends View {
	public static int helpStep = 0;
	private String[][] helpLines;
	private static int tipStep = 0;
	private String[][] tipLines;
	public static int hintStep = 0;
	private String[][] hintLines;
	private String[][] aboutLines;
	private String[][] introLines;
	private String[][] tutorialLines;
	private String[][] finalLines;
	public static int tutorialStep = 0;
	private static int introStep = 0;
	public static int aboutStep = 0;
	private static int finalStep = 0;
	private static View lastScreen;
	/**
	 * The world screen selection for each of the first five final steps.
	 */
	private static byte[] stepIds = new byte[] { 3, 7, 1, 2, 4 };
	public static boolean showing = false;
	/**
	 * Shared by all parts: each part overwrites these at its first step, and advancePage,
	 * resumeHelp and isKeyExpected read whatever was set last.
	 */
	private static short[] xPositions;
	private static short[] yPositions;
	private static byte[] expectedKeys;
	public static boolean finished = false;
	/**
	 * Counts 0 to 7 and wraps, once per painted frame with text.
	 */
	public byte blinkTick = 0;
	private int boxY;
	private int boxHeight;
	private int pageIndex;
	private int margin;
	private String[][] pageLines;

	public TutorialScreen() {
		finished = false;
		showing = true;
		this.margin = 10;
		this.pageIndex = 0;
		// The centre key has an empty label; the Next label is drawn by paint itself.
		super.centerCommand = new MenuItem("", new NextPageAction(this));
		super.rightCommand = new MenuItem(Strings.skipLabel, new SkipTutorialsAction());
	}

	public final void handleInput() {
		if (showing) {
			super.handleInput();
		}

		// Input is filtered only while the box's own screen is current and no dialog or popup is
		// in front of it.
		if (showing && lastScreen == Display.currentScreen && !Display.dialog.closing && Display.popup == null && !Display.dialog.visible) {
			if (this.pageLines != null) {
				Display.keyStates[8] = false;
				Display.keyStates[6] = false;
				Display.keyStates[4] = false;
				Display.keyStates[2] = false;
			}

			// Taps stay blocked until the last page, except on the home screen.
			if (this.pageLines != null && this.pageIndex < this.pageLines.length - 1 && Display.currentScreen != HomeScreen.getInstance()) {
				Display.pointerReleased = false;
				Display.pointerDragged = false;
				Display.pointerPressed = false;
			}
		}

	}

	private void layoutBox() {
		// Lines times lineHeight plus padding on both sides, never less than two lines. Example: 1
		// line with lineHeight 12 and padding 4 gives 20, which is raised to 32.
		this.boxHeight = this.pageLines[this.pageIndex].length * View.lineHeight + (View.padding << 1);
		if (this.boxHeight < (View.lineHeight << 1) + (View.padding << 1)) {
			this.boxHeight = (View.lineHeight << 1) + (View.padding << 1);
		}

		this.boxY = 5;
	}

	public final void paint(Graphics g) {
		if (lastScreen == Display.currentScreen && !Display.dialog.closing && Display.popup == null && !Display.dialog.visible) {
			Display.resetGraphics(g);
			g.translate(0, Display.offsetY);
			// Shown steadily while showing; otherwise the box blinks off for 3 of every 20 frames.
			if (showing || Display.frameCount % 20 > 2) {
				Bubble.draw(g, this.margin, this.boxY, Display.width - (this.margin << 1), this.boxHeight, 16777215, 1,
						(byte) 0);
				if (this.pageLines != null && this.pageLines[this.pageIndex] != null) {
					int offset = 0;
					// A one-line page is raised 2 pixels.
					if (this.pageLines[this.pageIndex].length == 1) {
						offset = 2;
					}

					for (int i = 0; i < this.pageLines[this.pageIndex].length; ++i) {
						Display.bubbleFont.drawString(g, this.pageLines[this.pageIndex][i], this.margin
								+ (Display.width - (this.margin << 1)) / 2, this.boxY + this.boxHeight / 2
								- this.pageLines[this.pageIndex].length * View.lineHeight / 2 + i * View.lineHeight
								- offset, 2);
					}

					++this.blinkTick;
					if (this.blinkTick >= 8) {
						this.blinkTick = 0;
					}

					if (Display.currentScreen == WorldScreen.instance) {
						g.translate(-WorldScreen.originX + WorldScreen.getInstance().viewX, -WorldScreen.originY + WorldScreen.getInstance().viewY);
					} else {
						g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
					}
				}
			}

			if (showing) {
				super.paint(g);
				if (Display.frameCount % 10 > 5 || Display.fontMode > 0) {
					BitmapFont font = Display.keyFont;
					if (Display.fontMode > 0) {
						font = Display.blinkFont;
					}

					// The Next label blinks at half duty unless a font mode is set, in which case
					// it stays on.
					font.drawString(g, Strings.nextLabel,
							Display.softKeys[1].x + FullScreen.softKeyWidth / 2, Display.softKeys[1].y + Display.barHeight / 2
									- View.fontHeight / 2, 2);
				}
			}
		}

	}

	public final void open() {
		// After the five selected steps and one more, the world part ends and tutorials stop.
		if (finalStep == stepIds.length + 1) {
			Display.tutorial = null;
			Display.tutorialActive = false;
			return;
		}

		if (finalLines == null) {
			finalLines = Strings.finalTexts();
		}

		lastScreen = WorldScreen.instance;
		showing = true;
		if (finalStep < stepIds.length) {
			WorldScreen.getInstance().selectedIndex = (byte) stepIds[finalStep];
		}

		// The sixth page sets no selection, because stepIds holds only five entries.
		Display.tutorial.setPageLines(finalLines[finalStep]);
		++finalStep;
	}

	private void setPageLines(String[] lines) {
		// Each entry of lines is one page, wrapped to the box width less 35 pixels per scale unit.
		this.pageLines = new String[lines.length][];

		for (int i = 0; i < this.pageLines.length; ++i) {
			this.pageLines[i] = Display.textFont.wrapText(lines[i],
					Display.width - (this.margin << 1) - 35 * View.scale);
		}

		this.layoutBox();
		showing = true;
	}

	public final void showTutorialStep() {
		if (tutorialLines == null) {
			tutorialLines = Strings.tutorialTexts();
		}
		lastScreen = RegionScreen.instance;
		xPositions = new short[4];
		xPositions[0] = 50;
		xPositions[1] = 330;
		xPositions[2] = 480;
		xPositions[3] = 600;
		expectedKeys = new byte[] { 10, 57, 58, 59 };
		// When all four positions have been used, the closing page is shown, once.
		if (tutorialStep > xPositions.length) {
			Display.tutorial = null;
		} else if (tutorialStep == xPositions.length) {
			showPageAt(288, 150);
			tutorialStep++;
		} else {
			// The first step leaves the camera where it is; later steps scroll to the marker, with
			// positions in map units times View.scale.
			if (tutorialStep != 0) {
				Camera.getInstance().moveTo((int) xPositions[tutorialStep] * View.scale, 20 * View.scale);
				Camera.tracking = true;
			}
			Marker marker = new Marker(-9, xPositions[tutorialStep], 30, 20);
			MapView.objects.addElement(marker);
			MapView.sort(MapView.objects);
			Display.tutorial.setPageLines(tutorialLines[tutorialStep]);
			tutorialStep++;
		}
	}

	public final void showHintStep(View previous) {
		if (hintLines == null) {
			hintLines = Strings.hintTexts();
		}
		lastScreen = previous;
		if (hintStep == 0) {
			xPositions = new short[] { 500, -1, -1, 335 };
			yPositions = new short[] { 25, -1, -1, 25 };
			expectedKeys = new byte[] { 52, -1, -1, 24 };
		} else if (hintStep == hintLines.length) {
			// The closing page leaves hintStep as it is, so another call shows it again.
			showPageAt(170, 150);
			return;
		}

		if (hintStep == 1) {
			// Hint markers placed so far are cleared when the second step starts.
			removeHintMarkers();
		}

		Marker marker = new Marker(-9, xPositions[hintStep], yPositions[hintStep], 20);
		MapView.objects.addElement(marker);
		MapView.sort(MapView.objects);
		Camera.getInstance().moveTo((int) xPositions[hintStep] * View.scale, 20 * View.scale);
		Camera.tracking = true;
		Display.tutorial.setPageLines(hintLines[hintStep]);
		++hintStep;
	}

	public final void showTipStep(View previous) {
		if (tipLines == null) {
			tipLines = Strings.tipTexts();
		}
		lastScreen = previous;
		if (tipStep == 0) {
			xPositions = new short[] { 192 };
			expectedKeys = new byte[] { 56 };
			// The marker and camera sit 12 units right of the stored x.
			Marker marker = new Marker(-9, xPositions[tipStep] + 12, 135, 20);
			MapView.objects.addElement(marker);
			MapView.sort(MapView.objects);
			Camera.getInstance().moveTo(((int) xPositions[tipStep] + 12) * View.scale, 130 * View.scale);
		} else if (tipStep == tipLines.length) {
			showPageAt(180, 240);
			return;
		} else {
			Camera.tracking = true;
		}

		Display.tutorial.setPageLines(tipLines[tipStep]);
		++tipStep;
	}

	public final void showAboutStep() {
		if (aboutLines == null) {
			aboutLines = Strings.aboutTexts();
		}
		lastScreen = RegionScreen.instance;
		if (aboutStep == 0) {
			// The first about page has no marker, only the expected key.
			expectedKeys = new byte[] { 56 };
		} else if (aboutStep == aboutLines.length) {
			showPageAt(170, 170);
			return;
		} else {
			// Steps 1 to 3 point at the three stored places (index step - 1); later steps release
			// the camera.
			if (aboutStep < 4) {
				xPositions = new short[] { 12, 480, 260 };
				yPositions = new short[] { 110, 110, 12 };
				Camera.getInstance().moveTo((int) xPositions[aboutStep - 1] * View.scale,
						yPositions[aboutStep - 1] * View.scale);
				Camera.tracking = true;
				Marker marker = new Marker(-9, xPositions[aboutStep - 1], yPositions[aboutStep - 1], 20);
				MapView.objects.addElement(marker);
				MapView.sort(MapView.objects);
			} else {
				Camera.tracking = false;
			}
		}
		Display.tutorial.setPageLines(aboutLines[aboutStep]);
		++aboutStep;
	}

	public final void showIntroStep() {
		if (introLines == null) {
			introLines = Strings.introTexts();
		}
		lastScreen = RegionScreen.instance;
		if (introStep == 0) {
			xPositions = new short[] { 302 };
			expectedKeys = new byte[] { 73 };
			Marker marker = new Marker(-9, xPositions[introStep], 120, 20);
			MapView.objects.addElement(marker);
			Camera.tracking = true;
			MapView.sort(MapView.objects);
			// Unlike the other parts, the 12 is added after scaling.
			Camera.getInstance().moveTo((int) xPositions[introStep] * View.scale + 12, 100 * View.scale);
		} else if (introStep > introLines.length) {
			Display.tutorial = null;
			return;
		} else if (introStep == introLines.length) {
			// The closing page is shown once.
			showPageAt(224 + MapView.width * 24 / 2 + 12, 250);
			introStep++;
			return;
		} else {
			Camera.tracking = true;
		}

		Display.tutorial.setPageLines(introLines[introStep]);
		++introStep;
	}

	private void showHelpStep() {
		if (this.helpLines == null) {
			this.helpLines = Strings.helpTexts();
		}
		lastScreen = FarmScreen.instance;
		if(this.helpStep == 0) {
			// Built from the farm on the first step: the first plot's cell origin times the cell
			// size, the map bounds and the spawn point, each 12 units to the right.
			this.xPositions = new short[] { 
					(short)(FarmScreen.getInstance().plotOrigins[0].x * MapView.cellSize + 12), 
					(short)(FarmScreen.mapBounds.x + 12),
					(short)(FarmScreen.spawnPoint.x + 12) 
			};
		}
		
		// steps 0-2 share the first position, later steps map onto the next ones
		int s = this.helpStep;
		if (this.helpStep < 3) {
			s = 0;
		} else if(this.helpStep == 3) {
			s = 1;
		} else if (this.helpStep == 4) {
			s = 2;
		}
		
		// Only steps 0 to 2 place markers; steps 3 and 4 just move the camera.
		if(this.helpStep < 3) {
			Marker marker = new Marker(-9, this.xPositions[s], 36, 20);
			MapView.objects.addElement(marker);
			MapView.sort(MapView.objects);
		}
		
		Camera.getInstance().moveTo((int) this.xPositions[s] * View.scale, 36 * View.scale);
		Camera.tracking = true;
		Display.tutorial.setPageLines(this.helpLines[this.helpStep]);
		++this.helpStep;
	    ((View) FarmScreen.getInstance()).rightCommand = null;
	}

	private void showPageAt(int x, int y) {
		// Every part's closing page: it sets finished, so the next last-page pass in advancePage
		// ends the tutorial.
		pageIndex = 0;
		finished = true;
		removeHintMarkers();
		Marker marker = new Marker(-9, x, y, 20);
		MapView.objects.addElement(marker);
		MapView.sort(MapView.objects);
		Camera.getInstance().moveTo(x * View.scale, y * View.scale);
		Camera.tracking = true;
		String[] lines = Strings.finishTexts();
		Display.tutorial.setPageLines(lines);
	}

	public static void resumeHelp() {
		// Uses the same step-to-position mapping as showHelpStep. It reads the shared xPositions,
		// so it relies on a help step having set them; start calls it only after helpStep has
		// moved past 0.
		int s = helpStep;
		if (s < 3) {
			s = 0;
		} else if (s == 3) {
			s = 1;
		} else if (s == 4) {
			s = 2;
		}
		if (s < xPositions.length) {
			Display.tutorial = new TutorialScreen();
			Display.tutorial.showHelpStep();
		}
	}

	public static void restart() {
		// Resets every counter. Nothing shows until a part's show method runs.
		Display.tutorialActive = true;
		introStep = 0;
		helpStep = 0;
		hintStep = 0;
		aboutStep = 0;
		tutorialStep = 0;
		finalStep = 0;
		tipStep = 0;
		finished = false;
		showing = false;
	}

	static void advancePage(TutorialScreen t) {
		if (t.pageIndex < t.pageLines.length - 1) {
			++t.pageIndex;
			showing = true;
			t.layoutBox();
			// On level 9's first tour step, the last page moves the camera to the first position,
			// without the View.scale factor the step methods use.
			if (MapView.currentLevel == 9 && tutorialStep == 1) {
				if (t.pageIndex == t.pageLines.length - 1) {
					Camera.getInstance().moveTo((int) xPositions[0],
							20);
					Camera.tracking = true;
				}
			}
		} else if (t.pageIndex == t.pageLines.length - 1) {
			Camera.tracking = false;
			// On the world screen, once every final page has been used, open runs again and ends
			// the tutorial.
			if (Display.currentScreen == WorldScreen.instance && t.finalLines != null && finalStep == t.finalLines.length) {
				t.open();
				return;
			}

			// A part's last page passed: the box and its pointers go, the screen's keys come back.
			if (finished) {
				end();
				return;
			}

			if (MapView.currentLevel == 24) {
				// Level 24's farm help shows steps 3 and 4 in a fresh box, then its closing page
				// after step 5.
				if (helpStep == 3 || helpStep == 4) {
					Display.tutorial = new TutorialScreen();
					Display.tutorial.showHelpStep();
					showing = true;
					return;
				}

				if (helpStep == 5 && showing && !finished) {
					t.showPageAt(440, 168);
					return;
				}
			} else if (MapView.currentLevel == 25) {
				if (hintStep == t.hintLines.length - 1) {
					Display.tutorial = null;
				}
			} else if (MapView.currentLevel == 13) {
				// Level 13 starts the next about step at its first page.
				t.pageIndex = 0;
				if (!finished) {
					t.showAboutStep();
					return;
				}
			}

			// No further step follows, so the box goes back to the top and hides until the next
			// step is shown.
			t.boxY = 5;
			showing = false;
		}
	}

	public static boolean isKeyExpected(int key) {
		// After a closing page any key passes. Otherwise the key must match the entry for the step
		// last shown: the counter minus 1, because counters advance after showing. Example:
		// introStep 1 on level 10 expects key 73.
		if (finished) {
			return true;
		}
		switch (MapView.currentLevel) {
		case 9:
			if (tutorialStep - 1 < expectedKeys.length && key == expectedKeys[tutorialStep - 1]) {
				return true;
			}
			break;
		case 10:
			// Levels not listed below accept no key.
			if (introStep <= expectedKeys.length && key == expectedKeys[introStep - 1]) {
				return true;
			}
			break;
		case 25:
			if (hintStep <= expectedKeys.length && key == expectedKeys[hintStep - 1]) {
				return true;
			}
			break;
		case 57:
			if (tipStep <= expectedKeys.length && key == expectedKeys[tipStep - 1]) {
				return true;
			}
			break;
		default:
			break;
		}

		return false;
	}

	private static void removeHintMarkers() {
		// Removes every object in state 1 whose kind is -9; i steps back so the element shifted
		// into the freed slot is checked too.
		for (int i = 0; i < MapView.objects.size(); ++i) {
			GameObject obj = (GameObject) MapView.objects.elementAt(i);
			if (obj.state == 1) {
				Marker marker = (Marker) obj;
				if (marker.kind == -9) {
					MapView.objects.removeElement(marker);
					--i;
				}
			}
		}

	}

	/** The canvas's per-frame input hook is handleInput here. */
	public final void update() {
		handleInput();
	}

	/** True while the page box shows over the screen, so the soft keys and taps are the box's. */
	static boolean covers(View screen) {
		return Display.tutorial != null && showing && lastScreen == screen && !Display.dialog.visible && Display.popup == null;
	}

	/** Ends the tutorials: the box and its pointers go, and no step starts again. */
	static void close() {
		end();
		Display.tutorialActive = false;
	}

	/** The box and its pointers go (Skip, or the farm help's last page passed). */
	private static void end() {
		removeHintMarkers();
		Camera.tracking = false;
		showing = false;
		Display.tutorial = null;
		// The farm help took the farm's Leave key (showHelpStep): it comes back.
		if (FarmScreen.instance != null) {
			FarmScreen.instance.rightCommand = new MenuItem(Strings.leaveLabel, 55);
		}
	}

	// The names the callers give the steps (the street tour, the market, the field, the panel,
	// the about pages, the farm help).

	public final void startMapTutorial() {
		showTutorialStep();
	}

	public final void begin() {
		showTutorialStep();
	}

	public final void startMarketTutorial() {
		showIntroStep();
	}

	public final void startFieldTutorial(View previous) {
		showHintStep(previous);
	}

	public final void startPanelTutorial(View previous) {
		showTipStep(previous);
	}

	public final void resume() {
		showAboutStep();
	}

	/** The farm's help step over its shop panel (the box belongs to the farm screen). */
	public final void attach(View panel) {
		// finished is every part's; the farm help is over once its steps are all shown.
		if (helpStep < Strings.helpTexts().length) {
			showHelpStep();
		} else {
			end();
		}
	}

	/**
	 * The farm's calls as it loads or plants: the farm help goes on where it was, once its first
	 * step has been shown over the shop panel (attach), which sets the farm's pointer positions.
	 */
	public static void start() {
		if (helpStep > 0) {
			resumeHelp();
		}
	}
}
