/*
 * Describes where one zip entry's bytes lie inside its zip file and, for an entry stored without
 * compression, exposes those bytes as a file descriptor window into the zip itself.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * One file inside an expansion zip: where its data starts and how it is stored.
 */
final class ExpansionFileEntry {

    /**
     * Zip method of a stored (uncompressed) entry.
     */
    static final int METHOD_STORED = 0;

    /**
     * The zip file holding the entry.
     */
    final File zipPath;

    /**
     * The zip compression method: 0 for stored, 8 for deflated.
     */
    final int method;

    /**
     * Offset of the entry's data from the start of the zip file, past its local header.
     */
    final long offset;

    /**
     * Size of the entry once inflated; for a stored entry it equals the byte count in the zip,
     * which is why it serves as the descriptor's length.
     */
    final long uncompressedLength;

    ExpansionFileEntry(File zipPath, int method, long offset, long uncompressedLength) {
        this.zipPath = zipPath;
        this.method = method;
        this.offset = offset;
        this.uncompressedLength = uncompressedLength;
    }

    /**
     * A descriptor over the entry's bytes in the zip file. Only a stored entry can be read this
     * way, so null is returned for any other method.
     */
    final AssetFileDescriptor getAssetFileDescriptor() throws FileNotFoundException {
        if (method != METHOD_STORED) {
            return null;
        }
        // The descriptor is opened on the whole zip; the AssetFileDescriptor limits reads to the
        // span from offset to offset plus length.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(zipPath,
                ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(descriptor, offset, uncompressedLength);
    }
}
