/*
 * Requests one artist by numeric id or by name, then turns the JSON reply into an Artist, a list
 * of related Artists and a list of non-empty sections of parsed content items. parseData fills the
 * three fields, and the getters return them as they stand, so nothing is set until parseData has
 * run.
 */
package app.artist;

import com.brivalor.video.library.objects.content.Artist;

import app.util.JsonUtils;
import app.content.SectionHeader;
import app.content.SubscriptionContentCollection;
import api.request.AuthenticatedRequest;
import api.request.ContentListRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistRequest extends AuthenticatedRequest
{
	/**
	 * Null until parseData builds it from the top-level object of the reply.
	 */
	public Artist					m_artist;
	public ArrayList<Artist>		m_related_artists = new ArrayList<Artist>();
	/**
	 * Holds SubscriptionContentCollection sections; parseData appends without clearing, so a
	 * second call adds to the earlier entries.
	 */
	public ArrayList<Object>		m_related_items = new ArrayList<Object>();

	public ArtistRequest(String carriier_headline, int artist_id)
	{
		// The prefix is joined as given, e.g. prefix "api/" and id 42 give "api/artists/42".
		setUrl(carriier_headline + "artists/" + artist_id);
	}

	public ArtistRequest(String carriier_headline, String artist_name)
	{
		setUrl(carriier_headline + "artists/" + artist_name);
	}

	@Override
	public int parseData(JSONObject json)
	{
		// Never changed, so parseData always reports 0.
		int ret = 0;

		// artist info
		m_artist = new Artist(json);

		// related artists
		JSONArray jsontrackArray_related_artist = json.optJSONArray("related_artists");
		// A reply without related_artists leaves the list empty instead of failing.
		if (jsontrackArray_related_artist != null)
		{
			for (int i = 0; i < jsontrackArray_related_artist.length(); i++)
			{
				JSONObject jsontrack_related_artist = jsontrackArray_related_artist.optJSONObject(i);

				Artist artist = new Artist(jsontrack_related_artist);
				m_related_artists.add(artist);
			}
		}

		// section info
		JSONArray jsontrackArray_section = json.optJSONArray("related_items");
		if (jsontrackArray_section != null)
		{
			for (int i = 0; i < jsontrackArray_section.length(); i++)
			{
				JSONObject jsontrack_section = jsontrackArray_section.optJSONObject(i);

				// section detail
				SectionHeader subscriptionSection = new SubscriptionContentCollection();
				subscriptionSection.title = JsonUtils.getString(jsontrack_section, "title");

				JSONArray jsontrackArray_item = jsontrack_section.optJSONArray("items");

				ArrayList items = new ArrayList();
				for (int j = 0; j < jsontrackArray_item.length(); j++)
				{
					JSONObject json_item = jsontrackArray_item.optJSONObject(j);
					// parseContent decides the concrete type of each item, which is why this list
					// is untyped.
					Object content = ContentListRequest.parseContent(json_item);
					items.add(content);
				}
				subscriptionSection.setItems(items);
				String kind = JsonUtils.getString(jsontrack_section, "kind");
				// Maps kind to requestType: unlimited is 2, ppv is 3 and free is 4; any other kind
				// leaves requestType unchanged.
				if (kind.equals("unlimited"))
					subscriptionSection.requestType = 2;
				else if (kind.equals("ppv"))
					subscriptionSection.requestType = 3;
				else if (kind.equals("free"))
					subscriptionSection.requestType = 4;
				
				// Sections whose items array is empty are parsed but dropped.
				if (!items.isEmpty()) m_related_items.add(subscriptionSection);
			}
		}

		return ret;
	}

	public Artist getArtist()
	{
		return m_artist;
	}

	public ArrayList<Object> getRelatedItems()
	{
		return m_related_items;
	}

	public ArrayList<Artist> getRelatedArtists()
	{
		return m_related_artists;
	}
}
