/*
 * Starts the whole stand-in (see StubServer): the backend and every outside service whose area class is present.
 * Each area class has a static register(StubServer, Backend).
 */
package com.qualelin.stub;

public class Stubs {
    static final String[] AREAS = {"BaseActions", "AppActions", "RecActions", "MapActions", "LayerService",
            "PhraseActions", "SearchService", "LocationService", "StreetViewService", "TvService", "WeatherService", "LicenceService"};

    public final StubServer server = new StubServer();
    public final Backend backend = new Backend();

    public static Stubs start() throws Exception {
        Stubs s = new Stubs();
        for (String area : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("com.qualelin.stub." + area);
            } catch (ClassNotFoundException e) {
                continue;
            }
            c.getMethod("register", StubServer.class, Backend.class).invoke(null, s.server, s.backend);
        }
        s.backend.register(s.server);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(); }

    /** Runs the stand-in alone until killed; prints its port. */
    public static void main(String[] args) throws Exception {
        Stubs s = start();
        System.out.println("stand-in server on 127.0.0.1:" + s.server.port());
        Thread.currentThread().join();
    }
}
