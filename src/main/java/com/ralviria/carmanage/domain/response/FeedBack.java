/*
 * Holds one feedback record and its reply as Serializable String fields, returned unchanged by
 * plain getters and setters.
 */
package com.ralviria.carmanage.domain.response;

import java.io.Serializable;

/**
 * desc   :建议反馈
 */
public class FeedBack implements Serializable {


    /**
     * 反馈ID
     */
    private String FdId;
    /**
     * 反馈内容
     */
    private String Content;
    /**
     * 反馈时间
     */
    private String FeedTime;
    /**
     * 凭证照片
     */
    private String Photos;
    /**
     * 回复时间
     */
    private String ReplyTime;
    /**
     * 回复消息
     */
    private String Comments;
    /**
     * 状态
     */
    private String Status;

    public String getFdId() {
        return FdId;
    }

    public void setFdId(String fdId) {
        FdId = fdId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * The feedback time is stored as received and not parsed into a date.
     */
    public String getFeedTime() {
        return FeedTime;
    }

    public void setFeedTime(String feedTime) {
        FeedTime = feedTime;
    }

    /**
     * Photos is a single String, not a list; nothing here splits it into separate photos.
     */
    public String getPhotos() {
        return Photos;
    }

    public void setPhotos(String photos) {
        Photos = photos;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    /**
     * Status is text, so callers compare it against status codes as strings.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
