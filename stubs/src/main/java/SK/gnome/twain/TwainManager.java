// Stand-in for the Morena TWAIN library (Gnome SK): the TWAIN manager. The scanners of this machine are the
// subdirectories of the directory the system property "morena.twain.sources" names; each holds the pages
// (image files, in name order) its feeder gives.
package SK.gnome.twain;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TwainManager {

    private static final Map<String, TwainSource> OPEN = new LinkedHashMap<>();

    /**
     * Loads the library.
     */
    public TwainManager() {
    }

    public static synchronized TwainSource[] listSources() throws TwainException {
        String directory = System.getProperty("morena.twain.sources");
        File[] scanners = directory == null ? null : new File(directory).listFiles(File::isDirectory);
        if (scanners == null) {
            return new TwainSource[0];
        }
        Arrays.sort(scanners);
        List<TwainSource> sources = new ArrayList<>();
        for (File scanner : scanners) {
            sources.add(OPEN.computeIfAbsent(scanner.getName(), name -> new TwainSource(scanner)));
        }
        return sources.toArray(new TwainSource[0]);
    }

    public static TwainSource getDefaultSource() throws TwainException {
        TwainSource[] sources = listSources();
        if (sources.length == 0) {
            throw new TwainException("No TWAIN source");
        }
        return sources[0];
    }

    /**
     * The manager's selection dialog; without a screen the default source is chosen.
     */
    public static TwainSource selectSource(Component parent, String defaultSource) throws TwainException {
        for (TwainSource source : listSources()) {
            if (source.toString().equals(defaultSource)) {
                return source;
            }
        }
        return getDefaultSource();
    }

    public static synchronized void closeSources() {
        OPEN.clear();
    }
}
