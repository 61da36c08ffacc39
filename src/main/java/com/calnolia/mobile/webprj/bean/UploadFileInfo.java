/*
 * Holds one uploaded attachment's name, extension and stored path; the empty constructor and
 * public fields let JSON binding create and fill it.
 */
package com.calnolia.mobile.webprj.bean;

/**
 * 上传附件信息, 由fastjson写入和读取
 */
public class UploadFileInfo {
    public String fileName;
    public String ext;
    public String filePath;

    public UploadFileInfo() {
    }

    public UploadFileInfo(String fileName, String ext, String filePath) {
        this.fileName = fileName;
        this.ext = ext;
        this.filePath = filePath;
    }
}
