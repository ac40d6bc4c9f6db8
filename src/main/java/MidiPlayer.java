/*
 * Plays MIDI tunes from byte arrays through MIDP media players, holding one player at a time, and
 * caches tunes under their index as text. state decides how a play request goes: 0 drops it, 1
 * plays at once, and any other value, initially -1, shows a menu of on, once, off and not-now
 * choices, each wrapping the same play callback. volume is a 0–10 step set through setVolume.
 * playMidi does not start the player while it is 0 or below.
 */
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
    private int volume;
    private Player player;
    public static MidiPlayer instance = new MidiPlayer();
    /**
     * Parallel to cachedNames: the same position holds a tune and its index text.
     */
    private Vector cachedMidis;
    private Vector cachedNames;
    int state = -1;

    public final void askAndPlay(String name, byte index) {
        if (this.state == 0) return;
        Action act = new MidiPlayCallback(this, index);
        if (this.state == 1) {
            act.execute();
            return;
        }
        Vector menu = new Vector();
        menu.addElement(new MenuItem(Strings.musicOptionLabels[1], new MusicOnAction(act)));
        menu.addElement(new MenuItem(Strings.musicOptionLabels[2], new PlayOnceAction(act)));
        menu.addElement(new MenuItem(Strings.musicMenuLabel, new MusicOffAction(this)));
        menu.addElement(new MenuItem(Strings.musicOptionLabels[0], new NotNowAction(act)));
        Display.showMenu(name, menu);
    }

    /**
     * Returns the cache position, not the tune index, or -1 when absent. Names are String.valueOf
     * of the index, so index 60 is "60".
     */
    public final int indexOfName(String name) {
        if (cachedNames == null) {
            cachedNames = new Vector();
        }
        for (int i = 0; i < cachedNames.size(); ++i) {
            if (!((String) cachedNames.elementAt(i)).equals(name)) continue;
            return i;
        }
        return -1;
    }

    public final void cacheMidi(byte[] midi, byte index) {
        if (cachedMidis == null) {
            cachedMidis = new Vector();
            cachedNames = new Vector();
        }
        try {
            // Appends without checking for duplicates, so indexOfName finds the first copy.
            cachedNames.addElement(String.valueOf(index));
            cachedMidis.addElement(midi);
            // Ids from 57 are the regions' tunes (music on / off); the ones below are sound effects
            // (Settings, slot 0).
            if (index < 57 ? AvatarSettingsMenu.getInstance().slotValues[0] == 1 : state != 0) {
                instance.playMidi(midi);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field keeps pointing at the closed player, and setVolume checks its CLOSED state.
     */
    public final void stop() {
        if (player != null) {
            // Only a started player needs stop before close.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                }
                catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            player.close();
        }
    }

    public final void playMidi(byte[] midi) {
        // Only one tune sounds at a time, because the previous player is stopped and closed first.
        stop();
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(midi);
            player = Manager.createPlayer(is, "audio/midi");
            // A loop count of 1 plays the tune once.
            player.setLoopCount(1);
            is.close();
            // With no volume the player is created but not started, so a later setVolume above 0
            // can start it.
            if (volume <= 0) {
                return;
            }
            player.start();
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            // Volume steps of 0 to 10 map to the 0 to 100 level range, e.g. 3 gives 30.
            vc.setLevel(volume * 10);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive step starts or resumes the current player at step × 10, and 0 or below stops it.
     * The step is stored even without a player, for the next playMidi.
     */
    public final void setVolume(int val) {
        // A closed player cannot be restarted.
        if (player != null && player.getState() != Player.CLOSED) {
            try {
                if (val > 0) {
                    player.start();
                    VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                    vc.setLevel(val * 10);
                } else {
                    player.stop();
                }
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
        }
        volume = val;
    }

    /**
     * Static access to another instance's tune cache, which may still be null.
     */
    static Vector cachedMidisOf(MidiPlayer midiPlayer) {
        return midiPlayer.cachedMidis;
    }

    /** A tune from the server (-94): cached under its index. */
    public final void loadSound(byte index, byte[] midi) {
        cacheMidi(midi, index);
    }

    /** The tune of an index (a region plays 57 + its index), after the on / off / ask prompt. */
    public final void play(int index) {
        askAndPlay(Strings.musicPrompt, (byte) index);
    }
}
