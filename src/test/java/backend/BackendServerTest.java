/*
 * Exercises the backend server over real HTTP with the JDK's HttpClient. The tests cover
 * favourites, continue watching, search with its history, and the playback chain from token to
 * media file. Each test starts after reset; call returns raw responses, while data demands status
 * 200 and takes the reply's data object. Counts and titles follow the server's built-in catalogue,
 * such as three videos matching mori.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

/** The backend replacement's rules that the app's jobs rest on, through the HTTP API the app calls. */
public class BackendServerTest {
    private String base;

    @Before
    public void setUp() {
        base = BackendServer.start();
        // The tests count favourites, watch entries and history from zero, so data left by an
        // earlier test is reset first.
        BackendServer.reset();
    }

    private HttpResponse<String> call(String method, String path, String json) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private JsonObject data(String method, String path, String json) throws Exception {
        HttpResponse<String> r = call(method, path, json);
        // The body is the failure message, so a refused call shows the server's reply.
        assertEquals(r.body(), 200, r.statusCode());
        JsonObject root = JsonParser.parseString(r.body()).getAsJsonObject();
        // Returns null when data is not a JSON object; calls made only for their effect ignore the
        // result.
        return root.get("data").isJsonObject() ? root.getAsJsonObject("data") : null;
    }

    @Test
    public void favouriteAddedIsSeenOnTheNextReadsAndRemovedAgain() throws Exception {
        data("POST", "/v3/users/me/favorites/series/100", null);
        JsonArray favorites = data("GET", "/v2/users/me/favorites?page=1&per_page=36", null).getAsJsonArray("favorites");
        assertEquals(1, favorites.size());
        assertEquals("api.series", favorites.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("Harbor Lights", favorites.get(0).getAsJsonObject().getAsJsonObject("data").get("name").getAsString());
        JsonObject status = data("POST", "/v3/users/me/status/series", "{\"series_ids\":[100]}")
                .getAsJsonArray("series_status").get(0).getAsJsonObject();
        assertTrue(status.get("is_favorite").getAsBoolean());

        data("DELETE", "/v3/users/me/favorites/series/100", null);
        assertEquals(0, data("GET", "/v2/users/me/favorites", null).getAsJsonArray("favorites").size());
        // An unknown series id is answered with 404.
        assertEquals(404, call("POST", "/v3/users/me/favorites/series/999", null).statusCode());
    }

    @Test
    public void continueWatchingKeepsTheNewestFirstAndDropsDeletedVideos() throws Exception {
        data("POST", "/v4/users/me/continuous_watch", "{\"video_id\":1001}");
        data("POST", "/v4/users/me/continuous_watch", "{\"video_id\":2002}");
        // Posting 1001 again makes it the newest entry instead of adding a second one: after 2002
        // is deleted, the total is 1 and the first item is 1001.
        data("POST", "/v4/users/me/continuous_watch", "{\"video_id\":1001}");
        data("DELETE", "/v4/users/me/continuous_watch", "{\"video_ids\":[2002]}");
        JsonObject list = data("GET", "/v4/users/me/continuous_watch", null);
        assertEquals(1, list.get("total").getAsInt());
        assertEquals(1001, list.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void searchFiltersByQueryAndPlanPagesAndRemembersTheQuery() throws Exception {
        // "mori" is an artist of Harbor Lights (both seasons) and of Quiet Signal
        JsonObject all = data("POST", "/v2/search/videos?per_page=2&page=2", "{\"query\":\"mori\"}");
        // Three matches at two per page leave one item on page 2, and the free filter narrows the
        // matches to one.
        assertEquals(3, all.get("total").getAsInt());
        assertEquals(1, all.getAsJsonArray("result_items").size());
        JsonObject free = data("POST", "/v2/search/videos?per_page=10&page=1", "{\"query\":\"mori\",\"video_type\":\"free\"}");
        assertEquals(1, free.get("total").getAsInt());
        assertEquals("Quiet Signal", free.getAsJsonArray("result_items").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(0, data("POST", "/v2/search/videos", "{\"query\":\"nothing like it\"}").get("total").getAsInt());

        JsonArray history = data("GET", "/v2/search/history", null).getAsJsonArray("history_items");
        assertEquals("nothing like it", history.get(0).getAsJsonObject().get("item").getAsString());
        // Three searches were made but the history holds two items, newest first, so the repeated
        // mori added no entry and a query with no results is still remembered.
        assertEquals(2, history.size());
    }

    @Test
    public void playbackRefusesUnpaidVideosAndServesTheMediaOfPlayableOnes() throws Exception {
        HttpResponse<String> refused = call("GET", "/v1/playback/play?video_id=1001", null);
        assertEquals(403, refused.statusCode());
        assertTrue(refused.body().contains("UnauthorizedToPlayVideo"));
        // An in-app billing order made with a bare token is rejected with 400.
        assertEquals(400, call("POST", "/api/v1/iab/order", "{\"token\":\"t\"}").statusCode());

        String token = data("GET", "/v1/playback/play?video_id=2002", null).getAsJsonObject("playback").get("token").getAsString();
        String mpd = data("GET", "/v1/playback/playlist?playback_token=" + token, null)
                .getAsJsonObject("mezzanine").getAsJsonObject("android_mpd").get("low").getAsString();
        // The manifest URL is absolute on this server, so cutting off the base leaves the path
        // that call appends to it.
        String manifest = call("GET", mpd.substring(base.length()), null).body();
        // The media URL is the text between <BaseURL> and </BaseURL>; 9 is the length of the
        // opening tag.
        String media = manifest.substring(manifest.indexOf("<BaseURL>") + 9, manifest.indexOf("</BaseURL>"));
        HttpResponse<String> file = call("GET", media.substring(base.length()), null);
        assertEquals(200, file.statusCode());
        // The served media begins with a RIFF header, and after this playback the played list is
        // no longer empty.
        assertTrue(file.body().startsWith("RIFF"));
        assertFalse(data("GET", "/v2/users/me/videos/played", null).getAsJsonArray("videos").isEmpty());

        BackendServer.setSubscribed(true);
        // Once the server treats the user as subscribed, the video refused at the start plays.
        assertEquals(200, call("GET", "/v1/playback/play?video_id=1001", null).statusCode());
    }
}
