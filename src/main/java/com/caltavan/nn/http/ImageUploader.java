/*
 * Uploads images chosen in the editor in one multipart POST and writes each returned image address
 * back into its upload item. The file of every item goes under one "img[]" parameter. On a
 * successful response, each string in the list is parsed as HTML, and the src of its first img tag
 * becomes the remote URL of the item at the same position. All registered listeners hear success
 * or failure for the whole batch.
 */
package com.caltavan.nn.http;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ListResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.wdget.editor.UploadController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ImageUploader implements UploadController {

	/**
	 * Shared by every upload started from this instance, so a listener hears about all batches.
	 */
	private List<UploadListener> listeners = new ArrayList<UploadListener>();

	@Override
	public void addItem(UploadItem uploadItem) {
		// A single item is sent as a one-element batch.
		startUpload(Arrays.asList(uploadItem));
	}

	@Override
	public void startUpload(final List<UploadItem> items) {
		ArrayList<Object> files = new ArrayList<Object>();
		for (UploadItem item : items) {
			files.add(item.file);
		}

		RequestParams params = RequestParams.create();
		params.put("img[]", files);

		RequestBuilder.create()
				.post("http://club.app.example/common/upload/img_local")
				.setParams(params)
				.setResponseClass(ListResponse.class)
				.send(new ResultCallback<Response>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						for (UploadListener listener : listeners) {
							listener.onFailure(items, error);
						}
					}

					@Override
					public void onFormSuccess(FormRequest<Response> request,
							Response response) {
						super.onFormSuccess(request, response);

						// A reply that arrives but is marked unsuccessful is reported as a failure
						// with an empty VolleyError.
						if (response.isSuccess()) {
							@SuppressWarnings("rawtypes")
							List<String> data = ((ListResponse) response).getData();
							// Result i is matched to item i, so the server must return entries in
							// upload order and no more than were sent, or get(i) throws.
							for (int i = 0; i < data.size(); ++i) {
								Document doc = Jsoup.parse(data.get(i));
								// Each entry must contain at least one img tag; get(0) throws on
								// an empty match.
								String src = doc.getElementsByTag("img").get(0)
										.attr("src");
								items.get(i).remoteUrl = src;
							}

							for (UploadListener listener : listeners) {
								listener.onSuccess(items);
							}
						} else {
							VolleyError error = new VolleyError();
							for (UploadListener listener : listeners) {
								listener.onFailure(items, error);
							}
						}
					}
				});
	}

	@Override
	public void setListener(UploadListener listener) {
		// Adds rather than replaces, skipping a listener that is already registered.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(UploadListener listener) {
		listeners.remove(listener);
	}
}
