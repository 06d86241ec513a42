package host;

import com.lorritor.geosearch.applications.GeoSearchApplication;

import backend.TrackingServer;

/**
 * Host-side start, not app code: before the app starts, points it at the stand-in backend.
 * With the system property geosearch.endpoint set, the app uses that server; without it, the
 * stand-in is started here once per run, on geosearch.port or a free port.
 */
public class HostApplication extends GeoSearchApplication {

    private static TrackingServer server;

    @Override
    public void onCreate() {
        if (System.getProperty("geosearch.endpoint") == null) {
            server = TrackingServer.start(Integer.getInteger("geosearch.port", 0));
            System.setProperty("geosearch.endpoint", server.getEndpoint());
        }
        super.onCreate();
    }

    /** The stand-in started here, or null when the endpoint setting named another server. */
    public static TrackingServer server() {
        return server;
    }
}
