package com.weltetor.httpclient;

import com.weltetor.datasource.action.RestResponseProvider;
import com.weltetor.datasource.connection.RestModel;

import java.io.IOException;

import okhttp3.Response;

/**
 * Fetches a REST model's response body with OkHttp. A failed request or a status outside 2xx
 * throws, so the loader reports an error.
 */
public class RestResponseProviderAdapter implements RestResponseProvider {

    @Override
    public String get(RestModel restModel) {
        RestModelToOKHttpConverter converter = new RestModelToOKHttpConverter(restModel);
        try {
            Response response = converter.client().newCall(converter.request()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + response.request().url());
                }
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
