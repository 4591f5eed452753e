/*
 * handle runs on the HttpServer's threads: it decodes the body, then under the instance lock
 * records the post, takes the path's next queued answer and wakes await, and builds the reply
 * outside the lock. An answer must be queued before the post it is meant for, and each is used
 * once, per path, in queue order. await releases the lock while waiting, so handle can record
 * meanwhile.
 */
package stubs;

import android.content.Context;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.helpers.GsonMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the pricing server, which can't be had here: an HTTP server on 127.0.0.1 at the
 * URL the sample default.json names. Every POST under /message/ (sessionstart, sessionstop,
 * validate, ping, eventdrop) is recorded with its path and the message decoded by GsonMapper, and
 * answered with 200 and a SoftTransmissionEnvelope: the next answer queued for that path, or an
 * empty envelope when none is queued.
 */
public final class PricingServerStandIn {

    /** One received post. message is null when the body did not decode. */
    public static final class Received {
        public final String path;
        public final String body;
        public final SRMessage<?> message;

        Received(String path, String body, SRMessage<?> message) {
            this.path = path;
            this.body = body;
            this.message = message;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<Received>();
    private final Map<String, Deque<Function<SRMessage<?>, List<SRMessageBuilder<?, ?>>>>> answers =
            new HashMap<String, Deque<Function<SRMessage<?>, List<SRMessageBuilder<?, ?>>>>>();

    private PricingServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/message/", this::handle);
        server.start();
    }

    /** Starts on the given port of 127.0.0.1. */
    public static PricingServerStandIn start(int port) throws IOException {
        return new PricingServerStandIn(port);
    }

    /** Starts on the port of the server URL that the app's default.json names for its environment. */
    public static PricingServerStandIn start(Context context) throws IOException {
        return start(configuredPort(context));
    }

    static int configuredPort(Context context) throws IOException {
        try (InputStream in = context.getAssets().open("default.json")) {
            JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("V2");
            String environment = config.has("environment") ? config.get("environment").getAsString() : "PRODUCTION";
            return URI.create(config.getAsJsonObject("serverUrls").get(environment).getAsString()).getPort();
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues builders as the answer to the next post on the path (e.g. "/message/validate"). */
    public void answer(String path, SRMessageBuilder<?, ?>... builders) {
        final List<SRMessageBuilder<?, ?>> list = new ArrayList<SRMessageBuilder<?, ?>>();
        for (SRMessageBuilder<?, ?> builder : builders) {
            list.add(builder);
        }
        answerWith(path, message -> list);
    }

    /** Queues an answer to the next post on the path, made from the message received. */
    public synchronized void answerWith(String path, Function<SRMessage<?>, List<SRMessageBuilder<?, ?>>> answer) {
        answers.computeIfAbsent(path, p -> new ArrayDeque<Function<SRMessage<?>, List<SRMessageBuilder<?, ?>>>>())
                .add(answer);
    }

    /** Everything received so far, in order. */
    public synchronized List<Received> received() {
        return new ArrayList<Received>(received);
    }

    /** What was received on the path, in order. */
    public synchronized List<Received> received(String path) {
        List<Received> onPath = new ArrayList<Received>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                onPath.add(r);
            }
        }
        return onPath;
    }

    /** Waits until count posts arrived on the path; true if they did within the time. */
    public synchronized boolean await(String path, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received(path).size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        SRMessage<?> message = null;
        try {
            message = GsonMapper.getInstance().fromJson(body, SRMessage.class);
        } catch (RuntimeException e) {
            // recorded with a null message
        }
        Function<SRMessage<?>, List<SRMessageBuilder<?, ?>>> answer;
        synchronized (this) {
            received.add(new Received(path, body, message));
            Deque<Function<SRMessage<?>, List<SRMessageBuilder<?, ?>>>> queued = answers.get(path);
            answer = queued == null ? null : queued.poll();
            notifyAll();
        }
        List<SRMessageBuilder<?, ?>> messages = new ArrayList<SRMessageBuilder<?, ?>>();
        if (answer != null) {
            List<SRMessageBuilder<?, ?>> given = answer.apply(message);
            if (given != null) {
                messages.addAll(given);
            }
        }
        byte[] reply = GsonMapper.getInstance()
                .toJson(new SoftTransmissionEnvelope(messages), SoftTransmissionEnvelope.class)
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
