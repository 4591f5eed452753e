/*
 * Sends each message as one blocking HTTP POST. postToPath builds the URL from the base and the
 * service path. send serializes the message to UTF-8 JSON, and sendRequest writes it and reads
 * back the whole body. send then parses that body as a SoftTransmissionEnvelope and passes each
 * message builder in it to the dispatcher. One OkHttpClient per handler instance, with an
 * accept-all cookie store and a default TLS context, serves all of that instance's requests, so
 * cookies set by one response go out with later requests. Subclasses only pick the path for each
 * message type.
 */
package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.helpers.GsonMapper;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Posts messages to the SR server and sends resulting messages to a MessageStation
 */
public abstract class HttpPostHandler extends NoopHandler {
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * This receives the builders from server replies, not the outgoing messages.
     */
    private final MessageStation dispatcher;
    private final String serverBaseUrl;
    private final OkHttpClient httpClient;

    public HttpPostHandler(final MessageStation dispatcher, final String serverBaseUrl) {
        this.dispatcher = dispatcher;
        this.serverBaseUrl = serverBaseUrl;
        this.httpClient = new OkHttpClient();

        final CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL stores cookies from any host, not only from the one that was contacted.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the JVM's default key managers, trust managers
            // and random source, so server certificates are checked against the default trust
            // store.
            sslContext.init(null, null, null);
            httpClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // A missing TLS provider aborts construction, so no handler exists without this socket
            // factory.
            throw new RuntimeException("No TSL");
        }
    }

    /**
     * A malformed URL is only logged, and the message is dropped without any exception.
     * Serialization, transport, status and parse failures all propagate to the caller.
     */
    final <T extends SRMessage<?>> void postToPath(final T message, final String servicePath) {
        try {
            send(message, new URL(serverBaseUrl + servicePath));
        } catch (MalformedURLException e) {
            log.error("MalformedURLException: serverBaseUrl='" + serverBaseUrl + "', servicePath='" + servicePath + "'", e);
        }
    }

    private <T extends SRMessage<?>> void send(final T message, final URL url) {
        log.trace();
        final byte[] bytes;
        final byte[] responseBytes;

        try {
            // Passing SRMessage.class makes Gson use the adapter registered for the base type
            // rather than one for the runtime subclass.
            bytes = GsonMapper.getInstance().toJson(message, SRMessage.class).getBytes(Charset.forName("UTF-8"));
        } catch (JsonIOException ex) {
            log.error("Serialization JsonIOException message=" + message, ex);
            throw new RuntimeException("Serialization JsonIOException message=" + message, ex);
        }

        try {
            responseBytes = sendRequest(url, bytes);
        } catch (IOException e) {
            // Only the URL and the message's simple class name go into this exception.
            throw new TransmissionException("IOException sending message: URL=" + url + " message=" + message.getClass().getSimpleName());
        }

        final SoftTransmissionEnvelope response;
        try {
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(responseBytes));
            response = GsonMapper.getInstance().fromJson(reader, SoftTransmissionEnvelope.class);
        } catch (JsonSyntaxException ex) {
            log.error("Deserialization JsonSyntaxException rs=" + responseBytes, ex);
            throw new RuntimeException("Deserialization JsonSyntaxException rs=" + responseBytes, ex);
        } catch (JsonIOException ex) {
            log.error("Deserialization JsonIOException rs=" + responseBytes, ex);
            throw new RuntimeException("Deserialization JsonIOException rs=" + responseBytes, ex);
        } catch (JsonParseException ex) {
            log.error("Deserialization JsonParseException rs=" + responseBytes, ex);
            throw new RuntimeException("Deserialization JsonParseException rs=" + responseBytes, ex);
        }

        // Reply builders are dispatched one by one, in the order the server listed them. An
        // envelope with an empty list dispatches nothing.
        for (SRMessageBuilder<?,?> messageBuilder : response.getMessages()) {
            dispatcher.send(messageBuilder);
        }
    }

    private byte[] sendRequest(final URL url, final byte[] message) throws IOException {
        // This OkHttp API returns a standard HttpURLConnection, so the calls below follow that
        // class's rules.
        final HttpURLConnection urlConnection = httpClient.open(url);
        OutputStream out = null;
        InputStream in = null;
        try {
            urlConnection.setRequestMethod("POST");
            // Min and max version are both 1.0.0, which pins the request to exactly that API
            // version.
            urlConnection.setRequestProperty("Accept", "application/vnd.dormevo.api+json; minVersion=1.0.0; maxVersion=1.0.0");
            out = urlConnection.getOutputStream();
            out.write(message);
            // Closing the body finishes the request before the status is read. The second close in
            // the finally block has no effect on a closed stream.
            out.close();
            // Any status other than 200, including other 2xx codes, throws a RuntimeException.
            // That is not an IOException, so it passes unchanged through send's catch and is not
            // wrapped as a TransmissionException.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                final String errorMessage = "Unexpected HTTP response: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
                log.trace();
                throw new RuntimeException(errorMessage);
            }
            in = urlConnection.getInputStream();

            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The body is read one byte at a time until the end-of-stream value -1. The entire
            // response is held in memory.
            int i = in.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = in.read();
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}
