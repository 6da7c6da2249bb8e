/*
 * A PurchaseRequest that only forwards the paging constructor arguments.
 */
package app.ralvoria;

public class BasePurchaseRequest extends PurchaseRequest {

    public BasePurchaseRequest(String initialUrl, int itemsPerPage, int currentPage) {
        super(initialUrl, itemsPerPage, currentPage);
    }
}
