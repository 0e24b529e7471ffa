package com.quaberix.flexcoder.http;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.ByteArrayEntity;

/**
 * POST body holding the bytes already written to the stream (size header and data).
 */
public class PostRequestParams extends ByteArrayEntity {

    public PostRequestParams(ByteArrayOutputStream data) {
        super(data.toByteArray());
    }
}
