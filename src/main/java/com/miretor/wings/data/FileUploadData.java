/*
 * Holds the details the server returns for an uploaded file: its id, key, name, content type and
 * URL, read from JSON or set by hand.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FileUploadData implements Serializable {
    private String contentType;
    private String fileKey;
    private String fileName;
    private Long id;
    private String fileUrl;

    public FileUploadData() {
    }
    /**
     * optString gives "" for any missing text key and the id falls back to 0, so a parsed instance
     * has no null fields; the server's "name" key is stored as fileName.
     */
    public FileUploadData(JSONObject json){
        contentType = json.optString("content_type");
        fileName = json.optString("name");
        fileKey = json.optString("key");
        id = json.optLong("id",0);
        fileUrl = json.optString("url");
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Long getId() {
        return id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
