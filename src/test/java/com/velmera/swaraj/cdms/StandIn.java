package com.velmera.swaraj.cdms;

import android.app.Application;

import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Test helper: one stand-in server for the JVM, the app pointed at it, and the database copied as SplashActivity does. */
public final class StandIn {
    private static StubServer server;

    private StandIn() {
    }

    /** The running stand-in server, back at its seed data. Config copies the base URL once, so this runs before it loads. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            ServiceURLs.HOST_URL_LIVE = ServiceURLs.HOST_URL_QA = ServiceURLs.HOST_URL_LOCAL = server.baseUrl();
        }
        server.reset();
        return server;
    }

    /** Copies the bundled database into the files folder, as SplashActivity does on a first start. */
    public static Application freshDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.DATABASE_PATH = app.getFilesDir().toString() + "/";
        new DatabaseHelper(app).copyDataBase();
        return app;
    }

    /** Sends one request through CommonBL and waits for the Response the app's DataListener gets. */
    public static Response call(Consumer<CommonBL> request) throws InterruptedException {
        BlockingQueue<Response> replies = new ArrayBlockingQueue<>(1);
        request.accept(new CommonBL(RuntimeEnvironment.getApplication(), replies::add));
        Response response = replies.poll(20, TimeUnit.SECONDS);
        if (response == null) {
            throw new AssertionError("no reply from the stand-in server");
        }
        return response;
    }
}
