/*
 * Unlike Aliyun OSS, this server checks no signature and treats every request method as an upload.
 */
package oss;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.Arrays;

/** Stand-in for the Aliyun OSS server: stores each PUT body as a file under root at the request's path; 200 with an ETag. */
public class OssServer implements AutoCloseable {

    private final HttpServer server;

    public OssServer(Path root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            Files.createDirectories(file.getParent());
            Files.write(file, body);
            // Real OSS gives the content's MD5 as the ETag; this one is a hex of Arrays.hashCode
            // instead.
            exchange.getResponseHeaders().set("ETag", '"' + Integer.toHexString(Arrays.hashCode(body)) + '"');
            // Every request gets an empty 200, where OSS answers failures such as 403 or 404 with
            // an XML body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
