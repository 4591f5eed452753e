/*
 * Builds an ExpansionFiles index from zip paths. findEndOfCentralDirectory locates each zip's end
 * record near its tail, and addEntries walks the central directory that record points to,
 * following each entry to its local header to find where the data starts. Only metadata is read,
 * no entry is decompressed, and a malformed record ends the load with an IOException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Lists the entries of expansion (OBB) zip files by reading each zip's central directory, so a
 * stored entry can later be read in place without unpacking it.
 */
final class ExpansionLoader {

    private static final int END_OF_CENTRAL_DIRECTORY_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_DIRECTORY_SIGNATURE = 0x02014b50;
    private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
    /**
     * Fixed sizes from the zip format for the end record, one central directory header and one
     * local header, each without its variable-length name, extra and comment fields.
     */
    private static final int END_OF_CENTRAL_DIRECTORY_LENGTH = 22;
    private static final int CENTRAL_DIRECTORY_HEADER_LENGTH = 46;
    private static final int LOCAL_HEADER_LENGTH = 30;
    /**
     * A zip comment's length is a 16-bit field, so the end record can start at most this many
     * bytes before the file's last 22.
     */
    private static final int MAX_COMMENT_LENGTH = 0xffff;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ExpansionLoader() {
    }

    /**
     * Reads the zips in the given order, so a later zip (a patch) overrides an earlier one.
     */
    static ExpansionFiles load(String[] zipPaths) throws IOException {
        ExpansionFiles files = new ExpansionFiles();
        for (String zipPath : zipPaths) {
            addEntries(files, zipPath);
        }
        return files;
    }

    private static void addEntries(ExpansionFiles files, String zipPath) throws IOException {
        RandomAccessFile zip = new RandomAccessFile(zipPath, "r");
        try {
            ByteBuffer end = findEndOfCentralDirectory(zip, zipPath);
            // The masks read little-endian fields as unsigned: offset 10 holds the total entry
            // count, 12 the directory size and 16 its offset, so a count stored as 0xFFFF gives
            // 65535 rather than -1.
            int entryCount = end.getShort(10) & 0xffff;
            long directoryLength = end.getInt(12) & 0xffffffffL;
            long directoryOffset = end.getInt(16) & 0xffffffffL;

            // The whole central directory is read in one pass, and entries are parsed from this
            // array rather than from the file.
            byte[] directoryBytes = new byte[(int) directoryLength];
            zip.seek(directoryOffset);
            zip.readFully(directoryBytes);
            ByteBuffer directory = ByteBuffer.wrap(directoryBytes).order(ByteOrder.LITTLE_ENDIAN);

            byte[] localHeader = new byte[LOCAL_HEADER_LENGTH];
            ByteBuffer local = ByteBuffer.wrap(localHeader).order(ByteOrder.LITTLE_ENDIAN);
            int position = 0;
            for (int i = 0; i < entryCount; i++) {
                if (directory.getInt(position) != CENTRAL_DIRECTORY_SIGNATURE) {
                    throw new IOException("Bad central directory in " + zipPath);
                }
                int method = directory.getShort(position + 10) & 0xffff;
                long uncompressedLength = directory.getInt(position + 24) & 0xffffffffL;
                int nameLength = directory.getShort(position + 28) & 0xffff;
                int extraLength = directory.getShort(position + 30) & 0xffff;
                int commentLength = directory.getShort(position + 32) & 0xffff;
                long localHeaderOffset = directory.getInt(position + 42) & 0xffffffffL;
                // Names are read as UTF-8, as Android's own zip reader does.
                String name = new String(directoryBytes, position + CENTRAL_DIRECTORY_HEADER_LENGTH,
                        nameLength, UTF_8);

                // The local header's own name and extra lengths can differ from the central
                // directory's, so the data offset is taken from the local header.
                zip.seek(localHeaderOffset);
                zip.readFully(localHeader);
                if (local.getInt(0) != LOCAL_HEADER_SIGNATURE) {
                    throw new IOException("Bad local header for " + name + " in " + zipPath);
                }
                // Example: a local header at 1000 whose name is "assets/default.json" (19 bytes)
                // and has no extra field puts the data at 1000 + 30 + 19 + 0 = 1049.
                long dataOffset = localHeaderOffset + LOCAL_HEADER_LENGTH
                        + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);

                files.entries.put(name, new ExpansionFileEntry(new File(zipPath), method, dataOffset,
                        uncompressedLength));
                // Moves to the next header, past this one's name, extra and comment fields.
                position += CENTRAL_DIRECTORY_HEADER_LENGTH + nameLength + extraLength + commentLength;
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The end record sits in the last 22 bytes, or before them when the zip has a comment; it is
     * searched backwards from the end.
     */
    private static ByteBuffer findEndOfCentralDirectory(RandomAccessFile zip, String zipPath)
            throws IOException {
        long length = zip.length();
        if (length < END_OF_CENTRAL_DIRECTORY_LENGTH) {
            throw new IOException("Not a zip file: " + zipPath);
        }
        int tailLength = (int) Math.min(length, END_OF_CENTRAL_DIRECTORY_LENGTH + MAX_COMMENT_LENGTH);
        byte[] tail = new byte[tailLength];
        zip.seek(length - tailLength);
        zip.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        // The search starts at the last position with room for a full 22-byte record and moves
        // backwards, so the record nearest the end wins; a 100-byte file checks positions 78 down
        // to 0.
        for (int position = tailLength - END_OF_CENTRAL_DIRECTORY_LENGTH; position >= 0; position--) {
            if (buffer.getInt(position) == END_OF_CENTRAL_DIRECTORY_SIGNATURE) {
                buffer.position(position);
                // slice() returns a big-endian buffer that starts at the record, so the byte order
                // is set again and the caller can use offsets relative to the record.
                return buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        throw new IOException("No zip end record in " + zipPath);
    }
}
