package com.quaberix.flexcoder.http;

import com.quaberix.flexcoder2.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.entity.BasicHttpEntity;

/**
 * Custom entity for POST requests with attachments
 * 
 * structure : 
 * [total size - 8 decimal digits]
 * [data bytes]
 * [boundary]|[id file]|[boundary]|[file] for each attachment
 * ...|
 * [boundary]
 *  
 *
 */
public class AttachmentsEntity extends BasicHttpEntity {

    private Hashtable attachments;
    private byte[] postData;
    private static String baundary = "****";
    /**
     * 
     * @param postData - message to server 
     * @param attachments attachments list <id, values path>
     */
    public AttachmentsEntity(byte[] postData, Hashtable attachments , File file, String contentType) {
        super();
        this.postData = postData;
        this.attachments = attachments;
        // The 8 extra bytes are the zero-padded size header, which getTotalSize does not count.
        setContentLength(getTotalSize() + 8);
    }

    public void writeTo(final OutputStream out) throws IOException {
        Logger.debug(AttachmentsEntity.class.getName(), "writeTo", "write datas to entity");
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // The header holds the body size without itself, so a 1234-byte body is sent as
        // "00001234".
        String sum8 = Integer.toString((int) this.getTotalSize());
        //8 characters for the size of the message header
        while(sum8.length() < 8){
            sum8 = "0" + sum8 ;
        }
        //Write size message header
        out.write(sum8.getBytes());
        // Write message
        if (postData != null) {
            out.write(postData);
            Logger.debug(AttachmentsEntity.class.getName(), "writeTo", "postData size = ", postData.length);
        }
        //Write attachemnts
        if(attachments != null){
            // Each entry is boundary, id, boundary, then the file contents; keys are cast to
            // String ids and values to file paths.
            Enumeration keys = attachments.keys();
            while(keys.hasMoreElements()){
                out.write(baundary.getBytes());
                String id = (String)keys.nextElement();
                out.write(id.getBytes());
                out.write(baundary.getBytes());
                String path = (String)attachments.get(id);
                writeFileToOS(out, new File(path));
                Logger.debug(AttachmentsEntity.class.getName(), "writeTo", "write attachs");
            }
            // The closing boundary follows the last attachment and is written even when the table
            // is empty.
            out.write(baundary.getBytes());
        }
        //Write to server
        out.flush();
    }
    
    /**
     * Write attachement to outputstream
     * @param out
     * @param file 
     */
    public void writeFileToOS(final OutputStream out, File file) throws IOException {
        try {
            FileInputStream in = new FileInputStream(file);
            //We read the file by chunks of at most 1 MB
            int bytes_to_read = Math.min(in.available(), 1024 * 1024);
            // The buffer is sized once from the first available() count, capped at 1 MB, so a 3 MB
            // file is copied in 1 MB reads.
            byte[] buffer = new byte[bytes_to_read];
    
            //Attach file
            int bytes_read = in.read(buffer, 0, bytes_to_read);
            // The loop stops when available() reports 0, because a read of length 0 returns 0.
            while (bytes_read > 0) {
                    out.write(buffer, 0, bytes_read);
                    bytes_to_read = Math.min(in.available(),  1024 * 1024);
                    bytes_read = in.read(buffer, 0, bytes_to_read);
            }
            in.close();//close the file
        } catch (FileNotFoundException e) {
            // A missing file counts as empty in getTotalSize too, so the body stays whole. Any
            // other error reaches the caller, since a body cut short must not go as if whole.
        }
    }
    
    /**
     * Calc size the http request
     * @return size in bytes
     */
    public long getTotalSize(){
        // Must count exactly the bytes writeTo emits after the header, in the same pieces, or the
        // declared content length will not match the stream.
        long size = 0;
        if(postData != null){
            size += postData.length;
        }
        if(attachments != null){
            Enumeration keys = attachments.keys();
            while(keys.hasMoreElements()){
                size += baundary.getBytes().length;
                String id = (String)keys.nextElement();
                size += id.getBytes().length;
                size += baundary.getBytes().length;
                String path = (String)attachments.get(id);
                try{
                    File file = new File(path);
                    // A path that does not exist adds 0, since File.length returns 0 for it.
                    size += file.length();
                }catch(Exception e){}
                
            }
            size += baundary.getBytes().length;
        }
        return size;
    }
    
}
