/*
 * Tape converter that stores queued SRMessage objects as UTF-8 JSON using the shared Gson from
 * GsonMapper. from decodes bytes into an SRMessage, and toStream writes the JSON and closes the
 * writer.
 */
package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.helpers.GsonMapper;
import com.google.gson.Gson;
import com.squareup.tape.FileObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

final class SrMessageConverter implements  FileObjectQueue.Converter {
    private final Gson mapper = GsonMapper.getInstance();

    @Override
    public Object from(byte[] bytes) throws UnsupportedEncodingException {
        InputStream is = new ByteArrayInputStream(bytes);
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        // Always deserializes with SRMessage as the target type, whatever concrete subtype was
        // written.
        return mapper.fromJson(isr, SRMessage.class);
    }

    @Override
    public void toStream(Object message, OutputStream bytes) throws IOException {
        OutputStreamWriter osw = new OutputStreamWriter(bytes, "UTF-8");
        mapper.toJson(message, SRMessage.class, osw);
        // Closing flushes the writer's buffered characters into the stream, and it also closes the
        // stream that was passed in.
        osw.close();
    }
}
