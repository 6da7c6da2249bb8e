/*
 * Reads catalogs from the genres array and flags each one as a genre.
 */
package app.catalog;

public class GenreCatalogRequest extends CatalogRequest {

    public GenreCatalogRequest(String url) {
        super(url, true);
    }

    @Override
    public String getArrayKey() {
        return "genres";
    }
}
