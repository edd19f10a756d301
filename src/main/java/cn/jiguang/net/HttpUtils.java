/*
 * Performs blocking HTTP GET and POST requests over HttpURLConnection and turns the outcome into
 * an HttpResponse, mapping caught failures to a numeric code and message instead of throwing. Both
 * get and post take the same path: openConnection chooses a direct or proxied connection from the
 * device's network state, HTTPS connections get a socket factory from initSslContext,
 * applyRequestConfig copies headers and timeouts, readStream collects the body, and readResponse
 * copies the status and two headers. The static sslRetried flag is shared by get, post and every
 * caller; once a handshake has failed, it changes how initSslContext builds its context and
 * enables the URL-rewriting retry.
 */
package cn.jiguang.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jiguang.log.Logger2;
import cn.jiguang.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpUtils {
  /**
   * Host of the HTTP proxy that openConnection uses on port 80.
   */
  public static final String proxyHost = decode("");
  /**
   * Charset used both to URL-encode query values and to turn response bytes into the body string.
   */
  public static final String charset = decode("");
  /**
   * Decoded text table indexed by position throughout the class; index 11 is passed as the first
   * argument of every Logger2 call.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };
  /**
   * Set by the first SSLHandshakeException in either get or post and never cleared in this class;
   * being static and unsynchronized, it is shared by all concurrent requests.
   */
  private static boolean sslRetried;
  /**
   * Setting this to false suppresses the rewrite-and-retry, but handshake failures still set
   * sslRetried.
   */
  public static boolean sslRetryAllowed = true;
  /**
   * Both fields are reassigned on every HTTPS request by initSslContext; trustManager keeps the
   * value from the last non-retried build.
   */
  private static SSLContext sslContext = null;
  private static TrustManager trustManager = null;
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[31], Locale.ENGLISH);

  /**
   * Returns null only for a null request; otherwise the result carries either the server status or
   * one of the codes 2998 and 3001 to 3007.
   */
  public static HttpResponse get(Context context, HttpRequest request)
  {
    if (request == null) {
      return null;
    }

    HttpResponse response = new HttpResponse(request.getUrl());
    HttpURLConnection connection = null;
    try
    {
      // new URL inside openConnection throws MalformedURLException here, which ends up as code
      // 3004.
      connection = openConnection(context, request.getUrl());

      if ((connection instanceof HttpsURLConnection)) {
        // Rebuilt per request, so the variant chosen follows the current value of sslRetried.
        initSslContext();
        HttpsURLConnection secureConnection = (HttpsURLConnection)connection;
        if (sslContext != null) {
          secureConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        if (trustManager != null) {
          // The platform default verifier is installed only once some non-retried initSslContext
          // call has created a trust manager.
          secureConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
      }

      applyRequestConfig(request, connection);
      if (request.shouldReadResponse()) {
        // Opening the input stream sends the request; for an error status HttpURLConnection throws
        // an IOException here, so such responses land in the IOException branch rather than
        // carrying the server code.
        byte[] body = readStream(connection.getInputStream());
        if (body != null) {
          response.setResponseBody(new String(body, charset));
        }
      }
      // Runs after the body is read, so the real status overwrites nothing set earlier; when no
      // body is wanted, getResponseCode is what sends the request.
      readResponse(connection, response);
    } catch (MalformedURLException e) {
      Logger2.error(STRINGS[11], STRINGS[9] + e.getMessage());
      response.setResponseCode(3004);
      response.setResponseBody(STRINGS[14]);
    } catch (StackOverflowError soe) {
      Logger2.error(STRINGS[11], STRINGS[12]);
      response.setResponseCode(3007);
      response.setResponseBody(STRINGS[12]);
    } catch (IOException e) {
      // Generic code 2998, replaced below when the exception is one of three specific subclasses.
      response.setResponseCode(2998);
      response.setResponseBody(STRINGS[7]);

      if ((e instanceof SocketTimeoutException)) {
        response.setResponseCode(3001);
        response.setResponseBody(STRINGS[13]);
      } else if ((e instanceof UnknownHostException)) {
        response.setResponseCode(3003);
        response.setResponseBody(STRINGS[8]);
      } else if ((e instanceof SSLHandshakeException)) {
        response.setResponseCode(3005);
        response.setResponseBody(STRINGS[17]);

        // After an earlier handshake failure, retry once with the rewritten URL
        if ((sslRetried) && (sslRetryAllowed) && (request.getUrl().startsWith(STRINGS[5])))
        {
          Logger2.debug(STRINGS[11], STRINGS[23]);
          // The rewritten URL is stored back into the caller's request object, and the recursive
          // result replaces this response; finally still disconnects this connection.
          request.setUrl(fixUrlScheme(request.getUrl()));
          return get(context, request);
        }

        // The first failure only records the flag and returns 3005; the next HTTPS call then
        // builds the alternate SSLContext, and a further failure on a URL starting with STRINGS[5]
        // triggers the rewrite.
        sslRetried = true;
      }
      Logger2.error(STRINGS[11], STRINGS[6] + e.getMessage()); } catch (Exception e) {
      Logger2.error(STRINGS[11], STRINGS[10] + e.getMessage());
      response.setResponseCode(3006);
      // Catches anything else, such as the ClassCastException from openConnection's cast, as 3006
      // with the exception message appended.
      response.setResponseBody(STRINGS[16] + e.getMessage()); } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return response;
  }

  /**
   * Null or empty input and URLs not starting with STRINGS[24] come back unchanged; otherwise
   * STRINGS[25] replaces the first five characters and the rest from index 5 on is kept.
   */
  private static String fixUrlScheme(String url) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }

    try
    {
      if (url.startsWith(STRINGS[24])) {
        url = STRINGS[25] + url.substring(5);
      }
    } catch (Exception e) {
      Logger2.debug(STRINGS[11], STRINGS[26] + e.getMessage());
    }
    return url;
  }

  /**
   * A null or empty map gives an empty string; keys are appended as they are, values are
   * URL-encoded with charset, and pair separators go only between entries, in the map's iteration
   * order.
   */
  public static String buildQueryString(Map<String, String> params)
  {
    StringBuilder builder = new StringBuilder("");
    if (params != null) {
      int size = params.size();
      if (size > 0)
        try
        {
          Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
          while (it.hasNext())
          {
            Map.Entry<String, String> entry = it.next();
            builder.append(entry.getKey());
            builder.append("");
            builder.append(URLEncoder.encode(entry.getValue(), charset));
            if (it.hasNext())
              builder.append("");
          }
        }
        catch (Exception e) {
          // An encoding failure, such as a null value, stops the loop, and the text built so far
          // is returned.
          e.printStackTrace();
        }
    }
    return builder.toString();
  }

  /**
   * The proxy is used only when a context is given, the permission STRINGS[0] is granted, the
   * active network is not wifi, and its extra info equals one of three names.
   */
  public static HttpURLConnection openConnection(Context context, String url) throws IOException
  {
    URL realUrl = new URL(url);

    URLConnection connection = null;
    try
    {
      if (context != null) {
        // If the permission is denied, network detection is skipped and a direct connection is
        // opened.
        int status = context.getPackageManager().checkPermission(STRINGS[0], context.getPackageName());
        if (PackageManager.PERMISSION_GRANTED == status) {
          ConnectivityManager manager = (ConnectivityManager)context.getSystemService(STRINGS[2]);
          NetworkInfo networkInfo = manager.getActiveNetworkInfo();
          // On non-wifi networks whose extra info matches, go through the HTTP proxy
          if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI))
          {
            String apn = networkInfo.getExtraInfo();
            if ((apn != null) && ((apn.equals(STRINGS[3])) || (apn.equals(STRINGS[4])) || (apn.equals(STRINGS[1])))) {
              InetSocketAddress inetSocketAddr = new InetSocketAddress(proxyHost, 80);
              Proxy proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddr);
              connection = realUrl.openConnection(proxy);
            }
          }
        }
      }
    } catch (Throwable e) {
    }
    if (connection == null) {
      connection = realUrl.openConnection();
    }
    // The cast throws ClassCastException for URLs whose connection is not HTTP-based.
    return (HttpURLConnection)connection;
  }

  /**
   * Exceptions are logged and leave sslContext as last assigned; callers skip setSSLSocketFactory
   * only when it is null.
   */
  public static void initSslContext()
  {
    try
    {
      if (sslRetried) {
        sslContext = SSLContext.getInstance(STRINGS[30]);
        // Null key and trust managers make the context use the provider defaults, with a fresh
        // SecureRandom.
        sslContext.init(null, null, new SecureRandom());
      } else {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform default trust store; only its first
        // trust manager is kept.
        factory.init((KeyStore) null);
        trustManager = factory.getTrustManagers()[0];
        sslContext = SSLContext.getInstance(STRINGS[30]);
        sslContext.init(null, new TrustManager[] { trustManager }, null);
      }
    } catch (NoSuchAlgorithmException e) {
      Logger2.error(STRINGS[11], STRINGS[28] + e.getMessage());
    }
    catch (KeyManagementException e) {
      Logger2.error(STRINGS[11], STRINGS[27] + e.getMessage());
    }
    catch (Exception e) {
      Logger2.error(STRINGS[11], STRINGS[29] + e.getMessage());
    }
  }

  private static void applyRequestConfig(HttpRequest request, HttpURLConnection connection) {
    if ((request == null) || (connection == null)) return;
    setHeaders(request.getHeaders(), connection);

    // A negative timeout leaves the connection's default; zero is passed through and means no
    // timeout to HttpURLConnection.
    if (request.getConnectTimeout() >= 0) {
      connection.setConnectTimeout(request.getConnectTimeout());
    }
    if (request.getReadTimeout() >= 0)
      connection.setReadTimeout(request.getReadTimeout());
  }

  private static void readResponse(HttpURLConnection connection, HttpResponse response)
    throws IOException
  {
    if (connection != null) {
      // Blocks until the status line arrives, sending the request if no stream has done so yet.
      int responseCode = connection.getResponseCode();
      response.setResponseCode(responseCode);

      // Each header is read under one name and stored under another; getHeaderField gives null
      // when the header is absent, and that null is stored.
      response.setHeader(STRINGS[21], connection.getHeaderField(STRINGS[22]));

      response.setHeader(STRINGS[19], connection.getHeaderField(STRINGS[20]));
    }
  }

  public static void setHeaders(Map<String, String> headers, HttpURLConnection connection)
  {
    // Headers must be set before the connection opens, which applyRequestConfig ensures by running
    // before any stream is requested.
    if ((headers == null) || (headers.size() == 0) || (connection == null)) return;
    Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      String key = entry.getKey();
      // Null or empty keys are skipped; a repeated key replaces the earlier value through
      // setRequestProperty.
      if (StringUtils2.isEmpty(key)) continue;
      connection.setRequestProperty(key, entry.getValue());
    }
  }

  /**
   * Reads 1024-byte chunks until end of stream, keeps the whole body in memory, and closes the
   * stream only when reading succeeds; the result is never null.
   */
  public static byte[] readStream(InputStream is)
    throws IOException
  {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len = -1;
    while ((len = is.read(buffer)) != -1) {
      outStream.write(buffer, 0, len);
    }
    is.close();
    return outStream.toByteArray();
  }

  /**
   * Follows the same steps, codes and retry rules as get, adding the request method and an
   * optional body write.
   */
  public static HttpResponse post(Context context, HttpRequest request)
  {
    if (request == null) {
      return null;
    }
    HttpResponse response = new HttpResponse(request.getUrl());
    HttpURLConnection connection = null;
    try {
      connection = openConnection(context, request.getUrl());

      if ((connection instanceof HttpsURLConnection)) {
        initSslContext();
        HttpsURLConnection secureConnection = (HttpsURLConnection)connection;
        if (sslContext != null) {
          secureConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        if (trustManager != null) {
          secureConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
      }

      applyRequestConfig(request, connection);
      // Method and doOutput have to be set before getOutputStream opens the connection.
      connection.setRequestMethod(STRINGS[18]);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      byte[] body = request.getBody();
      if (body != null) {
        // Writing opens the connection, so headers and timeouts must already be in place, as they
        // are from applyRequestConfig.
        connection.getOutputStream().write(body);
      }
      if (request.shouldReadResponse()) {
        body = readStream(connection.getInputStream());
        if (body != null) {
          response.setResponseBody(new String(body, charset));
        }
      }
      readResponse(connection, response);
    } catch (MalformedURLException e) {
      Logger2.error(STRINGS[11], STRINGS[9] + e.getMessage());
      response.setResponseCode(3004);
      response.setResponseBody(STRINGS[14]);
    } catch (StackOverflowError soe) {
      Logger2.error(STRINGS[11], STRINGS[12]);
      response.setResponseCode(3007);
      response.setResponseBody(STRINGS[12]);
    } catch (IOException e) {
      response.setResponseCode(2998);
      response.setResponseBody(STRINGS[7]);

      if ((e instanceof SocketTimeoutException)) {
        response.setResponseCode(3001);
        response.setResponseBody(STRINGS[13]);
      } else if ((e instanceof UnknownHostException)) {
        response.setResponseCode(3003);
        response.setResponseBody(STRINGS[8]);
      } else if ((e instanceof SSLHandshakeException)) {
        response.setResponseCode(3005);
        response.setResponseBody(STRINGS[17]);

        // After an earlier handshake failure, retry once with the rewritten URL
        if ((sslRetried) && (sslRetryAllowed) && (request.getUrl().startsWith(STRINGS[5])))
        {
          Logger2.debug(STRINGS[11], STRINGS[15]);
          // Same mutation of the caller's request as in get, followed by a recursive post.
          request.setUrl(fixUrlScheme(request.getUrl()));
          return post(context, request);
        }

        sslRetried = true;
      }
      Logger2.error(STRINGS[11], STRINGS[6] + e.getMessage()); } catch (Exception e) {
      Logger2.error(STRINGS[11], STRINGS[10] + e.getMessage());
      response.setResponseCode(3006);
      response.setResponseBody(STRINGS[16] + e.getMessage()); } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return response;
  }

  // Reverses the XOR masking applied to the string constants.
  private static String decode(String encoded)
  {
    // Each character is XORed with a key picked from its index modulo 5, where positions 0 and 4
    // of each group share one key, so the same string always decodes to the same result.
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int i = 0;
    do {
      char c = chars[i];
      int flag = i % 5;
      int key = flag == 1 ? '\036' : flag == 2 ? '+' : flag == 3 ? '\004' : 'l';
      chars[i] = (char)(c ^ key);
      i++;
    } while (length > i);
    // Interning makes equal decoded constants share one String instance.
    return new String(chars).intern();
  }
}
