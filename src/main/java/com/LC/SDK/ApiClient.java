/*
 * Blocking HTTP helpers built on Apache HttpClient: a GET that returns the body as text, a GET
 * that reads and discards the body up to a byte limit, a form-encoded POST, a Content-Length
 * lookup and a bitmap download. Each request method builds a fresh client through getHttpClient
 * and a request through getHttpGet or getHttpPost. It tries at most twice, sleeps one second after
 * each failure, and shuts the client down in finally after every try. A status other than 200
 * becomes an AppException and is retried like a network error. Each call blocks and sleeps, so
 * callers must keep it off Android's main thread.
 */
package com.LC.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApiClient {
	/**
	 * Both timeouts are in milliseconds, 10 s each.
	 */
	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 10000;
	/**
	 * Limit for the try counter: each failure adds one and the loop ends when time equals this
	 * value, so 2 means two tries.
	 */
	private static final int RETRY_TIME = 2;
	/**
	 * Built on first use and then reused for the life of the process.
	 */
	private static String appUserAgent;
	/**
	 * Format is "android_<MODEL>/<RELEASE>/Android": model "X1" with release "9" gives
	 * "android_X1/9/Android".
	 */
	public static String getUserAgent()
        {
		if (appUserAgent == null || appUserAgent == "") {
                    StringBuilder ua = new StringBuilder("android");
                    ua.append('_').append(Build.MODEL);
                    ua.append("/" + Build.VERSION.RELEASE);
                    appUserAgent = ua.toString() + "/Android";
                }
		return appUserAgent;
	}
	
	
	/**
	 * Returns a new client on each call, which the caller must shut down through its connection
	 * manager; every request method here does so in finally. Redirects are followed, socket
	 * buffers are 8 KB, the body charset is UTF-8 and cookies use the browser-compatible policy.
	 */
	public static DefaultHttpClient getHttpClient() {
	    	HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
	        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
	        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
	        HttpClientParams.setRedirecting(httpParameters, true);
	        HttpProtocolParams.setUserAgent(httpParameters, getUserAgent());
	        HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
	        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	        httpclient.getParams().setParameter("http.protocol.content-charset",   HTTP.UTF_8);
	        httpclient.getParams().setParameter("http.protocol.cookie-policy",   CookiePolicy.BROWSER_COMPATIBILITY);
	        return   httpclient;
	 }
	/**
	 * If java.net.URL cannot parse url, this throws MalformedURLException before any request
	 * exists; ua is used as the User-Agent header exactly as given.
	 */
	public static HttpGet getHttpGet(String url, String ua) throws MalformedURLException{
		URL myURL = new URL(url);
		HttpGet httpRequest = new HttpGet(url);
        // getPort() is -1 when the URL names no port, so the header then carries the scheme's
        // default port, e.g. "a.com:80".
        httpRequest.addHeader("Host", myURL.getHost()+":"+(myURL.getPort()==-1?myURL.getDefaultPort():myURL.getPort()));
        httpRequest.addHeader("Connection", "Keep-Alive");
        httpRequest.addHeader("User-Agent", ua);
        httpRequest.getParams().setParameter("http.protocol.cookie-policy",   CookiePolicy.BROWSER_COMPATIBILITY);
        return httpRequest;
	}
	/**
	 * Sets the same headers and cookie policy as getHttpGet; the caller supplies the body.
	 */
	public static HttpPost getHttpPost(String url, String ua) throws MalformedURLException {
		URL myURL = new URL(url);
		HttpPost httpRequest = new HttpPost(url);
        httpRequest.addHeader("Host", myURL.getHost()+":"+(myURL.getPort()==-1?myURL.getDefaultPort():myURL.getPort()));
        httpRequest.addHeader("Connection", "Keep-Alive");
        httpRequest.addHeader("User-Agent", ua);
        httpRequest.getParams().setParameter("http.protocol.cookie-policy",   CookiePolicy.BROWSER_COMPATIBILITY);
        return httpRequest;
	}
	
	/**
	 * With params null the URL is returned untouched. Otherwise each pair is appended as
	 * "&name=value", the value through String.valueOf and then URL-encoded as UTF-8, so a null value
	 * becomes "null". Pair order follows the map's iteration.
	 */
	private static String _MakeURL(String p_url, Map<String, Object> params) {
    	if(params!=null){
    		StringBuilder url = new StringBuilder(p_url);
    		// A '?' is added only when the URL has none, so new pairs join an existing query with
    		// '&'.
    		if(url.indexOf("?")<0)
                url.append('?');

            for(String name : params.keySet()){
                url.append('&');
                url.append(name);
                url.append('=');
                url.append(Uri.encode(String.valueOf(params.get(name))));
            }
    		
    		return url.toString().replace("?&", "?");
    	}
		return p_url;
	}
	
	
	// Tries the request RETRY_TIME times, pausing a second between tries; returns null when all fail.
	public static String http_get(String url, Map<String, Object> params) throws AppException {
		String userAgent = getUserAgent();
   	
    	DefaultHttpClient httpClient = null;
    	HttpGet httpGet = null;
    	int time = 0;
    	// Parameters are merged into the URL once, before the loop, so both tries send the same
    	// URL.
    	url = _MakeURL(url, params);
		do
		{
			try 
			{
				// A fresh client is needed on every try, because finally shut the previous one
				// down.
				httpClient = getHttpClient();	
		    	httpGet = getHttpGet(url, userAgent);
		    	    	
		    	HttpResponse response = httpClient.execute(httpGet);
		    	int statusCode = response.getStatusLine().getStatusCode();
	    		// Caught by one of the catch branches below, so a bad status is retried like any
	    		// other failure.
	    		if(statusCode != 200){
					throw AppException.http(statusCode);
	    		}
		        

		        HttpEntity entity = response.getEntity();
               	// The body is read fully into the String before finally aborts the request, so the
               	// returned text is complete.
               	return EntityUtils.toString(entity);
			} catch (final IOException e) { 
				// Trace: the first failure, at time 0, sleeps and sets time to 1; the second
				// failure sleeps again and sets time to 2, the while test fails, and the method
				// returns null.
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} catch (final Exception e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.http(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} finally {
				// Runs after every try, successful ones too: abort releases the connection and
				// shutdown closes the client's connection manager.
				if (httpGet != null) httpGet.abort();
				httpClient.getConnectionManager().shutdown();
			} 
		} while(time < RETRY_TIME);
		
		return null;
	}
	
	public static void http_get_download(Context context, String url, int size,
			Map<String, Object> params) throws AppException {
		String userAgent = getUserAgent();
		
    	DefaultHttpClient httpClient = null;
    	HttpGet httpGet = null;
    	int time = 0;
    	url = _MakeURL(url,params);
		do
		{
			try 
			{
				httpClient = getHttpClient();	
		    	httpGet = getHttpGet(url, userAgent);
		    	    	
		    	HttpResponse response = httpClient.execute(httpGet);
		    	int statusCode = response.getStatusLine().getStatusCode();
	    		if(statusCode != 200){
					throw AppException.http(statusCode);
	    		}

		        // reads and discards the body, stopping once more than size bytes were read
		        InputStream is = response.getEntity().getContent();
		        // With size 0 or less there is no limit and the whole body is read. With size 5000
		        // and full 2048-byte reads, count goes 2048, 4096, 6144, and the loop stops at
		        // 6144.
		        if(is != null){
		     	   byte bt[] = new byte[1024 * 2];
		     	   int read = -1;
		     	   int count = 0;
		     	   while  ((read = is.read(bt)) != -1) {
		     		  count += read; 
		     		  if(size > 0 && count > size) break;
		     	   }
		        }
				// After two failed tries the loop also ends with a normal return and no exception.
				return;				
			} catch (final IOException e) { 
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} catch (final Exception e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.http(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} finally {
				if (httpGet != null) httpGet.abort();
				httpClient.getConnectionManager().shutdown();
			} 
		} while(time < RETRY_TIME);
	}
	
	
	public static String http_post(String url,Map<String, Object> params,	Map<String, File> files) throws AppException {
		String userAgent = getUserAgent();
    	
    	DefaultHttpClient httpClient = null;
    	HttpPost httpPost = null;
		// The pairs are built once, outside the loop, so map order sets field order and a null
		// value is sent as the text "null".
		List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
		if(params != null) {
			for(String name : params.keySet()){
				try {
					nvps.add(new BasicNameValuePair(name, String.valueOf(params.get(name)))); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
    	int time = 0;
		do 
		{
			try {
				httpClient = getHttpClient();			
				httpPost = getHttpPost(url, userAgent);
			    
				
				
	            // A new UTF-8 form entity is built from the same pairs on each try.
	            httpPost.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));
		    	
		    	HttpResponse response = httpClient.execute(httpPost);
		    	int statusCode = response.getStatusLine().getStatusCode();
	    		if(statusCode != 200){
					throw AppException.http(statusCode);
	    		}

		        HttpEntity entity = response.getEntity();
               	return EntityUtils.toString(entity);
			} catch (IOException e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} catch (Exception e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.http(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} finally {
				if (httpPost != null) httpPost.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} while(time < RETRY_TIME);
		
		// Reached when both tries fail.
		return null;
	}
		
	
	/**
	 * Sends a full GET, not a HEAD; the body is never read, and the abort in finally drops it.
	 * Returns the entity's reported Content-Length, a negative value when the response gives none,
	 * and 0 when both tries fail.
	 */
	public static long getNetFileSize(String url) throws AppException{
		long length = 0;
    	HttpClient httpClient = null;
    	HttpGet httpGet = null;

    	int time = 0;
		do 
		{
			try 
			{
				httpClient = getHttpClient();
		    	httpGet =getHttpGet(url, null);
		    	
		    	HttpResponse response = httpClient.execute(httpGet);
		    				    		
		        HttpEntity entity = response.getEntity();
		    	int statusCode = response.getStatusLine().getStatusCode();
	    		if(statusCode != 200){
					throw AppException.http(statusCode);
	    		}
		    	
		        length = entity.getContentLength();				
				// break leaves the loop without the while test; finally still runs first.
				break;
			} catch (IOException e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue; 
			} catch (Exception e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.http(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} finally {
				if (httpGet != null) httpGet.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} while(time < RETRY_TIME);
		
		return length;
	}
	
	/**
	 * Returns null both when both tries fail and when BitmapFactory cannot decode the bytes; a
	 * decode that yields null counts as success and is not retried.
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		Bitmap bitmap = null;
    	HttpClient httpClient = null;
    	HttpGet httpGet = null;
    	
    	int time = 0;
		do 
		{
			try 
			{
				httpClient = getHttpClient();
		    	httpGet = getHttpGet(url, null);
		    	
		    	HttpResponse response = httpClient.execute(httpGet);		    			    		
		        HttpEntity entity = response.getEntity();
		    	int statusCode = response.getStatusLine().getStatusCode();
	    		if(statusCode != 200){
					throw AppException.http(statusCode);
	    		}
		        
		        InputStream inStream = entity.getContent();
		        bitmap = BitmapFactory.decodeStream(inStream);	
		        inStream.close();
				return bitmap;				
			} catch (IOException e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue; 
			} catch (Exception e) {
				if(time >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.http(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ee) {
				}
				time ++;
				continue;
			} finally {
				if (httpGet != null) httpGet.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} while(time < RETRY_TIME);
		return bitmap;
	}
	
}
