/*
 * Adds paging to content lists: page and per_page go out as body parameters, and the response's
 * total, per_page and current page are read before the items are parsed.
 */
package api.request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PagedListRequest extends ContentListRequest {
    public int totalCount = 0;
    public int pageCount = 0;
    public int currentPage = 0;

    public static int getDefaultPerPage() {
        return 36;
    }

    public PagedListRequest(String url) {
        super(url);
    }

    public PagedListRequest(String url, int page, int perPage) {
        super(url);

        addPagingParams(page, perPage);
    }

    public PagedListRequest(int page, int perPage) {
        super();

        addPagingParams(page, perPage);
    }

    public final void addPagingParams(int page, int perPage) {
        // Zero or negative values leave the parameter out.
        if (page > 0) {
            addBodyParam("page", String.valueOf(page));
        }

        if (perPage > 0) {
            addBodyParam("per_page", String.valueOf(perPage));
        }
    }

    @Override
    public int parseData(JSONObject json) throws JSONException {
        totalCount = json.optInt("total");

        // Page count rounds up: total 100 with per_page 36 gives 100 / 36 = 2, and since 2 * 36 =
        // 72 < 100 it becomes 3.
        int perPage = json.optInt("per_page");
        // A zero per_page skips the division, so pageCount keeps its earlier value going into the
        // round-up check.
        if (perPage != 0) {
            this.pageCount = this.totalCount / perPage;
        }
        if (this.pageCount * perPage < this.totalCount) {
            this.pageCount += 1;
        }
        if (json.has("current_page")) {
            this.currentPage = json.optInt("current_page");
        } else {
            this.currentPage = json.optInt("page");
        }

        return super.parseData(json);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }
}
