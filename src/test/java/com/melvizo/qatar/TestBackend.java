package com.melvizo.qatar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.util.LASession;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/**
 * Starts the backend stand-in once per JVM (class loader) and points the app at it. Each call
 * reseeds its state from stubs/server/data.json, so call it at the start of every test.
 */
public class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        try {
            if (server == null) {
                server = BackendServer.start(0);
            }
            server.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("qatar.api.base", server.baseUrl());
        Constant.API_BASE = server.baseUrl();
        return server;
    }

    /**
     * Cancels every java.util.Timer left running. MainActivity's slider timer stops only when the
     * dashboard is destroyed, which the tests do not do, and posts to the main looper every 5 s; a post landing while Robolectric sets up the next test
     * lays out the old screen before the new application exists. Call it after each test that
     * shows the dashboard.
     */
    public static void cancelTimers() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                try {
                    Field queueField = thread.getClass().getDeclaredField("queue");
                    Field scheduling = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                    queueField.setAccessible(true);
                    scheduling.setAccessible(true);
                    Object queue = queueField.get(thread);
                    synchronized (queue) {
                        scheduling.setBoolean(thread, false);
                        Method clear = queue.getClass().getDeclaredMethod("clear");
                        clear.setAccessible(true);
                        clear.invoke(queue);
                        queue.notify();
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (server answers land there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met within 10 s");
    }

    /** Signs the seeded member (97455512345) in as RegisterActivity does: token, id, name, mobile. */
    public static void signIn(Context context) {
        try {
            String token = LARestAdapter.createServiceWithoutAuth(UserService.class, context)
                    .userLogin("password", "97455512345", "Mariam@123").execute().body().getAccess_token();
            LASession session = LASession.getInstance();
            session.setKey(context, "Bearer " + token);
            session.setUserId(context, 1);
            session.setUserName(context, "Mariam");
            session.setMobileNo(context, "97455512345");
            session.setBarcode(context, "634000000001");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
