/*
 * Builds a SubCatalogRequest for a catalog, using the URL that the given UrlResolver resolves from
 * isTab and that catalog.
 */
package app.playback;

import com.brivalor.video.library.objects.content.Catalog;

import api.request.UrlResolver;
import app.catalog.SubCatalogRequest;

public class PlaybackItemFactory {

    public static SubCatalogRequest create(boolean isTab, Catalog catalog, UrlResolver source) {
        return new SubCatalogRequest(
                source.resolveCatalogUrl(isTab, catalog),
                catalog
        );
    }
}
