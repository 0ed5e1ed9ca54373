/*
 * A Volley request that POSTs local files as a multipart body and passes the response text to a
 * listener. The constructor builds the multipart entity once from the paths, each file under the
 * part name "file". getBodyContentType and getBody both read that one entity, so the boundary in
 * the content type matches the body. Headers come from DataRequest.getHeaderParams, so uploads
 * carry the same identity and login headers as form posts.
 */
package com.jallavel.dolphin.utils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jallavel.dolphin.utils.log.JGLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class MultipartRequest extends Request<String> {

    private Response.Listener<String> mListener;
    private HttpEntity mHttpEntity;

    public MultipartRequest(String url, List<String> filePaths, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mHttpEntity = buildMultipartEntity(filePaths);
    }

    /**
     * A null or empty list produces an entity with no parts.
     */
    private HttpEntity buildMultipartEntity(List<String> filePaths) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        if (filePaths != null && filePaths.size() > 0) {
            for (String path : filePaths) {
                addFileParams(builder, "file", path);
            }
        }
        return builder.build();
    }

    private void addFileParams(MultipartEntityBuilder builder, String key, String value) {
        if (builder == null)
            return;
        try {
            File file = new File(value);
            // FileBody only records the file here. Its bytes are read later, when the entity is
            // written.
            builder.addPart(key, new FileBody(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBodyContentType() {
        // The value includes the boundary, for example "multipart/form-data; boundary=...".
        return mHttpEntity.getContentType().getValue();
    }

    // 重写getBody()方法
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The files are read now and the whole body is held in memory.
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            // A file that cannot be read fails the request rather than sending a cut body.
            throw new AuthFailureError("file not readable", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header. Volley's parser falls back to
            // ISO-8859-1 when none is given.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        JGLog.i("222", parsed);

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerParams = DataRequest.getHeaderParams();
        // The shared helper always returns a new map, so the null branch is only a guard.
        return headerParams == null ? new HashMap<String, String>() : headerParams;
    }

    @Override
    protected void deliverResponse(String response) {
        // Hands over the decoded text without any err/msg handling.
        mListener.onResponse(response);
    }

}
