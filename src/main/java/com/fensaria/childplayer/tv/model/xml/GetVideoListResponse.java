/*
 * Carries a parsed video-list reply: a response part plus the videos, where addVideo appends to
 * the same list that getVideo returns.
 */
package com.fensaria.childplayer.tv.model.xml;

import com.fensaria.childplayer.utils.xml.ItemType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetVideoListResponse implements Serializable {
    private static final long serialVersionUID = 3310997666277505250L;
    private Response response;
    /**
     * Marks the element type of this raw list as Video for the XML mapping.
     */
    @ItemType(Video.class)
    private List video = new ArrayList();

    public void addVideo(Video item) {
        video.add(item);
    }

    public Response getResponse() {
        return response;
    }

    public List getVideo() {
        return video;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setVideo(List video) {
        this.video = video;
    }
}
