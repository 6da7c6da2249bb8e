/*
 * Static helpers that put fixed, predictable content-description strings and ids on views so each
 * can be found by that text. Labels come from three sources: the type of a content object, a
 * position or section number, or a fixed string per control. One helper builds up a JSON object
 * inside a view's description, one key at a time.
 */
package app.analytics;

import com.github.amlcurran.showcaseview.ShowcaseView;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanretix.android.raltenia.R;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;

import app.coldstart3.ContentItem;
import app.presentation.PlayerControlsView;
import ui.item.KeyValuePair;

public class ContentDescriptions {

    public static void setContentDescriptionForItem(final View view, Object object) {
        // Series objects, and videos with at least one series id, are both labelled "series". Only
        // a video whose seriesIds list is empty gets "single_video". Anything else, null included,
        // gets an empty description.
        if (object instanceof Series) {view.setContentDescription("series");}

        else if (object instanceof Video && ((Video)object).seriesIds.size() != 0) {
            view.setContentDescription("series");
        } else if (object instanceof Video) {view.setContentDescription("single_video");

        } else {view.setContentDescription ("");}
    }


    public static void setToolbarDescription (Toolbar toolbar, String description) {
        // A null toolbar is ignored rather than throwing.
        if (toolbar != null) {
            toolbar.setContentDescription(description);
        }
    }


    //  DetailView
    public static void setArtistDirectorDescription (View view, KeyValuePair keyValuePair) {
        // Every view passed here gets the same resource id, and the pair's key becomes its
        // description.
        view.setId(R.id.detail_view_artist_and_director);
        view.setContentDescription(keyValuePair.getKey());
    }

    public static void setDescGsonObj(View view, ContentItem contentItem) {
        // The whole JSON text of the item becomes the description.
        view.setContentDescription(contentItem.getJson().toString ());
    }

    public static void setDesc(View view, String desc) {
        view.setContentDescription(desc);
    }

    public static void setDescPlus1(View view, int no) {
        // One-based label: position 0 becomes "1".
        view.setContentDescription(String.valueOf(no + 1));
    }

    public static void setDescStr (View view, int idx) {
        view.setContentDescription(String.valueOf(idx));
    }

    public static void setTextDesc(View view, String text) {
        view.setContentDescription(text);
    }

    public static void setButtonId (ShowcaseView showCase) {
        // Relies on the showcase's first child being its button. WatchLaterTutorial aligns its
        // checkbox to the id set here.
        showCase.getChildAt(0).setId(R.id.show_case_button);
    }

    public static void setCarouselDesc(View view, int dataPos) {
        // For example, dataPos 3 gives "item_thumbnail_3".
        view.setContentDescription("item_thumbnail_" + dataPos);
    }

    public static void setPlayerStyleContoller (PlayerControlsView playerStyleController) {
        // All eight player controls share the same label, so they cannot be told apart by
        // description alone.
        playerStyleController.getControlBar().setContentDescription("local_player");
        playerStyleController.getCurrentTimeLabel().setContentDescription("local_player");
        playerStyleController.getTotalTimeLabel().setContentDescription("local_player");
        playerStyleController.getSeekBar().setContentDescription("local_player");
        playerStyleController.getForward10sButton().setContentDescription("local_player");
        playerStyleController.getRewind10sButton().setContentDescription("local_player");
        playerStyleController.getPlayPauseButton().setContentDescription("local_player");
        playerStyleController.getReplayButton().setContentDescription("local_player");

    }

    public static void addPlayerPurchaseDesc (View view, String key, String value) {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        String json = "";
        // Merges one key into the JSON already stored in the description. For example, {"a":"1"}
        // plus ("b","2") becomes {"a":"1","b":"2"}, and an existing key is overwritten. If the
        // text fails to parse, Gson throws JsonSyntaxException. That is caught, so the description
        // is left as it was and the key is not added.
        CharSequence contentDesc = view.getContentDescription();
        try {
            // With no description, or one that is not a JSON object, the key is added to an empty object.
            if (contentDesc!=null) {
                json = contentDesc.toString();
                JsonElement element = gson.fromJson(json,
                        JsonElement.class);
                if (element != null && element.isJsonObject()) {
                    jsonObject = element.getAsJsonObject();
                }
            }
            jsonObject.addProperty(key, value);
            view.setContentDescription(jsonObject.toString());
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void setRecommendPanel(View layout, String desc) {
        // Only these two exact values set a description. Any other string leaves the view
        // unchanged, and a null desc throws NullPointerException.
        if (desc.equals("recommend_panel_close_button")) {
            layout.setContentDescription("recommend_panel_close_button");

        } else if (desc.equals("recommended_detail_close_button")) {
            layout.setContentDescription("recommended_detail_close_button");
        }
    }

    public static void setSeeMore(View view, int sectionNo) {
        // For example, section 2 gives "section_header_2_seemore".
        view.setContentDescription("section_header_" + sectionNo + "_seemore");
    }

    public static void setSectionHeader(View view, int sectionNo) {
        view.setContentDescription("section_header_" + sectionNo);
    }

}
