package com.example.pmyihang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the stand-in server, then CMainActivity, lets its start-up run, prints the texts
 * on the main screen and saves a screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // The app contacts the server as it starts, so the server is started before the launch.
        server.StandInServer.start();
        AppHost.prepareDevice(true);
        ActivityController<CMainActivity> controller = AppHost.launch();
        // The condition is never true, so the app always runs for the whole time. That is
        // runMillis from the system properties, or 5000 ms if unset; -DrunMillis=20000 gives 20 s.
        AppHost.runUntil(() -> false, Long.getLong("runMillis", 5000L));
        CMainActivity activity = controller.get();
        System.out.println("== main screen texts:");
        for (String text : AppHost.screenTexts(activity)) {
            System.out.println(text);
        }
        File shot = new File("target/main-screen.png");
        AppHost.screenshot(activity, shot);
        System.out.println("== screenshot: " + shot.getAbsolutePath());
    }
}
