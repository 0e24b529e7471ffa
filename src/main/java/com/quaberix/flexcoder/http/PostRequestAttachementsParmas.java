package com.quaberix.flexcoder.http;

import java.util.Hashtable;

/**
 * POST body of a request with attachments: the data followed by each attachment file,
 * laid out by AttachmentsEntity.
 */
public class PostRequestAttachementsParmas extends AttachmentsEntity {

    public PostRequestAttachementsParmas(byte[] data, Hashtable attachments) {
        super(data, attachments, null, null);
    }
}
