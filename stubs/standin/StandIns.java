// Stand-in: starts the stand-in servers (the game's API server, the game's recharge server and MOL's
// payment server) once per JVM, on the loopback address that the hosts file (jdk.net.hosts.file) gives
// their hosts: plain HTTP on port 80, HTTPS on 443 with the certificate in stubs/standin.p12.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {
    public static final GameServer GAME = new GameServer();
    public static final RechargeServer RECHARGE = new RechargeServer();
    public static final MolServer MOL = new MolServer();

    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress address = InetAddress.getByName("api.sdk.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/user/v1/", GAME);
            server.createContext("/web/delivery.xl", RECHARGE);
            server.createContext("/v1/payments", MOL);
            server.start();
        }
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
