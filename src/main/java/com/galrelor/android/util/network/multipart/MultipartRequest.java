/*
 * Volley request whose multipart/form-data body is built once in the constructor. Each constructor
 * stores the part arrays and a boundary, then calls buildBody, which feeds every (name, fileName,
 * bytes) triple to MultipartBuilder. getBody returns that cached array, and getBodyContentType
 * advertises the same boundary, so the boundary must stay unchanged after buildBody.
 */
package com.galrelor.android.util.network.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.galrelor.android.util.logging.Logger;
import com.galrelor.android.util.api.request.ApiRequest;

import java.io.IOException;
import java.util.Map;

public class MultipartRequest<T> extends ApiRequest<T>
{
    public static final String TAG = MultipartRequest.class.getSimpleName();
    private final String[] fileNames;
    private final byte[][] partBodies;
    private String[] partNames;
    // Request body, built once from the parts and returned by getBody()
    private byte[] body;
    private String boundary;

    @Deprecated
    public  MultipartRequest(int method, String url, Class<T> classOfT, Map<String, String> headers,
                            Response.Listener<T> listener, Response.ErrorListener errorListener,
                            String[] partNames, byte[][] partBodies)
    {
        super(method, url, classOfT, headers, listener, errorListener);
        this.partNames = partNames;
        this.partBodies = partBodies;
        if (partBodies != null)
        {
            fileNames = new String[partBodies.length];
            for (int i = 0; i < partBodies.length; i++)
            {
                // Every part gets the same file name; two bodies give fileNames {"Data", "Data"}.
                fileNames[i] = "Data";
            }
        } else {
            // An empty array when partBodies is null; buildBody's null check on partBodies still
            // skips every part.
            fileNames = new String[0];
        }
        // The current time in milliseconds as decimal digits, e.g. "1700000000000", must be set
        // before buildBody, which writes it between parts.
        boundary = "" + System.currentTimeMillis();
        buildBody();
    }

    public MultipartRequest(int method, String url, Class<T> classOfT, Map<String, String> headers,
                            Response.Listener<T> listener, Response.ErrorListener errorListener,
                            String[] partNames, String[] fileNames, byte[][] partBodies)
    {
        super(method, url, classOfT, headers, listener, errorListener);
        this.partNames = partNames;
        this.fileNames = fileNames;
        this.partBodies = partBodies;
        boundary = "" + System.currentTimeMillis();
        buildBody();
    }

    private void buildBody()
    {
        try {
            MultipartBuilder builder = new MultipartBuilder(boundary);
            // Parts are added only when all three arrays are non-null and equally long; otherwise
            // build() runs with no parts added.
            if (partBodies != null && partNames != null && fileNames != null && partBodies.length == partNames.length && partNames.length == fileNames.length) {
                for (int i = 0; i < partBodies.length; i++) {
                    builder.addBytePart(partNames[i], fileNames[i], partBodies[i]);
                }
            }
            body = builder.build();
        } catch (IOException e) {
            Logger.error(TAG, "IOException writing to ByteArrayOutputStream", e);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }
}
