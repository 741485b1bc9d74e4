/*
 * Answers one request per connection, reading the request line, skipping headers and writing a
 * JSON result before the socket closes.
 */
package parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the update server, the Parse REST API's class Version, on this machine. It answers
 * GET /1/classes/Version?where={...} over HTTPS with {"results":[...]}: the records of a JSON data
 * file (an array of objects) whose fields equal every key of the where object. The request line
 * is read here, since a plain JVM client sends the where object unencoded. The certificate is the
 * self-signed localhost.p12 beside this file; a run or test that calls this server trusts it with
 * clientSocketFactory().
 *
 * From the project's root: java -cp GSON_JAR stubs/parse/ParseServer.java PORT stubs/parse/versions.json
 */
public class ParseServer implements Closeable {

    private static final String KEY_STORE = "stubs/parse/localhost.p12";
    private static final char[] PASSWORD = "stubpass".toCharArray();

    private final SSLServerSocket mSocket;
    private final Path mRecords;

    public static void main(String[] args) throws Exception {
        ParseServer server = new ParseServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving " + args[1] + " at https://localhost:" + server.getPort() + "/1/classes/Version");
        server.serve();
    }

    public ParseServer(int port, Path records) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        mSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port);
        mRecords = records;
    }

    /** A client socket factory that trusts this server's certificate. */
    public static SSLSocketFactory clientSocketFactory() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    /** Answers requests on a background thread until closed. */
    public ParseServer start() {
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void serve() {
        while (!mSocket.isClosed()) {
            try (Socket client = mSocket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!mSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = in.readLine().split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // Headers (application id, REST key) are not checked.
        }

        String status = "200 OK";
        String body;
        String target = request[1];
        if (!request[0].equals("GET") || !target.startsWith("/1/classes/Version")) {
            status = "404 Not Found";
            body = "{\"error\":\"not found\"}";
        } else {
            try {
                body = query(target);
            } catch (JsonParseException | IllegalStateException e) {
                status = "400 Bad Request";
                body = "{\"error\":\"invalid where\"}";
            }
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /**
     * Only the where parameter is read; limit, order, skip and keys are ignored and every match is
     * returned, unlike Parse, which honors them.
     */
    private String query(String target) throws IOException {
        JsonObject where = new JsonObject();
        int start = target.indexOf("where=");
        if (start >= 0) {
            int end = target.indexOf('&', start);
            String value = target.substring(start + "where=".length(), end < 0 ? target.length() : end);
            where = JsonParser.parseString(URLDecoder.decode(value, "UTF-8")).getAsJsonObject();
        }

        JsonArray results = new JsonArray();
        String records = new String(Files.readAllBytes(mRecords), StandardCharsets.UTF_8);
        for (JsonElement record : JsonParser.parseString(records).getAsJsonArray()) {
            if (matches(record.getAsJsonObject(), where)) {
                results.add(record);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer.toString();
    }

    private static boolean matches(JsonObject record, JsonObject where) {
        for (Map.Entry<String, JsonElement> key : where.entrySet()) {
            // Each where value is compared whole with the record's field, so Parse query operators
            // such as {"$gt":...} or {"$in":...} match nothing here, unlike Parse, which applies
            // them.
            if (!key.getValue().equals(record.get(key.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }
}
