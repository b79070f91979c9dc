/*
 * Builds an HTTP request description from annotations on the field a RestCall names. The
 * constructor sets GET and String defaults, finds the public field of the call's class whose name
 * equals call.toString(), and applies its annotations: Endpoint sets the base, GET or POST sets
 * method and path, Response sets the parse type. getUrl joins base and path.
 */
package com.peldavex.api.request;

import com.android.volley.Request;
import com.peldavex.api.RestCall;
import com.peldavex.api.annotations.Endpoint;
import com.peldavex.api.annotations.GET;
import com.peldavex.api.annotations.POST;
import com.peldavex.api.annotations.Response;
import com.peldavex.api.utils.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Class that handles all annotations for HTTP requests.
 *
 * @param <T>
 *            The expected return type of the request
 */
public class RequestInfo<T> {

    public static final String TAG = RequestInfo.class.getName();
    private String mEndpoint;
    private int mMethod; // default is GET
    private String mPath;
    private Type mResponseType;

    public RequestInfo(RestCall call) {
        // Defaults go first so parseAnnotations can override them; without GET, POST or Response
        // annotations they stand.
        setMethod(Request.Method.GET);
        setResponseType(String.class);
        Annotation[] annotations = extractAnnotations(call);
        parseAnnotations(annotations);
    }

    private Annotation[] extractAnnotations(RestCall call) {
        Annotation[] annotations;
        try {
            // getField sees only public fields, so a missing or non-public field lands in the
            // catch and keeps the defaults, with endpoint and path null.
            annotations = call.getClass().getField(call.toString()).getAnnotations();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.error(TAG, "Could not parse annotations: " + call.toString());
            annotations = new Annotation[0];
        }
        return annotations;
    }

    private void parseAnnotations(Annotation[] annotations) {
        // Each match overwrites the earlier value, so with both GET and POST present the one
        // handled last sets method and path.
        for (Annotation annotation : annotations) {
            Class<? extends Annotation> aType = annotation.annotationType();
            if (aType == Endpoint.class) {
                setEndpoint(((Endpoint) annotation).value());
            } else if (aType == GET.class) {
                setMethod(Request.Method.GET);
                setPath(((GET) annotation).value());
            } else if (aType == POST.class) {
                setMethod(Request.Method.POST);
                setPath(((POST) annotation).value());
            } else if (aType == Response.class) {
                // This is the annotation Response, not Volley's; its Class value replaces the
                // String default.
                setResponseType(((Response) annotation).value());
            }
        }
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public void setEndpoint(String endpoint) {
        this.mEndpoint = endpoint;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public Type getResponseType() {
        return mResponseType;
    }

    public void setResponseType(Type responseType) {
        this.mResponseType = responseType;
    }

    public String getUrl() {
        // Plain concatenation adds no separator: endpoint "base/" and path "items" give
        // "base/items", and a null part appears as the text null.
        return mEndpoint + mPath;
    }
}
