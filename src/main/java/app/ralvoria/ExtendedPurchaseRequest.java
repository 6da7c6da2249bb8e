/*
 * Adds nothing to PurchaseRequest; its constructor passes the URL, page size and page through
 * unchanged.
 */
package app.ralvoria;

public class ExtendedPurchaseRequest extends PurchaseRequest {

    public ExtendedPurchaseRequest(String initialUrl, int itemsPerPage, int currentPage) {
        super(initialUrl, itemsPerPage, currentPage);
    }
}
