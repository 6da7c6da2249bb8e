/*
 * Reads catalogs from the navigations array without flagging them as genres.
 */
package app.catalog;

public class NavigationCatalogRequest extends CatalogRequest {

    public NavigationCatalogRequest(String url) {
        super(url, false);
    }

    @Override
    public String getArrayKey() {
        return "navigations";
    }
}
