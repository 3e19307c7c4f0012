/*
 * Holds a broadcast as sent to and read from the API through Gson. The JSON names come from the
 * SerializedName annotations, and subject is mapped under its own field name.
 */
package com.brivolor.acomposer.api.model;

import com.google.gson.annotations.SerializedName;

public class Broadcast {

    @SerializedName("archive_url")
    private String archiveUrl;

    @SerializedName("broadcast_id")
    private long broadcastId;

    @SerializedName("scheduled_for")
    private String scheduledFor;

    @SerializedName("body_html")
    private String html;

    /**
     * Gson uses the default constructor here, so a response without is_archived leaves this true.
     */
    @SerializedName("is_archived")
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
     * IDs and times are settable for building requests; there is no setter for the archived flag.
     */
    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setScheduledFor(String scheduledFor) {
        this.scheduledFor = scheduledFor;
    }



}
