/*
 * Loads a series, by series id or through one of its videos, then replaces its episode list with
 * fuller data from a batch query. parseData builds the Series. The overridden notifyCompleted
 * collects the episode video ids and starts the batch query with queryParam. The base completion
 * runs only when the query answers with a body, and status -102 is reported when there are no
 * episodes or the query fails. batchQueryCall is kept so cancel() can stop it along with the base
 * request.
 */
package video.request;

import androidx.annotation.NonNull;

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem;
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.request.AuthenticatedRequest;

import app.repository.DataRepository;

public class SeriesRequest extends AuthenticatedRequest {

	public Series series = new Series();
	public String queryParam = "";
	public Call<BatchQueryResponseData> batchQueryCall;

	public SeriesRequest(String baseUrl, int id, boolean isSeries, String queryParam) {
		super();
		if (isSeries) {
			setUrl(baseUrl + "series/" + id);
		} else {
			setUrl(baseUrl + "videos/" + id + "/series");
		}
		this.queryParam = queryParam;
	}

	@Override
	public int parseData(JSONObject data) {
		series = new Series(data);
		return 0;
	}

	public Series getSeries() {
		return series;
	}

	/**
	 * Copies each video's id in list order; for example, episodes with ids 3 and 8 give [3, 8].
	 */
	public final int[] getVideoIds(List<Video> videos) {
		if (videos.isEmpty()) {
			return new int[]{};
		}
		int size = videos.size();
		int[] videoIds = new int[size];
		for (int index = 0; index < size; ++index) {
			videoIds[index] = videos.get(index).videoId;
		}
		return videoIds;
	}

	@Override
	public void cancel() {
		super.cancel();
		if (batchQueryCall != null) {
			batchQueryCall.cancel();
		}
	}

	@Override
	public void notifyCompleted() {
		if (getVideoIds(getSeries().getEpisodes()).length == 0) {
			notifyStatus(-102);
			return;
		}
		batchQueryCall = DataRepository.getInstance().requestBatchQuery(getVideoIds(getSeries().getEpisodes()), queryParam);
		batchQueryCall.enqueue(new Callback<BatchQueryResponseData>() {
			@Override
			public void onResponse(@NonNull Call<BatchQueryResponseData> call, @NonNull Response<BatchQueryResponseData> responseData) {
				if (responseData.body() != null) {
					// Episodes are cleared and rebuilt from the response items, so their order
					// follows the batch response.
					getSeries().getEpisodes().clear();
					for (BatchQueryItem item : responseData.body().getData().getItems()) {
						getSeries().getEpisodes().add(item.toVideoV3().toVideo());
					}
					// The base completion, not this override, which would query again.
					SeriesRequest.super.notifyCompleted();
				} else {
					// Retrofit gives a null body for unsuccessful responses, so the HTTP status
					// code is passed on instead.
					notifyStatus(responseData.code());
				}
			}

			@Override
			public void onFailure(@NonNull Call<BatchQueryResponseData> call, @NonNull Throwable t) {
				notifyStatus(-102);
			}
		});
	}
}
