/*
 * Builds a full resource-server URL for a relative path by passing true and the path to the shared
 * ResourceUrlProvider.
 */
package prilaren.com.pack.helper;

import com.prilaren.resource.ResourceUrlProvider;

/**
 * The address of a file on the resource server.
 */
public class CdnUrlHelper {

    public static String getUrl(String path) {
        return ResourceUrlProvider.getInstance().getUrl(true, path);
    }
}
