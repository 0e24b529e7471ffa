/*
 * Turns a RestModel into an OkHttp Request and a configured OkHttpClient. request() sets the bound
 * URL, then an Authorization header when the authentication type is not NONE, then the model's
 * headers, and adds a body only for POST; client() applies the timeouts on its own. Both builders
 * are instance fields, so repeated request() calls keep adding to the same builder.
 */
package com.weltetor.httpclient;

import com.weltetor.datasource.connection.AuthenticationType;
import com.weltetor.datasource.connection.FormDataModel;
import com.weltetor.datasource.connection.HtmlMethodType;
import com.weltetor.datasource.connection.RawBodyModel;
import com.weltetor.datasource.connection.RestModel;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class RestModelToOKHttpConverter {
    public static final String AUTHORIZATION = "Authorization";
    Request.Builder requestBuilder = new Request.Builder();
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    private final RestModel model;

    public RestModelToOKHttpConverter(RestModel model) {
        this.model = model;
    }

    public Request request() {
        requestBuilder.url(model.getUrlModel().bindedUrl());
        if (hasAuthentication()) {
          addAuthentication();
        }
        // header() replaces existing values of the same name, so a model header named
        // Authorization overrides the basic credentials set just before.
        addHeaders();
        if (model.getMethodType() == HtmlMethodType.POST) {
            addPostBody();
        }

        return requestBuilder.build();
    }

    private void addHeaders() {
        Map<String, String> map = model.getHeaders().headers();
        for (String key : map.keySet()) {
            requestBuilder.header(key, map.get(key));
        }
    }


    /**
     * Allows 30 seconds to connect and 60 seconds for each read.
     */
    public OkHttpClient client() {
        return clientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private void addAuthentication() {
        // Every type other than NONE and BASIC_AUTHENTICATION ends here, so request() throws for
        // such models.
        if (model.getAuthentication().getType() != AuthenticationType.BASIC_AUTHENTICATION) {
            throw new RuntimeException("Invalid authentication type");
        }
        String credential = Credentials.basic(
                model.getAuthentication().getUserName(),
                model.getAuthentication().getPassword());
            requestBuilder.header(AUTHORIZATION, credential).build();
    }



    private boolean hasAuthentication() {
        return model.getAuthentication().getType() == AuthenticationType.NONE ? false : true;
    }

    private void addPostBody() {
        // Form data is checked before raw. When neither applies, a POST still gets a zero-length
        // body, because OkHttp's post() needs a non-null body.
        RequestBody body = model.getBody().helper().isFormData() ?
                bodyFrom(model.getBody().helper().asFormData()) :
                model.getBody().helper().isRaw() ?
                        bodyFrom(model.getBody().helper().asRaw()) : emptyBody();
        requestBuilder.post(body);
    }

    private RequestBody bodyFrom(RawBodyModel model) {
        // A null media type means the body sets no Content-Type.
        return RequestBody.create(null,
                model.getBindedData());
    }

    private RequestBody bodyFrom(FormDataModel model) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Map<String, String> data = model.data();
        for (String key : data.keySet()) {
            builder.addFormDataPart(key, data.get(key));
        }
        // An empty form map gives the zero-length body, because MultipartBody.Builder.build()
        // rejects a body with no parts.
        return data.isEmpty() ? emptyBody() : builder.build();
    }
    private RequestBody emptyBody() {
        return RequestBody.create(null,
                new byte[0]);
    }

}
