/*
 * Carries a list answer's total page count, which VideoListCallback shows as page/count.
 */
package com.fensaria.childplayer.tv.model.xml;

import java.io.Serializable;

public class Response implements Serializable {
    private static final long serialVersionUID = -2216402713829367152L;
    private int pagecount;

    public int getPagecount() {
        return pagecount;
    }
}
