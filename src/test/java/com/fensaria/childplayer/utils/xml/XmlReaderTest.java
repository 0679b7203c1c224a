/*
 * Checks XmlReader.read, which fills the given response class from an XML string: a nested element
 * fills a nested object, repeated elements fill a list, and number text becomes an int. The second
 * test shows that UpdateResponse.isEmpty holds unless every field has a value, and that an empty
 * number or an empty versionName counts as missing.
 */
package com.fensaria.childplayer.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensaria.childplayer.tv.model.xml.GetVideoListResponse;
import com.fensaria.childplayer.tv.model.xml.UpdateResponse;
import com.fensaria.childplayer.tv.model.xml.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlReaderTest {
    @Test
    public void readsANestedPartAListByItemTypeAndNumbers() throws Exception {
        // The two video elements come back as a list of two, in document order.
        GetVideoListResponse answer = XmlReader.read("<?xml version=\"1.0\"?><result>"
            + "<response><pagecount>3</pagecount></response>"
            + "<video><name>小星星</name><sourceurl>http://a/1.mp4</sourceurl></video>"
            + "<video><name>拔萝卜</name><sourceurl>http://a/2.mp4</sourceurl></video>"
            + "</result>", GetVideoListResponse.class);
        assertEquals(3, answer.getResponse().getPagecount());
        assertEquals(2, answer.getVideo().size());
        assertEquals("拔萝卜", ((Video) answer.getVideo().get(1)).getName());
        assertEquals("http://a/2.mp4", ((Video) answer.getVideo().get(1)).getSourceurl());
    }

    @Test
    public void anUpdateIsEmptyUnlessEveryFieldIsGiven() throws Exception {
        String full = "<appUrl>http://a/app.apk</appUrl><noteInfo>notes</noteInfo>"
            + "<versionCode>2</versionCode><versionName>1.1</versionName>";
        UpdateResponse update = XmlReader.read("<update>" + full + "<updateType>1</updateType></update>",
            UpdateResponse.class);
        assertEquals(2, update.getVersionCode());
        assertFalse(update.isEmpty());
        // an empty number reads as 0
        assertTrue(XmlReader.read("<update>" + full + "<updateType></updateType></update>",
            UpdateResponse.class).isEmpty());
        // Removing "1.1" leaves versionName empty while every other field stays set.
        assertTrue(XmlReader.read("<update>" + full.replace("1.1", "") + "<updateType>1</updateType></update>",
            UpdateResponse.class).isEmpty());
    }
}
