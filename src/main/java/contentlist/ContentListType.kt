package contentlist

import api.request.BaseVideoRequest
import api.request.UrlResolver
import com.brivalor.video.library.objects.content.Catalog

/**
 * The kind of content list a request is built for, and the URL resolver it is built with.
 * CATALOG resolves through the default video API resolver.
 */
enum class ContentListType : UrlResolver {
    CATALOG;

    override fun resolveCatalogUrl(isV2: Boolean, createCatalog: Catalog?): String =
        BaseVideoRequest.urlResolver.resolveCatalogUrl(isV2, createCatalog)

    override fun resolveUrl(relativePath: String?): String =
        BaseVideoRequest.urlResolver.resolveUrl(relativePath)
}
