/*
 * Checks that the launcher still reaches MainActivity when no API call can connect.
 */
package com.bravatec.videostatus;

import android.app.Activity;

import com.bravatec.videostatus.ui.activity.MainActivity;
import com.bravatec.videostatus.utils.Constant;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainAfterTheSplashWhenEveryCallFails() throws Exception {
        int closedPort;
        // Binding to port 0 takes a free port, and the socket is closed at once, so BASE_URL
        // points at a port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Constant.BASE_URL = "http://127.0.0.1:" + closedPort + "/api/";
        Activity screen = AppStart.launch();
        assertTrue(screen instanceof MainActivity);
    }
}
