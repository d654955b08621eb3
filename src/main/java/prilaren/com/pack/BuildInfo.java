/*
 * Keeps one shared instance whose debug flag copies MyApplication.DEBUG once, when this class is
 * first initialised; later changes to DEBUG are not seen.
 */
package prilaren.com.pack;

/** This build's description, handed to the SDK initialiser. */
public class BuildInfo {

    private static final BuildInfo instance = new BuildInfo();

    public final boolean debug = MyApplication.DEBUG;

    public static BuildInfo get() {
        return instance;
    }
}
