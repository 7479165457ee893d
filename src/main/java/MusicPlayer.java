import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The background music: one MIDI track at a time, looping
public final class MusicPlayer
{
    static Player player;

    // Stops what plays and loops the track asked for; where the phone cannot play it, the game goes on silently
    public static void play(int track)
    {
        stop();
        try {
            InputStream in = MusicPlayer.class.getResourceAsStream(new StringBuffer().append("/music/").append(track).append(".mid").toString());
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            player = null;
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
