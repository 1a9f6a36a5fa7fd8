// Stand-in servers of the app, started together on 127.0.0.1 and wired into ComParamContact's settings.
package stubserver;

import java.io.IOException;

/**
 * Starts every stand-in server once per JVM (ephemeral ports on 127.0.0.1) and points the app at them
 * through the system properties ComParamContact reads: szc.base.url (platform Instruct API),
 * szc.records.url (same platform server; the records path is the Instruct path), szc.seal.url,
 * szc.collect.url, szc.file.url, szc.face.url (face detection); szc.qr.url is the QR service (the app takes that address from the QR code).
 */
public final class StubServers {
    private static StubServers running;

    private final PlatformServer platform = new PlatformServer();
    private final QrServer qr = new QrServer();
    private final SealServer seal = new SealServer();
    private final CollectServer collect = new CollectServer();
    private final FileServer file = new FileServer();
    private final DetectionServer detection = new DetectionServer();

    private StubServers() {
    }

    /** Starts the servers (a second call returns the running set) and sets the szc.* properties. */
    public static synchronized StubServers start() {
        if (running == null) {
            StubServers s = new StubServers();
            try {
                for (StubHttp h : new StubHttp[]{s.platform, s.qr, s.seal, s.collect, s.file, s.detection}) h.start();
            } catch (IOException e) {
                for (StubHttp h : new StubHttp[]{s.platform, s.qr, s.seal, s.collect, s.file, s.detection}) h.stop();
                throw new IllegalStateException("stand-in servers did not start", e);
            }
            running = s;
        }
        running.setProperties();
        return running;
    }

    /** (Re)sets the system properties to the running servers (tests may have changed them). */
    public void setProperties() {
        System.setProperty("szc.base.url", platform.instructUrl());
        System.setProperty("szc.records.url", platform.url());
        System.setProperty("szc.seal.url", seal.url());
        System.setProperty("szc.collect.url", collect.url());
        System.setProperty("szc.file.url", file.url());
        System.setProperty("szc.qr.url", qr.url());
        System.setProperty("szc.face.url", detection.url());
    }

    /** Clears the recorded state of all servers and reloads the platform's seed data. */
    public void reset() {
        platform.reset();
        qr.reset();
        collect.reset();
        file.reset();
        detection.reset();
    }

    private static synchronized StubServers get() {
        return running != null ? running : start();
    }

    public static PlatformServer platform() {
        return get().platform;
    }

    public static QrServer qr() {
        return get().qr;
    }

    public static SealServer seal() {
        return get().seal;
    }

    public static CollectServer collect() {
        return get().collect;
    }

    public static FileServer file() {
        return get().file;
    }

    public static DetectionServer detection() {
        return get().detection;
    }

    public static void main(String[] args) throws Exception {
        StubServers s = start();
        System.out.println("platform (Instruct API): " + s.platform.instructUrl());
        System.out.println("report PDFs:             " + s.platform.url() + "/report/<Report_Guid>.pdf");
        System.out.println("QR service:              " + s.qr.url() + "  login QR: " + s.qr.qrText(s.qr.newLoginGuid(), "1"));
        System.out.println("seal service:            " + s.seal.url());
        System.out.println("data collection:         " + s.collect.url() + CollectServer.PATH + "<path>");
        System.out.println("file server:             " + s.file.url() + "/api/file/");
        System.out.println("face detection:          " + s.detection.url() + "/api/router/rest");
        Thread.currentThread().join();
    }
}
