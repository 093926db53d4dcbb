// Stand-in for the online config host (the app's remote storage, which can't be had here): a small
// HTTP server on 127.0.0.1 that serves the files of the folder it is given. ResConfigUpdater reads
// its URL from the system property res.config.url (tests: http://127.0.0.1:18080/online.config),
// GamePaths the host of the pictures' files from res.files.url (tests: http://127.0.0.1:18080/).
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Serves GET /<name> as the file <folder>/<name> (an escaped %2F stands for a folder's /); anything else is 404. */
public final class ConfigServer {
    private final HttpServer server;

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving folder on 127.0.0.1:port. */
    public static ConfigServer start(File folder, int port) throws IOException {
        File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
            if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new ConfigServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    /** java configserver.ConfigServer <folder> [port, default 18080] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        start(new File(args[0]), port);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + port + "/");
    }
}
