package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * The entries of the app's expansion (OBB) zips, as read by ExpansionLoader.
 */
final class ExpansionFiles {

    /**
     * Keyed by the entry's name inside its zip, e.g. "assets/default.json". An entry of a later zip
     * replaces one of the same name from an earlier zip.
     */
    final Map<String, ExpansionFileEntry> entries = new HashMap<String, ExpansionFileEntry>();

    /**
     * ZipFiles opened to inflate compressed entries, keyed by zip file, so each is opened once.
     */
    final Map<File, ZipFile> zipFiles = new HashMap<File, ZipFile>();
}
