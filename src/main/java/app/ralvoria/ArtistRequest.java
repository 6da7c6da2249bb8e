/*
 * Paged list request whose response items sit under the "artists" array key, with each entry
 * parsed into an Artist. The URL, page size and page number pass straight to PagedListRequest.
 */
package app.ralvoria;

import com.brivalor.video.library.objects.content.Artist;

import org.json.JSONObject;

import api.request.PagedListRequest;

public class ArtistRequest extends PagedListRequest {

    public ArtistRequest(String initialUrl, int itemsPerPage, int currentPage) {
        super(initialUrl, itemsPerPage, currentPage);
    }

    @Override
    public Object parseItem(JSONObject item) {
        return new Artist(item);
    }

    @Override
    public String getArrayKey() {
        return "artists";
    }

}
