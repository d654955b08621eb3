// Stand-in for the maker's resource library: builds resource URLs on the local resource server.
package com.prilaren.resource;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;

/**
 * Builds the remote URL of a resource path relative to the resource server, whose base URL is the
 * string resource resource_base_url. The flag is accepted as callers pass it; every path lives on
 * the same server here.
 */
public class ResourceUrlProvider {

    private static final ResourceUrlProvider instance = new ResourceUrlProvider();

    public static ResourceUrlProvider getInstance() {
        return instance;
    }

    public String getResourceUrl(boolean cdn, String path) {
        String base = MyApplication.appContext.getString(R.string.resource_base_url);
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }

    public String getUrl(boolean cdn, String path) {
        return getResourceUrl(cdn, path);
    }

    public String getFileUrl(boolean cdn, String path) {
        return getResourceUrl(cdn, path);
    }
}
