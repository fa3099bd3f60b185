/*
 * BackendServer: a stand-in of the app's HTTP backend, for local runs and tests only.
 * Its routes follow the app's own URLs (config/ConfigInfo and the screens that post to them). It
 * serves them on 127.0.0.1, port 80 (http) and 443 (https, with the self-signed
 * stubs/server/localhost.p12), in the same JVM as the app. Route logic and state live in
 * Backend.java; the catalogue in stubs/server/catalog.json.
 */
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Entry points of the stand-in backend. The running instance is registered JVM-wide (platform
 * MBean server), so copies of this class loaded by other class loaders (e.g. Robolectric
 * sandboxes) reach the same server and state.
 */
public final class BackendServer {

    private static final String NAME = "server:type=BackendServer";
    static final String STORE_PASSWORD = "changeit";

    private BackendServer() {
    }

    /** Starts the stand-in once per JVM: http on 127.0.0.1:80 and https on 127.0.0.1:443. */
    public static synchronized void start() {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        synchronized (mbs) {
            try {
                ObjectName name = new ObjectName(NAME);
                if (mbs.isRegistered(name)) {
                    return;
                }
                Backend backend = new Backend(read(locate("catalog.json")));
                bind(backend);
                mbs.registerMBean(new Hub(backend), name);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start: " + e, e);
            }
        }
    }

    /** Marks an order paid (the only way an order gets paid) and extends its user's VIP. */
    public static void markPaid(String orderNo) {
        call("markPaid", orderNo);
    }

    /** The last code sent to a phone (its SMS), or null. */
    public static String code(String phone) {
        return (String) call("code", phone);
    }

    /** Every play URL the server may hand out, with its duration in ms. */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> media() {
        return (Map<String, Integer>) call("media");
    }

    /** Tests: the stand-in answers route (e.g. "Api2/Card/Loading") with body from now on, or with HTTP 500 when body is null. */
    public static void override(String route, String body) {
        call("override", route, body);
    }

    /** Tests: ends every override. */
    public static void reset() {
        call("reset");
    }

    /** Tests: how many requests route (e.g. "Api2/Index/addDownload") has had. */
    public static int calls(String route) {
        return (Integer) call("calls", route);
    }

    private static Object call(String op, String... args) {
        try {
            ObjectName name = new ObjectName(NAME);
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            if (!mbs.isRegistered(name)) {
                throw new IllegalStateException("BackendServer.start() has not been called");
            }
            String[] sig = new String[args.length];
            java.util.Arrays.fill(sig, String.class.getName());
            return mbs.invoke(name, op, args, sig);
        } catch (RuntimeMBeanException e) {
            throw e.getTargetException();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(Backend backend) throws Exception {
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", backend::handle);
            s.setExecutor(pool);
        }
        // Started from a daemon thread: the dispatcher threads inherit it and never keep the JVM alive.
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                http.start();
                https.start();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) {
            http.stop(0);
            https.stop(0);
            throw failure[0];
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(locate("localhost.p12"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Finds stubs/server/NAME from the working directory or the class location, upwards. */
    private static Path locate(String file) {
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get(System.getProperty("user.dir")));
        try {
            starts.add(Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception | Error ignored) {
            // no usable code source (e.g. a sandbox class loader); the working directory must do
        }
        for (Path start : starts) {
            for (Path p = start.toAbsolutePath(); p != null; p = p.getParent()) {
                Path f = p.resolve("stubs").resolve("server").resolve(file);
                if (Files.isRegularFile(f)) {
                    return f;
                }
            }
        }
        throw new IllegalStateException("stubs/server/" + file + " not found from " + starts);
    }

    private static String read(Path p) throws Exception {
        return new String(Files.readAllBytes(p), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** JVM-wide handle on the running backend; only JDK types cross it. */
    private static final class Hub implements DynamicMBean {
        private final Backend backend;

        Hub(Backend backend) {
            this.backend = backend;
        }

        @Override
        public Object invoke(String op, Object[] args, String[] sig) throws MBeanException, ReflectionException {
            switch (op) {
                case "markPaid":
                    backend.markPaid((String) args[0]);
                    return null;
                case "media":
                    return backend.media();
                case "code":
                    return backend.code((String) args[0]);
                case "override":
                    backend.override((String) args[0], (String) args[1]);
                    return null;
                case "reset":
                    backend.reset();
                    return null;
                case "calls":
                    return backend.calls((String) args[0]);
                default:
                    throw new ReflectionException(new NoSuchMethodException(op));
            }
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(Hub.class.getName(), "backend stand-in", null, null, null, null);
        }

        @Override
        public Object getAttribute(String attribute) {
            throw new UnsupportedOperationException(attribute);
        }

        @Override
        public void setAttribute(Attribute attribute) {
            throw new UnsupportedOperationException(attribute.getName());
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }
    }
}
