package com.brivolor.acomposer.api;

import com.brivolor.acomposer.api.model.Account;
import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.ImageTransformResult;
import com.brivolor.acomposer.api.model.ImageTransformSpecs;
import com.brivolor.acomposer.api.model.Lists;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * Interface to define the Composer API service calls.
 */
public interface ComposerApiService {

    /**
     * Retrieve the authenticated account information.
     *
     * @param callback the callback to process the response
     */
    @GET("/1.0/accounts")
    void getAccount(ApiResponseCallback<Account> callback);

    /**
     * Get lists for the passed account
     *
     * @param accountId the account identifier
     * @param callback  the callback to process the response
     */
    @GET("/1.0/accounts/{account}/lists")
    void getLists(@Path("account") String accountId, ApiResponseCallback<Lists> callback);

    /**
     * Create broadcast.
     *
     * @param accountId the account identifier
     * @param listId    the list identifier
     * @param bodyHtml  the message body
     * @param archive   whether the message is archived
     * @param subject   the message subject
     * @param callback  the callback to process the response
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/1.0/accounts/{account}/lists/{list}/broadcasts")
    void createBroadcast(
            @Path("account") String accountId,
            @Path("list") String listId,
            @Field("body_html") String bodyHtml,
            @Field("is_archived") boolean archive,
            @Field("subject") String subject,
            ApiResponseCallback<Broadcast> callback);

    /**
     * Schedule a broadcast.
     *
     * @param accountId   the account identifier
     * @param listId      the list identifier
     * @param broadcastId the broadcast identifier
     * @param scheduledFor the date/time to schedule the message for
     * @param callback    the callback to process the response
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/1.0/accounts/{account}/lists/{list}/broadcasts/{broadcast}/schedule")
    void scheduleBroadcast(
            @Path("account") String accountId,
            @Path("list") String listId,
            @Path("broadcast") String broadcastId,
            @Field("scheduled_for") String scheduledFor,
            ApiResponseCallback<Broadcast> callback);

    /**
     * Upload one or more images.
     *
     * @param accountId the account identifier
     * @param images    Map of names to TypedFiles
     * @param callback  the callback to process the response
     */
    @Deprecated
    @Multipart
    @POST("/1.0/accounts/{account}/images")
    void uploadImages(@Path("account") String accountId, @PartMap Map<String, TypedFile> images, ApiResponseCallback<java.util.List<ImageTransformResult>> callback);

    /**
     * Create an image transform.
     *
     * @param accountId the account identifier
     * @param imageSpecs the info about the transforms to do
     * @param callback the callback to process the response
     */
    @Deprecated
    @POST("/1.0/accounts/{account}/images")
    void createImageTransform(@Path("account") String accountId, @Body ImageTransformSpecs imageSpecs, ApiResponseCallback<java.util.List<ImageTransformResult>> callback);

}
