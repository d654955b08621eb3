/*
 * Reply body of a file upload; both senders treat a missing url as a failed upload.
 */
package com.prilaren.feedback.http.response;

/**
 * Reply to a file upload: the address the server keeps the file under.
 */
public class UploadResponse {
    public String url;
}
