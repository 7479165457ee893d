import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

// Runs a test class inside the host, as the phone runs the game: MicroEmulator starts the MIDlet
// (GameMIDlet, or the one a test class names in a static MIDLET field) from target/classes with its own
// class loader, which finds the game's resources as a phone does, and the test class is loaded through
// that same class loader, so that its code reaches the game's classes directly. The MIDlet's own
// frame loop is then slowed down: the tests step the frames themselves (Play).
public class InHost extends BlockJUnit4ClassRunner
{
    // Classes that the test classes share with the runner and the host, not copies of their own
    static final String[] SHARED = {"org.junit.Test", "org.junit.Test$None", "org.junit.Assert", "org.junit.Before", "org.microemu.MIDletBridge"};

    public InHost(Class<?> test) throws Exception
    {
        super(load(test));
    }

    static Class<?> load(Class<?> test) throws Exception
    {
        String midlet = "GameMIDlet";
        try {
            midlet = (String) test.getField("MIDLET").get(null);
        } catch (NoSuchFieldException e) {
            // the game itself
        }
        // Both directories are on the suite path, so the MIDlet's loader also finds Play and the
        // test classes.
        String suite = new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath();
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--appclasspath", suite, midlet});
        // Waits at most 100 × 50 ms, about five seconds, for the MIDlet to start.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        for (int i = 0; i < SHARED.length; i++) {
            // These classes come from the runner's loader, so JUnit recognizes the annotations and
            // the assertions across both loaders.
            loader.disableClassPreporcessing(SHARED[i]);
        }
        // Play takes over the frame loop before the test class is loaded.
        Class.forName("Play", true, loader).getMethod("takeOver").invoke(null);
        // The test class is loaded by the MIDlet's loader, so that it links against the same game
        // classes that the emulator runs.
        return Class.forName(test.getName(), true, loader);
    }
}
