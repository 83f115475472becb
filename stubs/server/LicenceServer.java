package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the navigation SDK's licence (key verification) server: an HTTPS endpoint on
 * 127.0.0.1:443 that always refuses the key it is sent. Its certificate is made on this machine
 * with the JDK's keytool when it starts, and this JVM is told to trust it. The certificate also
 * names api.example, whose fans service StandInServer serves on this port over HTTPS.
 */
final class LicenceServer {
    static final String PASSWORD = "stand-in";
    /** The certificate is made once for this process. */
    private static File store;
    HttpsServer https;
    /** Every verification request's body, for the record. */
    final java.util.List<String> requests = new java.util.ArrayList<>();

    void start() throws IOException {
        try {
            makeCertificate();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 8);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.createContext("/", exchange -> {
                requests.add(new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                byte[] reply = "{\"status\":5,\"message\":\"key refused\",\"uid\":-1}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            });
            https.start();
        } catch (Exception e) {
            throw new IOException("licence stand-in: " + e, e);
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    private static synchronized void makeCertificate() throws IOException, InterruptedException {
        if (store != null) {
            return;
        }
        File file = new File(Files.createTempDirectory("licence").toFile(), "licence.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "licence", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=sapi.map.baidu.com", "-ext", "SAN=dns:sapi.map.baidu.com,dns:api.example",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        store = file;
    }

    void stop() {
        if (https != null) {
            https.stop(0);
        }
    }
}
