package com.galvotor.clickgasht;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galvotor.clickgasht.Auth.ApiAuth;

import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server once per test JVM on a free port, points the app at it, and keeps
 * the last SMS that it printed.
 */
public class StandIn {

    /**
     * Set on server threads and read on the test thread.
     */
    static volatile String lastSms;

    public static synchronized void start() throws IOException {
        // Set only after a successful start, so one server serves the whole JVM.
        if (System.getProperty("clickgasht.server") != null) return;
        // Keeps the last "SMS to" line; only println(String) is watched.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("SMS to")) lastSms = line;
                super.println(line);
            }
        });
        // Port 0 picks a free port.
        int port = StandInServer.start(0).getAddress().getPort();
        System.setProperty("clickgasht.server", "http://localhost:" + port + "/");
    }

    /** The code of the last SMS that the stand-in sent. */
    public static String code() {
        // Takes the last four characters, from "%04d": "...code is 0427" gives "0427".
        return lastSms.substring(lastSms.length() - 4);
    }

    /** Runs the main looper until done holds, as the answers of the server arrive. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms come to about ten seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Registers and activates mobile through ApiAuth, which stores the session. */
    public static void signUp(Context context, String mobile) throws InterruptedException {
        ApiAuth apiAuth = new ApiAuth(context);
        String[] id = new String[1];
        apiAuth.Register("Sara", mobile, result(id));
        await(() -> id[0] != null);
        String[] done = new String[1];
        apiAuth.CheckActiveCode(id[0], code(), "register", result(done));
        await(() -> done[0] != null);
    }

    /**
     * Errors fill into[0] too, so an await on it also ends on failure.
     */
    static ApiAuth.ResponseBack result(String[] into) {
        return new ApiAuth.ResponseBack() {
            @Override
            public void success(String id_user) {
                into[0] = id_user;
            }

            @Override
            public void error(String data) {
                into[0] = "error:" + data;
            }
        };
    }
}
