import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The background music: one MIDI track at a time, looping
public final class MusicPlayer
{
    static Player player;

    // Stops what plays and loops the track asked for; where the phone cannot play it, the game goes on silently
    // and lets go of the player and the file
    public static void play(int track)
    {
        // Stopping first keeps to one player at a time.
        stop();
        InputStream in = null;
        try {
            in = MusicPlayer.class.getResourceAsStream(new StringBuffer().append("/music/").append(track).append(".mid").toString());
            player = Manager.createPlayer(in, "audio/midi");
            // A loop count of -1 loops the track without end.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            // Lets go of a player that failed partway. The stream is closed only on failure,
            // because a started player reads from it.
            stop();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception closed) {
            }
        }
    }

    public static void stop()
    {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
