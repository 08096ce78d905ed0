// Stand-in for mPaaS share API ShareContent: what is shared (type "url" / "image", texts, link, image).
package com.alipay.mobile.common.share;

import java.io.Serializable;
import java.util.Map;

public class ShareContent implements Serializable {
    private String contentType, title, content, url, imgUrl, localImageUrl, extData, fileProviderAuthority;
    private byte[] image;
    private Map<String, Object> extraInfo;

    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String v) { imgUrl = v; }
    public String getLocalImageUrl() { return localImageUrl; }
    public void setLocalImageUrl(String v) { localImageUrl = v; }
    public String getExtData() { return extData; }
    public void setExtData(String v) { extData = v; }
    public String getFileProviderAuthority() { return fileProviderAuthority; }
    public void setFileProviderAuthority(String v) { fileProviderAuthority = v; }
    public byte[] getImage() { return image; }
    public void setImage(byte[] v) { image = v; }
    public Map<String, Object> getExtraInfo() { return extraInfo; }
    public void setExtraInfo(Map<String, Object> v) { extraInfo = v; }
}
