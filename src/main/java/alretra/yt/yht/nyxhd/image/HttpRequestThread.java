/*
 * Sends one request to the server on a background thread and passes the reply to a
 * ResponseHandler. The request string goes out as a form-encoded POST to the static serverUrl, and
 * the whole response body is handed to a ResponseHandler that this thread creates for itself. A
 * socket timeout aborts the post. Any other failure reads the request's own "type" field, waits 20
 * seconds, and for "update" requests posts what code 1021 to DukMagazine.uiHandler. The finally
 * block shuts the client down on every path.
 */
package alretra.yt.yht.nyxhd.image;

import android.content.Context;
import android.os.Message;

import alretra.yt.yht.nyxhd.UI.DukMagazine;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequestThread extends Thread {
	private Context context;
	private Message message;
	private ResponseHandler handler;
	private String requestBody;
	private String responseText;
	/**
	 * Shared by all request threads and read when run builds the HttpPost, so it must be assigned
	 * before start is called.
	 */
	public static String serverUrl = null;

	public HttpRequestThread(Context ctx, String request) {
		context = ctx;
		// Each thread gets its own ResponseHandler, and that handler builds its own
		// RequestDispatcher and DataStore.
		handler = new ResponseHandler(context);
		message = new Message();
		requestBody = request;
	}

	@Override
	public final void run() {
		HttpClient client = null;
		HttpPost post = null;
		try {
			// HTTP的请求和响应参数等配置
			BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and read limits are both 10 s; a read stall past that arrives as
			// SocketTimeoutException in the first catch.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			// With redirects off, a 3xx reply is not followed, and its body is what reaches the
			// handler.
			HttpClientParams.setRedirecting(httpParams, false);
			// 连接并发送参数
			client = new DefaultHttpClient(httpParams);
			post = new HttpPost(serverUrl);
			List params = new ArrayList();
			// The whole request string is sent as the single form field "duk", URL-encoded as
			// UTF-8.
			params.add(new BasicNameValuePair("duk", requestBody));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			post.setParams(httpParams);
			// 读取返回值
			HttpResponse response = client.execute(post);
			// The full body is read into memory as one string; handleResponse ignores an empty
			// string.
			responseText = EntityUtils.toString(response.getEntity());
			System.out.println(responseText);

			// 得到响应返回json字符串，然后进行下一步解析
			handler.handleResponse(responseText);
		} catch (SocketTimeoutException ex) {
			System.out.println("Timeout");
			post.abort();
		} catch (Exception ex) {
			System.out.println("Exception");
			// 等待20s
			String type = null;
			try {
				// The request, not the response, is parsed here to learn which kind of call
				// failed.
				type = new JSONObject(requestBody).getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Blocks this worker for 20 seconds before the UI is told anything.
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 通知界面
			if (type.equals("update")) {
				message.what = 1021;
				DukMagazine.uiHandler.sendMessage(message);
			}

		} finally {
			// client is null only if the failure happened before it was built; otherwise its
			// connections are released on every path.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}
}
