package com.brivolor.acomposer.api.model;

import com.google.c.a.c_2;

/**
 * A broadcast's content and schedule. Unset fields stay null or 0, except isArchived, which starts
 * true.
 */
public class Broadcast {

    @c_2(a = "archive_url")
    private String archiveUrl;

    @c_2(a = "broadcast_id")
    private long broadcastId;

    @c_2(a = "scheduled_for")
    private String scheduledFor;

    @c_2(a = "body_html")
    private String html;

    /**
     * Starts true until it is set otherwise.
     */
    @c_2(a = "is_archived")
    private boolean isArchived = true;

    private String subject;

    public void setHtml(String html) {
        this.html = html;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public String getHtml() {
        return html;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public String getSubject() {
        return subject;
    }

    public long getBroadcastId() {
        return broadcastId;
    }

    public String getScheduledFor() {
        return scheduledFor;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    /**
     * Overwrites the ID that was set on creation; getBroadcastId returns 0 until one is set.
     */
    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setScheduledFor(String scheduledFor) {
        this.scheduledFor = scheduledFor;
    }



}
