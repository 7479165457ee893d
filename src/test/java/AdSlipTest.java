/*
 * Runs ExtendTorpedoMidlet in place of GameMIDlet and checks the order of its screens. Its
 * AdvertTorpedoLi slip shows first. Key 53 on the slip brings up the GameCanvas, and -7 on the
 * slip ends the MIDlet, so that MIDletBridge no longer has a context for it.
 */
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class AdSlipTest
{
    /**
     * InHost reads this field by reflection and starts the MIDlet it names instead of GameMIDlet.
     */
    public static final String MIDLET = "ExtendTorpedoMidlet";

    @Test
    public void theAdSlipShowsFirstAKeyBringsUpTheGameAndTheRightSoftKeyLeaves() throws Exception
    {
        ExtendTorpedoMidlet midlet = (ExtendTorpedoMidlet) GameMIDlet.instance;
        assertSame(midlet.advSlip, Play.shown(AdvertTorpedoLi.class));
        midlet.advSlip.keyPressed(53);
        assertSame(GameCanvas.canvasInstance, Play.shown(GameCanvas.class));
        Play.press(-5);
        Play.press(-5);
        Play.press(-5);
        assertTrue(GameCanvas.currentState == -1 || GameCanvas.currentState == 33);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        midlet.advSlip.keyPressed(-7);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
