/*
 * Sends a user feedback form with device and app details to a fixed HTTP endpoint and reads a code
 * value out of the XML reply. sendFeedback gathers the fields and calls postForm, which performs a
 * blocking POST and returns the body text or null, so callers must run it off the main thread.
 * Every failure ends in an empty string rather than an exception.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FeedbackSubmitter {
	private static String postForm(String url, ArrayList formParams) {
		UrlEncodedFormEntity entity;
		try {
			entity = new UrlEncodedFormEntity(formParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		final HttpPost post = new HttpPost(url);
		post.addHeader("type", "json");
		post.addHeader("Content-Type", "application/x-www-form-urlencoded; text.html; charset=utf-8");
		post.addHeader("User-Agent", "Mozilla/4.0");
		post.setEntity(entity);
		boolean ok = true;
		String json = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = httpClient.getParams();
			// Connect, socket read and connection-pool wait are each capped at 30 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			ConnManagerParams.setTimeout(httpParameters, 30000);
			HttpResponse response = httpClient.execute(post);
			StatusLine status = response.getStatusLine();
			// Only a 200 with a body yields text; any other status, a missing entity or an
			// exception leaves json null.
			ok = status.getStatusCode() == 200;
			if (ok && response.getEntity() != null)
				json = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String sendFeedback(Context context, String content, String userInfo) {
		ArrayList postEntries = new ArrayList();
		String packageName = "cn.dradaria.powermanage";
		String appVersion = "0";
		try{
			PackageManager pm = context.getPackageManager();
			// If the lookup fails after this line, the real package name is kept and appVersion
			// stays "0".
			packageName = context.getPackageName();
	        PackageInfo pi = pm.getPackageInfo(packageName, 0);
	        appVersion = pi.versionName;
		}catch (Exception e){
			e.printStackTrace();
		}
        String model = Build.MODEL;
        String systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        String releaseVersion = Build.VERSION.RELEASE;
        
        postEntries.add(new BasicNameValuePair("package_name", packageName));
		postEntries.add(new BasicNameValuePair("content", content));
		postEntries.add(new BasicNameValuePair("email", userInfo));
        postEntries.add(new BasicNameValuePair("model", model));
        postEntries.add(new BasicNameValuePair("system_version", systemVersion));
        postEntries.add(new BasicNameValuePair("release_version", releaseVersion));
        postEntries.add(new BasicNameValuePair("app_version", appVersion));
		String xml = postForm("https://feedback.vendor.example/appFeedback/receiveAppFeedback.action", postEntries);
		String code = "";
		XmlPullParser parser = Xml.newPullParser();
		if (xml != null) {
			try {
			    parser.setInput(new StringReader(xml.trim()));
			    // Moves to the root start tag so the loop below walks its children.
			    parser.nextTag();
			    // The loop ends at the first end tag not consumed inside the code branch; a reply
			    // like <r><code>ok</code></r> returns "ok", and an empty <code/> leaves the result
			    // empty.
			    while(parser.next() != XmlPullParser.END_TAG) {
			        if (parser.getEventType() == XmlPullParser.START_TAG) {
			            if (parser.getName().equals("code")) {
			            	parser.require(XmlPullParser.START_TAG, null, "code");
			                parser.next();
			                if (parser.getEventType() == XmlPullParser.TEXT) {
				                code = parser.getText();
				                parser.next();
			                }
					        parser.require(XmlPullParser.END_TAG, null, "code");
			            }
			        }
			    }
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Empty when the request failed, the reply could not be parsed or it held no code element.
		return code;
	}
}
