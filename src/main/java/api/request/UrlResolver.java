/*
 * Builds request URLs from a catalog or from a relative path.
 */
package api.request;

import com.brivalor.video.library.objects.content.Catalog;

public interface UrlResolver {
    String resolveCatalogUrl(boolean isV2, Catalog createCatalog);

    String resolveUrl(String relativePath);
}
