/*
 * Base for background commands that call a web service and turn its JSON reply into a Serializable
 * result. A subclass's get() produces the HttpResponse, and it may use the static helpers here,
 * which build a GET or POST from a URI string, append query parameters, attach a UTF-8 text body
 * and run it on a new DefaultHttpClient. doInBackground then checks for a quit request, takes the
 * entity stream, drops empty bodies as null, and passes a JsonReader to the subclass parse,
 * storing the result under PARAM_RESULT. The pushRequest and pushRequestTimeout variants swallow
 * network errors and return null, while the WithExceptions variants log and rethrow them.
 */
package com.pelrenix.htmlwrapper.command;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pelrenix.htmlwrapper.util.Log;
import com.pelrenix.htmlwrapper.websvc.WebParameter;
import com.peltadex.groundy.BasicGroundyCommand;
import com.peltadex.groundy.TaskResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class WebSvcCommand<T extends Serializable> extends BasicGroundyCommand {

    public static final String PARAM_RESULT = "PARAM_RESULT";

    /**
     * Converts the JSON reply into T, the value returned under PARAM_RESULT.
     */
    protected abstract T parse(JsonReader jsonReader);

    /**
     * Called once at the start of doInBackground.
     */
    protected abstract HttpResponse get() throws IOException;

    protected abstract WebParameter[] getQueryParams();

    protected abstract String getParamUrl();

    @Override
    protected TaskResult doInBackground() {
        Log.d("start1");
        try {
            // A null response, as the pushRequest helpers return after a network error or bad URI,
            // makes getEntityStream throw a NullPointerException, which ends in failed() below.
            HttpResponse httpResponse = get();

            Log.d("start2");

            // Checked between the request and the parse, so a quit request skips reading the body.
            if (isQuitting()) {
                Log.d("start13");
                return cancelled();
            }

            InputStream entityStream = getEntityStream(httpResponse);
            Log.d("start14");

            // parse may return null for a missing or empty body, and that still counts as success
            // with a null result.
            return succeeded().add(PARAM_RESULT, parse(entityStream));

        } catch (Exception e) {
            // Every exception ends here, including runtime ones such as an
            // IllegalArgumentException from setQueryParameters, and no result is attached.
            return failed();
        }
    }

    /**
     * Returns null for a null stream, an empty stream or a failed first read. Otherwise it decodes
     * the bytes as UTF-8 and hands them to the subclass parse(JsonReader).
     */
    protected T parse(InputStream entityStream) throws IOException {

        if (entityStream != null) {
            // An empty body is treated as a valid, empty response instead of being handed to the JsonReader.
            PushbackInputStream pushback = new PushbackInputStream(entityStream);
            int thisCharacter;

            try {
                // A single byte is read. -1 means the stream ended at once.
                thisCharacter = pushback.read();

                if (thisCharacter == -1) {
                    Log.d("Empty stream received. Treating as a valid, empty response.");
                    return null;
                } else {
                    // The stream was not empty. Let's put that first byte back into the stream before parsing.
                    pushback.unread(thisCharacter);
                }
            } catch (Exception e) {
                Log.e("Failed to get first byte. stream is probably empty", e);

                return null;
            }

            JsonReader reader = new JsonReader(new InputStreamReader(pushback, "UTF-8"));

            return parse(reader);
        } else {
            Log.d("Blank response received. Treating as a valid, empty response.");

            // Do not treat this as an error condition.
            return null;
        }
    }

    /**
     * Returns null when the response has no entity or the entity has no content, so callers must
     * accept null, as parse(InputStream) does.
     */
    public static InputStream getEntityStream(HttpResponse httpResponse) throws IOException {

        HttpEntity entity;
        InputStream stream;
        if ((entity = httpResponse.getEntity()) == null) {

            Log.d("Response body was null. Returning a null input stream.");
            return null;
        }

        if ((stream = entity.getContent()) == null) {

            Log.d("Response contents were null. Returning a null input stream.");
            return null;
        }
        return stream;
    }

    /**
     * A bad URI makes createGet return null, so this returns null instead of throwing. Network
     * errors still propagate as IOException.
     */
    protected static HttpResponse pushGet(String uri,
                                          WebParameter... queryParameters) throws IOException {
        return pushGetWithQuery(uri, queryParameters);
    }

    /**
     * Same as pushPost, but the client uses the given timeout in milliseconds. Network errors give
     * null, not an exception.
     */
    protected static HttpResponse pushPostWithTimeout(int timeout, String uri,
                                                      String entityBody, Header[] headers, WebParameter... queryParameters) throws IOException {
        return pushPostWithQueryTimeout(timeout, uri, entityBody, headers, queryParameters);
    }

    protected static HttpResponse pushPost(String uri,
                                           String entityBody, Header[] headers, WebParameter... queryParameters) throws IOException {
        return pushPostWithQuery(uri, entityBody, headers, queryParameters);
    }

    /**
     * Unlike the POST helpers, network errors are not swallowed here, after being logged.
     */
    protected static HttpResponse pushGetWithQuery(String uri,
                                                   WebParameter[] queryParameters) throws IOException {
        HttpGet request = createGet(uri);
        return pushRequestWithExceptions(request, queryParameters);
    }

    protected static HttpResponse pushPostWithQueryTimeout(int timeout, String uri,
                                                           String entityBody, Header[] headers, WebParameter[] queryParameters) throws IOException {
        HttpPost request = createPost(uri);
        // setHeaders replaces the request's headers. A null or empty array leaves them as they
        // are.
        if (headers != null && headers.length > 0) {
            request.setHeaders(headers);
        }
        return pushRequestTimeout(timeout, request, entityBody, queryParameters);
    }

    protected static HttpResponse pushPostWithQuery(String uri, String entityBody,
                                                    Header[] headers, WebParameter[] queryParameters) throws IOException {

        HttpPost request = createPost(uri);
        if (headers != null && headers.length > 0) {
            request.setHeaders(headers);
        }
        return pushRequest(request, entityBody, queryParameters);
    }

    /**
     * Network errors are logged lower down and swallowed here, so null is returned for a bad URI
     * and for a network failure alike; only query parameters that make a bad URI throw.
     */
    protected static HttpResponse pushRequest(HttpEntityEnclosingRequestBase request,
                                              String entityBody, WebParameter[] queryParameters) {
        if (request == null) {
            return null;
        }

        HttpResponse response = null;

        try {
            // The body is attached before the query parameters go into the URI. A null body
            // attaches nothing.
            addEntity(request, entityBody);
            response = pushRequestWithExceptions(request, queryParameters);
        } catch (SocketException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }

        return response;
    }

    /**
     * Same contract as pushRequest, but it runs through a client built with the given timeout.
     */
    protected static HttpResponse pushRequestTimeout(int timeout, HttpEntityEnclosingRequestBase request,
                                                     String entityBody, WebParameter[] queryParameters) {
        if (request == null) {
            return null;
        }

        HttpResponse response = null;

        try {
            addEntity(request, entityBody);
            response = pushRequestWithExceptionsTimeout(timeout, request, queryParameters);
        } catch (SocketException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }

        return response;
    }

    protected static HttpResponse pushRequestWithExceptionsTimeout(int timeout, HttpRequestBase request,
                                                                   WebParameter[] queryParameters) throws IOException {
        if (request == null) {
            return null;
        }

        HttpResponse response;

        try {
            // An IllegalArgumentException from a bad query is not an IOException, so it passes
            // through the catches below unlogged.
            setQueryParameters(request, queryParameters);

            response = executeRequestWithTimeout(timeout, request);

        } catch (SocketException ex) {
            Log.e("Socket exception. Assuming offline.", ex);
            throw ex;
        } catch (ClientProtocolException ex) {
            Log.e("ClientProtocolException. Are you using the correct protocol?", ex);
            throw ex;
        } catch (IOException ex) {
            Log.e("IO exception. Do you have network access?", ex);
            throw ex;
        }

        return response;
    }


    protected static HttpResponse pushRequestWithExceptions(HttpRequestBase request,
                                                            WebParameter[] queryParameters) throws IOException {
        if (request == null) {
            return null;
        }

        HttpResponse response;

        try {
            setQueryParameters(request, queryParameters);

            response = executeRequest(request);

        } catch (SocketException ex) {
            // SocketException and ClientProtocolException are IOException subclasses, so they are
            // caught first to log their own messages. Each is rethrown unchanged.
            Log.e("Socket exception. Assuming offline.", ex);
            throw ex;
        } catch (ClientProtocolException ex) {
            Log.e("ClientProtocolException. Are you using the correct protocol?", ex);
            throw ex;
        } catch (IOException ex) {
            Log.e("IO exception. Do you have network access?", ex);
            throw ex;
        }

        return response;
    }

    /**
     * A new client is built for every request, so no connection state is shared between calls.
     */
    private static HttpResponse executeRequest(HttpRequestBase request) throws IOException {

        HttpClient httpclient = new DefaultHttpClient();

        return httpclient.execute(request);
    }

    private static HttpResponse executeRequestWithTimeout(int timeout, HttpRequestBase request) throws IOException {
        // One value serves both limits: a timeout of 5000 allows up to 5 s to connect and up to 5
        // s of waiting for each read.
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        return httpclient.execute(request);
    }

    /**
     * A malformed URI is logged and gives null, not an exception. The push helpers then return a
     * null response for that null request.
     */
    protected static HttpGet createGet(String uri) {
        HttpGet get = null;
        try {
            get = new HttpGet(new URI(uri));
        } catch (URISyntaxException ex) {
            Log.e("URI syntax exception. Did you format your uri correctly?", ex);
        }
        return get;
    }

    protected static HttpPost createPost(String uri) {
        HttpPost post = null;
        try {
            post = new HttpPost(new URI(uri));
        } catch (URISyntaxException ex) {
            Log.e("URI syntax exception. Did you format your uri correctly?", ex);
        }
        return post;
    }

    /**
     * Does nothing for a null or empty array.
     */
    protected static void setQueryParameters(HttpRequestBase request,
                                             WebParameter[] queryParameters) {
        if (queryParameters == null || queryParameters.length == 0) {
            return;
        }

        StringBuilder uriBuilder = null;
        for (WebParameter iteration : queryParameters) {
            if (uriBuilder == null) {
                uriBuilder = new StringBuilder(request.getURI().toString());
                uriBuilder.append("?");
            } else {
                uriBuilder.append("&");
            }

            uriBuilder.append(iteration.toString());
        }

        if (uriBuilder != null) {
            try {
                Log.d("The url to go : %s", uriBuilder.toString());
                request.setURI(new URI(uriBuilder.toString()));
            } catch (URISyntaxException ex) {
                // A request whose parameters can't be put into its URI is not sent; the task fails.
                Log.e(String.format("There is an error in the uri: %s", uriBuilder), ex);
                throw new IllegalArgumentException(ex);
            }
        }
    }

    protected static String createPath(String baseUrl, String... paths) {
        StringBuilder completePath = new StringBuilder(baseUrl);
        for (String eachPath : paths) {
            if (!TextUtils.isEmpty(eachPath)) {
                completePath.append('/');
                completePath.append(eachPath);
            }
        }
        return completePath.toString();
    }

    protected static void addEntity(HttpEntityEnclosingRequest request,
                                    String entityBody) {
        if (entityBody != null) {
            try {
                // UTF-8, as the JSON bodies hold text of any language; the content type is text/plain.
                HttpEntity entity = new StringEntity(entityBody, "text/plain", "UTF-8");
                request.setEntity(entity);
            } catch (UnsupportedEncodingException ex) {
                // The request then goes out with no body.
                Log.e(String.format("You are trying to encode the string %s incorrectly",
                        entityBody), ex);
            }
        }
    }
}
