/*
 * Sends a protocol object's packaged request string over HTTP and hands the reply back through
 * that object's parseProtocol callback. Each send variant starts its own worker thread and returns
 * at once. The worker passes the response body on a 200 status and null on any other status or
 * caught exception, and the callback runs on that worker thread. GET and POST in send target
 * protocol.getUrl(), while PUT, DELETE, sendPic and the credential send use the url field, so
 * setURL must come first for those. A static map of canned replies keyed by command lets
 * sendForTest answer synchronously without any network.
 */
package com.norlavo.tools;

import android.net.http.AndroidHttpClient;
import android.util.Base64;

import com.norlavo.protocols.ProtocolBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Network {
	/**
	 * Verb codes switched on by the send variants; in send and sendPic any other value reaches the
	 * default branch and the callback gets null.
	 */
	public final static int GET = 0;
	public final static int POST = 1;
	public final static int PUT = 2;
	public final static int DELETE = 3;

	/**
	 * Ten seconds in milliseconds, applied as connect and socket-read timeouts only where a client
	 * is built with the httpParameters object.
	 */
	private final int TIMEOUT_CONNECTION = 10000;
	private final int TIMEOUT_SOCKET = 10000;

	/**
	 * Written only by sendUrl, so concurrent credential sends on one instance overwrite each
	 * other's response here.
	 */
	HttpResponse response;
	/**
	 * Target for PUT, DELETE, sendPic and the credential send; stays null until setURL is called.
	 */
	String url = null;

	/**
	 * Static, so canned replies are shared by every Network instance; null until the first
	 * addTestResponse call.
	 */
	static HashMap<String, String> testResponse = null;

	/**
	 * A second call with the same cmd replaces the earlier reply.
	 */
	public static void addTestResponse(String cmd, String response) {
		if (testResponse == null) {
			testResponse = new HashMap<String, String>();
		}
		testResponse.put(cmd, response);
		MyLog.d("TEST SERVER", "cmd=" + cmd + ",response=" + response);
	}

	/**
	 * Runs on the caller's thread and ignores verb; a cmd with no stored reply, or no map at all,
	 * makes the callback receive null.
	 */
	public void sendForTest(ProtocolBase protocol, String cmd, int verb) {
		if (testResponse == null) {
			protocol.parseProtocol(null);
		} else {
			protocol.parseProtocol(testResponse.get(cmd));
		}
	}

	public void sendForTest(ProtocolBase protocol, int verb, boolean isGBK) {

	}

	/**
	 * Returns this so the setter can be chained, e.g. new Network().setURL(u).sendPic(p,
	 * Network.GET, false).
	 */
	public Network setURL(String url) {
		this.url = url;
		return this;
	}

	public Network() {
	}

	/** The body of a failed response, or null when it has none. */
	static String readErrorBody(HttpResponse response) throws IOException {
		// EntityUtils.toString consumes the whole entity; a response without an entity yields null
		// instead.
		return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, because readLine strips
	 * line endings, so "a\nb" becomes "ab". The charset is GBK when isGbk is set and the platform
	 * default otherwise. A null stream gives "", and the finally block closes the stream even when
	 * reading fails.
	 */
	public String convertStreamToString(InputStream is, boolean isGbk)
			throws IOException {
		String line = "";
		String myString = "";
		StringBuilder sb = null;
		if (is != null) {
			sb = new StringBuilder();
			BufferedReader reader;
			try {
				if (isGbk) {
					reader = new BufferedReader(new InputStreamReader(is, "gbk"));
				} else {
					reader = new BufferedReader(new InputStreamReader(is));
				}
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				is.close();
			}
			myString = sb.toString();
		}
		return myString;
	}

	/**
	 * Returns immediately; packaging, the request and the callback all happen on the new thread,
	 * so packageProtocol must be callable off the caller's thread.
	 */
	public void send(final ProtocolBase protocol, final int verb,
			final boolean isGBK) {
		Thread newThread = new Thread() {

			public void run() {
				String strProtocol = protocol.packageProtocol();
				String strResult = null;
				boolean isSuccess = false;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						TIMEOUT_CONNECTION);
				HttpConnectionParams.setSoTimeout(httpParameters,
						TIMEOUT_SOCKET);
				HttpProtocolParams.setUserAgent(httpParameters, "android");
				switch (verb) {
				case GET:
					// The packaged string is appended directly to the protocol URL, so for GET it
					// must already be a query suffix; trim removes surrounding whitespace before
					// the request is built.
					String request_url = protocol.getUrl() + strProtocol;

					HttpGet getVerb = new HttpGet(request_url.trim());
					MyLog.e("DEV", "GET:" + request_url);
					getVerb.setHeader("Accept", "application/json");
					getVerb.addHeader("charset", HTTP.UTF_8);
					try {
						// This client is built without httpParameters, so the timeouts and user
						// agent set above do not reach GET requests.
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(getVerb);
						// Only an exact 200 counts as success; a 201 or 204, for example, leads to
						// parseProtocol(null).
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							isSuccess = true;
							strResult = EntityUtils.toString(response
									.getEntity());
							MyLog.e("HTTP GET", strResult);
						} else {
							MyLog.e("getStatusCode",
									response.getStatusLine().getStatusCode()
											+ "[]");
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
						strResult = null;
					} catch (IOException e) {
						MyLog.e("network", "1time out---------");
						e.printStackTrace();
						strResult = null;
					}
					break;
				case POST:
					try {
						// POST sends the packaged string as a UTF-8 body to the protocol's own
						// URL.
						HttpPost postVerb = new HttpPost(protocol .getUrl());
						MyLog.e("POST", protocol.getUrl());
						MyLog.e("POST", strProtocol);

						   StringEntity entity=new StringEntity(strProtocol, HTTP.UTF_8); 
						postVerb.setEntity(entity);
						postVerb.setHeader("Accept", "application/json");
						
						 
						 String base64EncodedCredentials = "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP);
						 postVerb.setHeader("Authorization", base64EncodedCredentials);

						 // addHeader takes (name, value).
						 postVerb.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
						HttpClient httpClient = new DefaultHttpClient(httpParameters);
						HttpResponse response = httpClient.execute(postVerb);
						int nState = response.getStatusLine().getStatusCode();
						MyLog.e("nState", nState+"");
						// On a non-200 status strResult receives the error body, but isSuccess
						// stays false, so the body is only logged and the callback still gets
						// null.
						if (nState == HttpStatus.SC_OK) {
							isSuccess = true;

							strResult = EntityUtils.toString(response
									.getEntity());
							MyLog.e("HTTP POST", strResult);
						} else {
							// read the error body, if any, of this same response: the request is
							// not sent again
							 strResult = readErrorBody(response);
							MyLog.e("getStatusCode",
									response.getStatusLine().getStatusCode()
											+ "[]");
							MyLog.e("error", String.valueOf(strResult));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
						strResult = null;
					} catch (IOException e) {
						e.printStackTrace();
						strResult = null;
					}
					break;
				case PUT:
					try {

						// PUT uses the url field rather than protocol.getUrl(), so setURL must
						// have been called.
						HttpPut putVerb = new HttpPut(url);

						MyLog.e("PUT", strProtocol);
						MyLog.e("PUT_url", url);
						StringEntity entity = new StringEntity(strProtocol,
								HTTP.UTF_8);
						putVerb.setEntity(entity);
						putVerb.setHeader("Accept", "application/json");
						putVerb.addHeader("charset", HTTP.UTF_8);
						HttpClient httpClient = new DefaultHttpClient(
								httpParameters);

						HttpResponse response = httpClient.execute(putVerb);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							isSuccess = true;
							strResult = EntityUtils.toString(response
									.getEntity());
							MyLog.e("HTTP PUT", strResult);
						} else {
							  // As with POST, the error body, if any, is read from this same
							  // response and logged.
							 strResult = readErrorBody(response);
							MyLog.e("getStatusCode",
									response.getStatusLine().getStatusCode()
											+ "");
							MyLog.e("error", strResult);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
						strResult = null;
					} catch (IOException e) {
						e.printStackTrace();
						strResult = null;
					}
					break;
				case DELETE:
				{
					try {
					    
					    // DELETE sends no body; the packaged string is only logged.
					    HttpDelete delete = new HttpDelete(url);
					    delete.setHeader("Accept","application/json");
					    delete.setHeader("Content-type","application/json");
						MyLog.e("DELETE", strProtocol);
						MyLog.e("DELETE_url", url);
					    HttpClient httpClient = new DefaultHttpClient(httpParameters);
					    HttpResponse response = httpClient.execute(delete);
					    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							isSuccess = true;
							strResult = EntityUtils.toString(response
									.getEntity());
							MyLog.e("HTTP DELETE", strResult);
						} else {
							MyLog.e("error", strResult);
						}
					    
						MyLog.e("getStatusCode",
								response.getStatusLine().getStatusCode()
										+ "[]");
					    
					}

					catch (ClientProtocolException e) {
						e.printStackTrace();
						strResult = null;
					} catch (IOException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ParseException e) {
						e.printStackTrace();
						strResult = null;
					}
				}
					break;
				default:
					break;
				}
				// The selection happens after the switch, so caught exceptions, non-200 statuses
				// and unknown verbs all reach the same null callback.
				if (isSuccess) {
					protocol.parseProtocol(strResult);
				} else {
					protocol.parseProtocol(null);
				}
			}
		};
		newThread.start();
	} 
	/**
	 * Handles only GET, against the url field plus the packaged string; any other verb goes
	 * straight to parseProtocol(null). AndroidHttpClient supplies getUngzippedContent, so
	 * gzip-encoded bodies are decoded before being read as text in the isGBK charset.
	 */
	public void sendPic(final ProtocolBase protocol, final int verb,
			final boolean isGBK) {
		Thread newThread = new Thread() {

			public void run() {
				String strProtocol = protocol.packageProtocol();
				String strResult = null;
				boolean isSuccess = false;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						TIMEOUT_CONNECTION);
				HttpConnectionParams.setSoTimeout(httpParameters,
						TIMEOUT_SOCKET);
				HttpProtocolParams.setUserAgent(httpParameters, "android");
				switch (verb) {
				case GET:
					String request_url = url + strProtocol;

					HttpGet getVerb = new HttpGet(request_url.trim());
					// Created before the try and closed after the catches, so it is released
					// whether the request succeeded or a caught exception occurred.
					AndroidHttpClient androidHttpClient =  AndroidHttpClient.newInstance("");
					MyLog.e("GET", request_url);
					try { 
						HttpResponse response = androidHttpClient.execute(getVerb);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							isSuccess = true;
							  final HttpEntity entity =
	                                  response.getEntity(); 
	                    // The ungzipped body is read as the result.
	                    strResult = convertStreamToString(AndroidHttpClient.getUngzippedContent(entity), isGBK);
	                    
							MyLog.e("HTTP GET", strResult);
						} else {
							// The error body, if any, is read from this same response.
							strResult = readErrorBody(response);
							MyLog.e("getStatusCode",
									response.getStatusLine().getStatusCode()
											+ "[]");
							MyLog.e("error", strResult);
						}
					}  catch (ClientProtocolException e) {
						e.printStackTrace();
						strResult = null;
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
						strResult = null;
					} catch (IOException e) {
						MyLog.e("network", "1time out---------");
						e.printStackTrace();
						strResult = null;
					}
					androidHttpClient.close();
					
					break;
				default:
					break;
				}
				if (isSuccess) {
					protocol.parseProtocol(strResult);
				} else {
					protocol.parseProtocol(null);
				}
			}
		};
		newThread.start();
	}

	/**
	 * Handles only POST; any other verb returns without calling parseProtocol at all, unlike the
	 * other send variants. packageProtocol is called twice, once for the log and once for the
	 * body, so it must return the same text on repeated calls.
	 */
	public void send(final ProtocolBase protocol, final String userName,
			final String userPwd, final int verb, final boolean isUTF8) {

		Thread newThread = new Thread() {

			public void run() {
				String strProtocol = protocol.packageProtocol();
				switch (verb) {
				case POST:
					MyLog.e("post data: ", strProtocol);
					sendUrl(protocol, url, protocol.packageProtocol(), userName,
							userPwd, isUTF8);
					break;
				default:
					break;
				}
			}

		};
		newThread.start();
	}

	/**
	 * Runs on the calling thread, here the worker started by the credential send. The body charset
	 * follows isUTF8 (UTF-8 or GBK), and the name and password travel in the userid and userpwd
	 * headers. The result always reaches the protocol callback after the client is closed.
	 */
	void sendUrl(ProtocolBase protocol, String url, String xml, String aName,
			String aPwd, boolean isUTF8) {
		String strResult = null;
		// The initial value is always overwritten by one of the two branches below.
		String enc = "UTF-8";
		if (isUTF8 == true) {
			enc = HTTP.UTF_8;
		} else {
			enc = "GBK";
		}
		boolean isSuccess = false;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
		HttpProtocolParams.setUserAgent(httpParameters, "android");
		HttpPost postVerb = new HttpPost(url);
		MyLog.e("POST", xml);
		MyLog.e("POST", url);
		
		AndroidHttpClient androidHttpClient =  AndroidHttpClient.newInstance("");

		try {
			StringEntity entity = new StringEntity(xml, enc);
			postVerb.setEntity(entity);
			postVerb.setHeader("userid", aName);
			postVerb.setHeader("userpwd", aPwd);
			postVerb.setHeader("Content-Type", "application/x-www-form-urlencoded");
			// The reply is stored in the shared instance field rather than a local variable.
			response = androidHttpClient.execute(postVerb);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = AndroidHttpClient.getUngzippedContent(response.getEntity()); 

				// the response body is always read as GBK
				strResult = convertStreamToString(is, true);
				isSuccess = true;
				MyLog.e("HTTP POST", strResult);
			} else {
				// The error body, if any, of this same response is logged; the request is not sent
				// again, and success stays false, so the callback still gets null.
				strResult = readErrorBody(response);
				MyLog.e("getStatusCode",
						response.getStatusLine().getStatusCode() + "[]");
				MyLog.e("error", String.valueOf(strResult));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			strResult = null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			strResult = null;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			strResult = null;
		} catch (IOException e) {
			e.printStackTrace();
			strResult = null;
		}
		// Closed before the callback, so parseProtocol never runs while this client is still open.
		androidHttpClient.close();
		if (isSuccess) {
			protocol.parseProtocol(strResult);
		} else {
			protocol.parseProtocol(null);
		}
	}
}
