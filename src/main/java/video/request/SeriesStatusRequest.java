/*
 * POSTs a series id to the user status endpoint. When the first returned status names the same
 * series, that status is attached to the series.
 */
package video.request;

import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.SeriesStatus;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiUrls;

public class SeriesStatusRequest extends JsonPostRequest {

	public Series series;

	public SeriesStatusRequest(Series series) {
		super();
		this.series = series;
		setUrl(ApiUrls.getBaseUrl() + "users/me/status/series");
		// buildBody reads series.getId(), so the constructor needs a non-null series.
		setBody(buildBody(series));
	}

	@Override
	public int parseData(JSONObject data) throws JSONException {
		int ret = super.parseData(data);
		if (ret != 0) {
			return ret;
		}
		if (series != null && !items.isEmpty() && ((SeriesStatus) items.get(0)).getSeriesId() == series.getId()) {
			series.setStatus((SeriesStatus) items.get(0));
		}
		return 0;
	}

	@Override
	public Object parseItem(JSONObject data) {
		return new SeriesStatus(data);
	}

	@Override
	public String getArrayKey() {
		return "series_status";
	}

	public final String buildBody(Series series) {
		// For a series with id 42 the body is {"series_ids":[42]}.
		return "{\"series_ids\":[" + series.getId() + "]}";
	}
}
