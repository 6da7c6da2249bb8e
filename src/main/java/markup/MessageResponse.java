/*
 * Reads the message API's JSON reply into success and results.message.renderedHtml, which
 * MarkupFetchTask checks before caching markup.
 */
package markup;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse implements Serializable {
    public boolean success;
    public Results results = new Results();

    public static MessageResponse parse(JSONObject json) {
        MessageResponse instance = new MessageResponse();
        // A missing success reads as false.
        instance.success = json.optBoolean("success", false);
        try {
            // Any missing level of results.message.rendered_html leaves renderedHtml null.
            instance.results.message.renderedHtml = json.getJSONObject("results").getJSONObject("message").getString("rendered_html");
        } catch (JSONException e) {
            instance.results.message.renderedHtml = null;
        }
        return instance;
    }

    public static class Results implements Serializable {
        public Message message = new Message();

        public static class Message implements Serializable {
            public String renderedHtml;

            public boolean isBlank() {
                // Whitespace-only text counts as blank.
                return renderedHtml == null || renderedHtml.trim().length() == 0;
            }

        }
    }
}
