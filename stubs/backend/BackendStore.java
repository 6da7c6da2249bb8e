/*
 * Loads content, account and layout JSON from backend/data on the class path. It indexes the
 * genres, artists, series, videos and lives of the content by id, and seeds the user-state fields
 * from the account. Its builder methods then assemble response objects from those records and from
 * the mutable user state, which every call shares. For an episode, the builders fall back on its
 * series for the plan, synopsis, genres, artists and tags. Title references of the form "kind:id"
 * go through data(), which dispatches to series(), live() or video().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Data and user state of the backend replacement ({@link BackendServer}): the catalogue read from
 * the JSON files in backend/data on the class path (genres, artists, series and their seasons and
 * episodes, single videos, lives, collections, banners, notices, home tabs and their sections), and
 * what the app writes (favourites, continue-watching, play history, downloads, settings, search
 * history, cold-start picks, tokens, e-mail mappings). Every answer is built from these; the JSON
 * shapes are the ones the app's data classes and parsers read.
 */
final class BackendStore {
    static final long PERIOD_START = 946684800L;   // 2000-01-01, seconds
    static final long PERIOD_END = 4102444800L;    // 2100-01-01, seconds

    final JsonObject content;
    final JsonObject account;
    final JsonObject layout;
    final String base;
    final long startedAt = System.currentTimeMillis() / 1000L;

    final Map<Integer, JsonObject> genres = new LinkedHashMap<>();
    final Map<Integer, JsonObject> artists = new LinkedHashMap<>();
    final Map<Integer, JsonObject> series = new LinkedHashMap<>();
    final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    final Map<Integer, JsonObject> lives = new LinkedHashMap<>();

    // user state, newest first where order matters
    final List<String> favorites = new ArrayList<>();                 // "series:100", "video:2001"
    final Map<String, Long> favoriteTimes = new HashMap<>();
    final List<Integer> favoriteArtists = new ArrayList<>();
    final List<Integer> continueWatching = new ArrayList<>();
    final LinkedHashMap<Integer, long[]> played = new LinkedHashMap<>(); // id -> {played_at, seek_from}
    final Set<Integer> downloaded = new LinkedHashSet<>();
    final Set<Integer> purchased = new LinkedHashSet<>();
    long boughtAt = startedAt;   // when the rentals were bought (seconds); each ends 48 hours after
    final List<String> searchHistory = new ArrayList<>();
    final List<JsonObject> coldStartPicks = new ArrayList<>();
    final Map<String, String> playbackTokens = new HashMap<>();        // playback token -> "video:1001" or "live:3001"
    final LinkedHashMap<String, String> streams = new LinkedHashMap<>();  // playback token -> device id, oldest first
    final Set<String> accessTokens = new LinkedHashSet<>();
    final Map<String, String> emailMappings = new HashMap<>();         // e-mail -> user name
    final Set<String> registeredIdTokens = new LinkedHashSet<>();
    final List<List<String>> uploadedLogs = new ArrayList<>();
    final Map<String, Boolean> pushTokens = new LinkedHashMap<>();         // FCM token -> registered signed in
    boolean subscribed;
    boolean subscriptionCancelled;   // the paid plan runs to its end date but won't renew
    boolean coldStartDone = true;   // the data set's viewer has made the first-run picks
    boolean partsRefused;   // the media server refuses a download's parts
    String heldPart;   // the part of a download whose request the media server holds back
    int heldRequests;   // the requests of the held part that the media server has held back
    float speed;
    JsonElement hdrSupported = JsonNull.INSTANCE;

    BackendStore(String base) {
        this.base = base;
        content = load("content.json");
        account = load("account.json");
        layout = load("layout.json");
        index(content, "genres", genres);
        index(content, "artists", artists);
        index(content, "series", series);
        index(content, "videos", videos);
        index(content, "lives", lives);
        for (JsonElement id : account.getAsJsonArray("favorite_artists")) {
            favoriteArtists.add(id.getAsInt());
        }
        for (JsonElement ref : account.getAsJsonArray("favorites")) {
            favorites.add(ref.getAsString());
        }
        for (JsonElement id : account.getAsJsonArray("purchases")) {
            purchased.add(id.getAsInt());
        }
        subscribed = account.get("subscribed").getAsBoolean();
        speed = account.getAsJsonObject("settings").get("speed").getAsFloat();
    }

    private static JsonObject load(String name) {
        try (InputStream in = BackendStore.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("backend data missing from the class path: backend/data/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void index(JsonObject root, String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    /** Whether the streams other devices started after this one reach the account's limit. */
    boolean outOfStreamingLimit(String token) {
        String device = streams.get(token);
        Set<String> later = new LinkedHashSet<>();
        boolean after = false;
        for (Map.Entry<String, String> stream : streams.entrySet()) {
            if (after && !stream.getValue().equals(device)) {
                later.add(stream.getValue());
            }
            after |= stream.getKey().equals(token);
        }
        return device != null && later.size() >= account.get("streaming_device_limit").getAsInt();
    }

    String url(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    // ---- plain helpers

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray ints(Iterable<Integer> items) {
        JsonArray a = new JsonArray();
        for (Integer i : items) {
            a.add(i);
        }
        return a;
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }

    /**
     * An image set's sizes, every one the app picks by density (small to 4xlarge) and the no_image
     * entry it falls back on, with their widths (16:9); /img/.../SIZE.png serves a picture that large.
     */
    static final String[] IMAGE_SIZES = {"small", "medium", "large", "2xlarge", "3xlarge", "4xlarge", "no_image"};
    static final int[] IMAGE_WIDTHS = {160, 320, 640, 1280, 1920, 2560, 640};

    JsonObject images(String kind, int id) {
        JsonObject images = new JsonObject();
        for (int i = 0; i < IMAGE_SIZES.length; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", base + "/img/" + kind + "/" + id + "/" + IMAGE_SIZES[i] + ".png");
            image.addProperty("width", IMAGE_WIDTHS[i]);
            image.addProperty("height", IMAGE_WIDTHS[i] * 9 / 16);
            images.add(IMAGE_SIZES[i], image);
        }
        return images;
    }

    JsonObject genre(int id) {
        JsonObject g = genres.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", str(g, "name", ""));
        JsonArray parents = new JsonArray();
        parents.add(g.getAsJsonObject("parent").deepCopy());
        out.add("parent_genre", parents);
        out.addProperty("default_ord", String.valueOf(id));
        return out;
    }

    JsonArray genreList(JsonObject item) {
        JsonArray out = new JsonArray();
        if (item.has("genres")) {
            for (JsonElement id : item.getAsJsonArray("genres")) {
                out.add(genre(id.getAsInt()));
            }
        }
        return out;
    }

    /** The short artist entry of a video, series or live: id, name and role. */
    JsonArray artistRefs(JsonObject item) {
        JsonArray out = new JsonArray();
        if (item.has("artists")) {
            for (JsonElement ref : item.getAsJsonArray("artists")) {
                JsonObject r = ref.getAsJsonObject();
                JsonObject a = new JsonObject();
                int id = r.get("id").getAsInt();
                a.addProperty("id", id);
                a.addProperty("name", str(artists.get(id), "name", ""));
                a.addProperty("role", str(r, "role", ""));
                out.add(a);
            }
        }
        return out;
    }

    /** The artist of an id or a name ("501", "Aiko Mori"), or -1. */
    int artistId(String idOrName) {
        for (Map.Entry<Integer, JsonObject> e : artists.entrySet()) {
            if (String.valueOf(e.getKey()).equals(idOrName) || str(e.getValue(), "name", "").equals(idOrName)) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** The full artist (favourite, search and detail shape). */
    JsonObject artist(int id) {
        JsonObject a = artists.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", str(a, "name", ""));
        out.addProperty("kind", str(a, "kind", ""));
        out.addProperty("occupation", str(a, "occupation", ""));
        out.addProperty("birthday", str(a, "birthday", ""));
        out.addProperty("hometown", str(a, "hometown", ""));
        out.addProperty("bloodtype", str(a, "bloodtype", ""));
        out.addProperty("biography", str(a, "biography", ""));
        out.addProperty("person_id", "P" + id);
        out.addProperty("sine", "");
        out.addProperty("is_favorite", favoriteArtists.contains(id));
        out.add("video_artist", new JsonObject());
        out.add("images", images("artist", id));
        return out;
    }

    // ---- videos

    /** The plan of a video: an episode takes its series' plan. */
    String plan(JsonObject v) {
        if (v.has("plan")) {
            return v.get("plan").getAsString();
        }
        JsonObject s = series.get(num(v, "series_id", -1));
        return s == null ? "free" : str(s, "plan", "free");
    }

    /** Free videos play for everyone, unlimited ones only with a subscription, PPV ones only once bought. */
    boolean entitled(int videoId) {
        JsonObject v = videos.get(videoId);
        switch (plan(v)) {
            case "free":
                return true;
            case "unlimited":
                return subscribed;
            default:
                return purchased.contains(videoId);
        }
    }

    JsonObject planEntry(int planId) {
        JsonObject p = new JsonObject();
        p.addProperty("id", planId);
        p.addProperty("subscription_plan_id", planId);
        p.addProperty("publish_start_at", PERIOD_START);
        p.addProperty("publish_end_at", PERIOD_END);
        p.addProperty("public_start_at", PERIOD_START);
        p.addProperty("public_end_at", PERIOD_END);
        return p;
    }

    JsonObject prices(JsonObject v) {
        JsonObject prices = new JsonObject();
        JsonArray ppv = new JsonArray();
        if ("ppv".equals(plan(v))) {
            int price = num(v, "price", 0);
            JsonObject p = new JsonObject();
            p.addProperty("id", v.get("id").getAsInt());
            p.addProperty("prices_id", v.get("id").getAsInt());
            p.addProperty("price_tax", price / 11);
            p.addProperty("price_tax_included", price);
            p.addProperty("price_tax_excluded", price - price / 11);
            p.addProperty("duration_in_hour", 48);
            p.addProperty("publish_start_at", PERIOD_START);
            p.addProperty("publish_end_at", PERIOD_END);
            p.addProperty("public_start_at", PERIOD_START);
            p.addProperty("public_end_at", PERIOD_END);
            p.addProperty("coupon_usable", false);
            p.addProperty("coin_usable", false);
            p.addProperty("downloadable", true);
            ppv.add(p);
        }
        prices.add("ppv", ppv);
        return prices;
    }

    JsonObject subscriptionPlans(JsonObject item) {
        JsonObject plans = new JsonObject();
        String plan = plan(item);
        if ("unlimited".equals(plan)) {
            plans.add("unlimited", array(List.of(planEntry(1))));
        } else if ("free".equals(plan)) {
            plans.add("freemium", array(List.of(planEntry(2))));
        }
        return plans;
    }

    JsonObject buttonStatus(int videoId) {
        JsonObject v = videos.get(videoId);
        boolean entitled = entitled(videoId);
        JsonObject s = new JsonObject();
        s.addProperty("video_id", videoId);
        s.addProperty("downloadable", entitled);
        s.addProperty("button_type", entitled ? "play" : "buyable");
        s.add("button_licenses", buttonLicenses(v, videoId));
        s.addProperty("is_favorite", favorites.contains("video:" + videoId));
        s.addProperty("notify_me_when_ready", false);
        long[] p = played.get(videoId);
        if (p != null) {
            JsonObject hasBeenPlayed = new JsonObject();
            hasBeenPlayed.addProperty("seek_offset", p[1]);
            hasBeenPlayed.addProperty("played_at", p[0]);
            s.add("has_been_played", hasBeenPlayed);
            s.addProperty("last_played_time_offset", p[1]);
        } else {
            s.add("has_been_played", JsonNull.INSTANCE);
            s.add("last_played_time_offset", JsonNull.INSTANCE);
        }
        s.add("valid_prices", prices(v));
        s.add("valid_subscription_plans", subscriptionPlans(v));
        return s;
    }

    /** The licence a video is had under (its plan's), with when the viewer's rental ends once rented (seconds; 0: none). */
    JsonArray buttonLicenses(JsonObject v, int videoId) {
        String plan = plan(v);
        JsonObject info = "ppv".equals(plan) ? prices(v).getAsJsonArray("ppv").get(0).getAsJsonObject()
                : planEntry("unlimited".equals(plan) ? 1 : 2);
        info.addProperty("price_id", info.get("id").getAsInt());
        info.addProperty("expires_at", "ppv".equals(plan) && purchased.contains(videoId) ? boughtAt + 48 * 3600L : 0L);
        JsonObject license = new JsonObject();
        license.addProperty("license", "free".equals(plan) ? "freemium" : plan);
        license.add("info", info);
        return array(List.of(license));
    }

    JsonObject synopses(JsonObject item) {
        JsonObject s = new JsonObject();
        s.addProperty("has_long", !str(item, "long_synopsis", "").isEmpty());
        s.addProperty("medium", str(item, "synopsis", ""));
        return s;
    }

    /** A video in the shape every video reader of the app takes (list item, detail, batch query, search). */
    JsonObject video(int id) {
        JsonObject v = videos.get(id);
        JsonObject s = series.get(num(v, "series_id", -1));
        JsonObject info = s != null ? s : v;
        String episode = str(v, "episode", "");
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("title_id", id);
        out.addProperty("name", str(v, "name", ""));
        out.addProperty("subtitle", s != null ? str(s, "name", "") + " " + episode : "");
        out.addProperty("series_name", s != null ? str(s, "name", "") : "");
        out.addProperty("display_episode_name", episode);
        out.addProperty("short_display_title", episode.isEmpty() ? str(v, "name", "") : episode);
        out.addProperty("age_restriction", str(info, "age_restriction", "G"));
        out.addProperty("copyright", str(info, "provider", ""));
        out.addProperty("year_of_production", num(v, "year", 0));
        out.addProperty("release_date", num(v, "year", 2000) + "-04-01");
        out.addProperty("duration", num(v, "duration", 0));
        out.add("deleted_at", JsonNull.INSTANCE);
        out.add("synopses", synopses(v.has("synopsis") ? v : info));
        out.add("genres", genreList(v.has("genres") ? v : info));
        out.add("artists", artistRefs(v.has("artists") ? v : info));
        out.addProperty("content_provider", str(info, "provider", ""));
        out.add("content_provider_promotion", JsonNull.INSTANCE);
        out.add("prices", prices(v));
        out.add("subscription_plans", subscriptionPlans(v));
        out.add("series_ids", s != null ? ints(List.of(s.get("id").getAsInt())) : new JsonArray());
        out.addProperty("share_url", base + "/share/videos/" + id);
        JsonObject tagged = v.has("tags") ? v : info;
        out.add("tags", tagged.has("tags") ? tagged.getAsJsonArray("tags").deepCopy() : new JsonArray());
        out.addProperty("has_trailer", v.has("has_trailer") && v.get("has_trailer").getAsBoolean());
        out.add("images", images("video", id));
        out.addProperty("in_blacklist", false);
        out.add("official_site_url", JsonNull.INSTANCE);
        out.add("series_promotion", JsonNull.INSTANCE);
        out.add("related_videos", new JsonArray());
        out.addProperty("display_episode_count", 0);
        for (String time : new String[] {"opening_begin_time", "opening_end_time", "ending_begin_time"}) {
            out.add(time, v.has(time) ? v.get(time) : JsonNull.INSTANCE);   // seconds into the video
        }
        out.add("video_button_status", buttonStatus(id));
        return out;
    }

    // ---- series

    List<JsonObject> seasonsOf(JsonObject s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject other : series.values()) {
            if (other.get("bundle_id").getAsInt() == s.get("bundle_id").getAsInt()) {
                out.add(other);
            }
        }
        out.sort((a, b) -> Integer.compare(num(a, "season", 0), num(b, "season", 0)));
        return out;
    }

    List<Integer> episodeIds(int seriesId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (num(v, "series_id", -1) == seriesId) {
                out.add(v.get("id").getAsInt());
            }
        }
        return out;
    }

    /** A series in the shape of the series detail (v1 and v3), favourite and list readers. */
    JsonObject series(int id) {
        JsonObject s = series.get(id);
        String name = str(s, "name", "");
        List<Integer> episodes = episodeIds(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", name);
        out.addProperty("age_restriction", str(s, "age_restriction", "G"));
        out.addProperty("display_episode_count", episodes.size());
        out.addProperty("total_episodes", episodes.size());
        out.add("deleted_at", JsonNull.INSTANCE);
        out.addProperty("bundle_id", s.get("bundle_id").getAsInt());
        out.add("synopses", synopses(s));
        out.addProperty("content_provider", str(s, "provider", ""));
        out.addProperty("copyright", str(s, "provider", ""));
        out.add("genres", genreList(s));
        out.add("artists", artistRefs(s));
        JsonObject seriesName = new JsonObject();
        seriesName.addProperty("id", id);
        seriesName.addProperty("series_id", id);
        seriesName.addProperty("language_code", "ja");
        seriesName.addProperty("script_code", "Jpan");
        seriesName.addProperty("name", name);
        out.add("series_names", array(List.of(seriesName)));
        out.add("episode_ids", ints(episodes));
        out.addProperty("share_url", base + "/share/series/" + id);
        out.add("images", images("series", id));
        JsonObject watchas = new JsonObject();
        watchas.addProperty("rating", s.get("rating").getAsFloat());
        watchas.addProperty("url", "");
        out.add("watchas", watchas);
        out.add("tags", s.getAsJsonArray("tags").deepCopy());
        out.add("series_promotion", JsonNull.INSTANCE);
        out.add("official_site_url", JsonNull.INSTANCE);
        out.add("related_videos", new JsonArray());
        out.addProperty("season_sequence_number", num(s, "season", 1));
        out.addProperty("series_display_title", name + " " + str(s, "season_title", ""));
        JsonArray seasons = new JsonArray();
        for (JsonObject season : seasonsOf(s)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("sequence_number", num(season, "season", 1));
            entry.addProperty("display_title", str(season, "season_title", ""));
            entry.addProperty("series_id", season.get("id").getAsInt());
            seasons.add(entry);
        }
        out.add("seasons", seasons);
        out.add("prices", prices(s));
        out.add("subscription_plans", subscriptionPlans(s));
        out.addProperty("in_blacklist", false);
        out.addProperty("duration", 0);
        out.addProperty("has_trailer", false);
        out.add("series_ids", new JsonArray());
        out.addProperty("short_display_title", name);
        out.addProperty("subtitle", str(s, "season_title", ""));
        out.addProperty("title_id", id);
        out.addProperty("year_of_production", 0);
        return out;
    }

    /** The status the series detail shows: favourite flag and last played episode. */
    JsonObject seriesStatus(int seriesId) {
        JsonObject out = new JsonObject();
        out.addProperty("series_id", seriesId);
        out.addProperty("is_favorite", favorites.contains("series:" + seriesId));
        Integer last = null;
        for (Map.Entry<Integer, long[]> e : played.entrySet()) {
            if (num(videos.get(e.getKey()), "series_id", -1) == seriesId
                    && (last == null || e.getValue()[0] >= played.get(last)[0])) {
                last = e.getKey();
            }
        }
        if (last == null) {
            out.add("last_played_video", JsonNull.INSTANCE);
        } else {
            JsonObject lastPlayed = new JsonObject();
            lastPlayed.addProperty("video_id", last);
            out.add("last_played_video", lastPlayed);
        }
        return out;
    }

    // ---- lives

    JsonObject live(int id) {
        JsonObject l = lives.get(id);
        long start = startedAt + num(l, "starts_in_hours", 0) * 3600L;
        long end = start + num(l, "hours", 1) * 3600L;
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("live_id", num(l, "live_id", id));
        out.addProperty("name", str(l, "name", ""));
        out.addProperty("description", str(l, "description", ""));
        out.addProperty("public_start", start);
        out.addProperty("public_end", end);
        out.addProperty("publish_start", start - 7 * 24 * 3600L);
        out.addProperty("publish_end", end);
        out.addProperty("age_restriction", "G");
        out.addProperty("copyright", str(l, "copyright", ""));
        out.addProperty("drm", 0);
        if (startedAt >= end) {
            out.addProperty("ended_at", end);
        } else {
            out.add("ended_at", JsonNull.INSTANCE);
        }
        out.addProperty("yt_source", l.has("yt_url") ? 1 : 0);   // a live streamed on YouTube
        out.addProperty("yt_url", str(l, "yt_url", ""));
        out.add("images", images("live", id));
        out.add("artists", artistRefs(l));
        out.add("genres", new JsonArray());
        JsonObject resource = new JsonObject();
        resource.addProperty("HLS", base + "/media/live/" + id + "/manifest.mpd");
        resource.addProperty("MPEG-DASH", base + "/media/live/" + id + "/manifest.mpd");
        resource.addProperty("MPEG-DASH-VO", base + "/media/live/" + id + "/manifest.mpd");
        out.add("resource", resource);
        // a paid live plays on its web player page (for subscribers)
        out.addProperty("is_paid_live", l.has("paid") ? 1 : 0);
        out.addProperty("web_player_url", l.has("paid") ? base + "/web/live/" + id : "");
        return out;
    }

    // ---- references "series:100", "video:2001", "live:3001"

    boolean exists(String ref) {
        String[] p = ref.split(":");
        int id = Integer.parseInt(p[1]);
        switch (p[0]) {
            case "series":
                return series.containsKey(id);
            case "video":
                return videos.containsKey(id);
            case "live":
                return lives.containsKey(id);
            default:
                return false;
        }
    }

    JsonObject data(String ref) {
        String[] p = ref.split(":");
        int id = Integer.parseInt(p[1]);
        switch (p[0]) {
            case "series":
                return series(id);
            case "live":
                return live(id);
            default:
                return video(id);
        }
    }

    /** A list item: {"type": "api.video" | "api.series" | "api.live_streaming", "id", "data"}. */
    JsonObject item(String ref) {
        String kind = ref.substring(0, ref.indexOf(':'));
        JsonObject out = new JsonObject();
        out.addProperty("type", kind.equals("live") ? "api.live_streaming" : "api." + kind);
        out.addProperty("id", Integer.parseInt(ref.substring(ref.indexOf(':') + 1)));
        out.add("data", data(ref));
        return out;
    }

    JsonArray items(JsonArray refs) {
        JsonArray out = new JsonArray();
        for (JsonElement ref : refs) {
            if (exists(ref.getAsString())) {
                out.add(item(ref.getAsString()));
            }
        }
        return out;
    }

    /** The search, cold-start and recommendation item: type "video" or "series" with flat fields and the data. */
    JsonObject resultItem(String ref) {
        JsonObject data = data(ref);
        JsonObject out = new JsonObject();
        out.addProperty("type", ref.startsWith("series:") ? "series" : "video");
        for (String key : new String[]{"id", "title_id", "name", "images", "age_restriction", "tags", "prices",
                "subscription_plans", "genres"}) {
            out.add(key, data.get(key) == null ? JsonNull.INSTANCE : data.get(key).deepCopy());
        }
        out.addProperty("bundle_id", num(data, "bundle_id", 0));
        out.addProperty("total_episodes", num(data, "display_episode_count", 0));
        out.add("license", new JsonArray());
        out.addProperty("score", 1.0f);
        out.addProperty("match_score", 100);
        out.add("data", data);
        return out;
    }

    /** Every title that can be listed on its own: series and the videos that belong to none. */
    List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Integer id : series.keySet()) {
            out.add("series:" + id);
        }
        for (JsonObject v : videos.values()) {
            if (!v.has("series_id")) {
                out.add("video:" + v.get("id").getAsInt());
            }
        }
        return out;
    }

    /** The words a title is found by: its name, its series name, its artists' names and its genres' names. */
    String searchText(String ref) {
        JsonObject data = data(ref);
        StringBuilder text = new StringBuilder(str(data, "name", ""));
        text.append(' ').append(str(data, "series_name", ""));
        for (JsonElement a : data.getAsJsonArray("artists")) {
            text.append(' ').append(str(a.getAsJsonObject(), "name", ""));
        }
        for (JsonElement g : data.getAsJsonArray("genres")) {
            text.append(' ').append(str(g.getAsJsonObject(), "name", ""));
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** The plan a title is sold under, as the search tabs name it ("free", "unlimited", "ppv"). */
    String planOf(String ref) {
        String[] p = ref.split(":");
        JsonObject o = p[0].equals("series") ? series.get(Integer.parseInt(p[1])) : videos.get(Integer.parseInt(p[1]));
        return p[0].equals("series") ? str(o, "plan", "free") : plan(o);
    }

    /** The titles a video's data names as related, or else those that share a genre or an artist with it, itself left out. */
    List<String> related(String ref) {
        JsonObject named = ref.startsWith("video:") ? videos.get(Integer.parseInt(ref.substring(6))) : null;
        if (named != null && named.has("related")) {
            List<String> out = new ArrayList<>();
            for (JsonElement title : named.getAsJsonArray("related")) {
                out.add(title.getAsString());
            }
            return out;
        }
        JsonObject data = data(ref);
        Set<Integer> genreIds = new LinkedHashSet<>();
        Set<Integer> artistIds = new LinkedHashSet<>();
        for (JsonElement g : data.getAsJsonArray("genres")) {
            genreIds.add(g.getAsJsonObject().get("id").getAsInt());
        }
        for (JsonElement a : data.getAsJsonArray("artists")) {
            artistIds.add(a.getAsJsonObject().get("id").getAsInt());
        }
        String own = ref;
        if (ref.startsWith("video:") && data.getAsJsonArray("series_ids").size() > 0) {
            own = "series:" + data.getAsJsonArray("series_ids").get(0).getAsInt();
        }
        List<String> out = new ArrayList<>();
        for (String title : titles()) {
            if (title.equals(own)) {
                continue;
            }
            JsonObject other = data(title);
            boolean match = false;
            for (JsonElement g : other.getAsJsonArray("genres")) {
                match |= genreIds.contains(g.getAsJsonObject().get("id").getAsInt());
            }
            for (JsonElement a : other.getAsJsonArray("artists")) {
                match |= artistIds.contains(a.getAsJsonObject().get("id").getAsInt());
            }
            if (match) {
                out.add(title);
            }
        }
        return out;
    }

    /** The titles an artist appears in. */
    List<String> titlesOf(int artistId) {
        List<String> out = new ArrayList<>();
        for (String title : titles()) {
            for (JsonElement a : data(title).getAsJsonArray("artists")) {
                if (a.getAsJsonObject().get("id").getAsInt() == artistId) {
                    out.add(title);
                    break;
                }
            }
        }
        return out;
    }

    /** The titles of a genre. */
    List<String> titlesOfGenre(int genreId) {
        List<String> out = new ArrayList<>();
        for (String title : titles()) {
            for (JsonElement g : data(title).getAsJsonArray("genres")) {
                if (g.getAsJsonObject().get("id").getAsInt() == genreId) {
                    out.add(title);
                    break;
                }
            }
        }
        return out;
    }

    JsonObject find(String listKey, int id) {
        for (JsonElement e : content.getAsJsonArray(listKey)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- the user

    JsonArray subscriptions() {
        JsonArray out = new JsonArray();
        if (subscribed) {
            JsonObject s = new JsonObject();
            s.addProperty("id", 1);
            s.addProperty("name", "Unlimited");
            s.addProperty("code_name", "unlimited");
            s.addProperty("license_id", "1");
            s.addProperty("age_restriction", "G");
            s.addProperty("first_subscribed_at", startedAt);
            s.addProperty("last_subscribed_at", startedAt);
            s.addProperty("expires_at", startedAt + 30L * 24 * 3600);
            s.addProperty("status", "ongoing");
            s.addProperty("had_cancelled", subscriptionCancelled);
            s.addProperty("is_renew_period", false);
            s.addProperty("subscription_type", "iab");
            out.add(s);
        }
        return out;
    }

    /** The user info of the viewer named {@code name} (a user pool user name), or of the data set's account where name is null. */
    JsonObject user(String name) {
        JsonObject u = account.getAsJsonObject("user").deepCopy();
        String email = str(u, "email", "");
        if (name != null) {   // the viewer's own account name and the e-mail mapped to it
            u.addProperty("au_id", name);
            for (Map.Entry<String, String> mapping : emailMappings.entrySet()) {
                email = mapping.getValue().equals(name) ? mapping.getKey() : email;
            }
        }
        u.remove("email");
        u.addProperty("cold_start", coldStartDone ? 1 : 0);   // 0: the viewer has not picked yet (the app then opens its cold start)
        u.addProperty("had_subscribed", subscribed || u.get("had_subscribed").getAsBoolean());
        u.addProperty("last_logged_in_at", startedAt);
        u.add("discounts", new JsonArray());
        u.add("subscriptions", subscriptions());
        JsonObject openid = new JsonObject();
        openid.addProperty("email", email);
        u.add("user_openid_info", openid);
        return u;
    }
}
