/*
 * Declares REST calls as annotated enum constants: CHANNEL_INFO is a GET whose path has a
 * {channel_id} query placeholder, and it answers with a ChannelContent array.
 */
package org.syrotia.schedule.rest;

import com.peldavex.api.RestCall;
import com.peldavex.api.annotations.Endpoint;
import com.peldavex.api.annotations.GET;
import com.peldavex.api.annotations.Response;

import org.syrotia.schedule.pojo.ChannelContent;

/**
 * Holder for all api endpoints
 *
 */
public enum RequestHolder implements RestCall {
    @GET("/tvgid/rest/tv/getchannelcontent?channelid={channel_id}")
    @Endpoint("http://api.schedule.example")
    @Response(ChannelContent[].class)
    CHANNEL_INFO
}
