/*
 * Checks that UrlParser.parseUrl returns a link's query as a map from key to decoded value, taking
 * nothing from the path.
 */
package com.lorravan.info.informationplatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links tapped inside the app's web pages: the query decides which screen opens. */
@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

    @Test
    public void tagLinkGivesTypeIdAndDecodedTag() {
        // Percent-encoded UTF-8 in the tag value comes back decoded, and the map holds exactly the
        // three query keys.
        HashMap<String, String> hm = UrlParser.parseUrl(
                "https://new.service-portal.example/api/tag?type=4&id=12&tag=%E6%95%99%E8%82%B2%E4%BF%A1%E6%81%AF");
        assertEquals("4", hm.get("type"));
        assertEquals(12, (int) Integer.valueOf(hm.get("id")));
        assertEquals("教育信息", hm.get("tag"));
        assertEquals(3, hm.size());
    }

    @Test
    public void expertAndActivityLinksKeepTheirOwnKeys() {
        // A plus becomes a space and the fragment after # is not part of the last value; any key
        // is kept as given, such as longitude and latitude.
        HashMap<String, String> expert = UrlParser.parseUrl("https://new.service-portal.example/expert?type=6&id=7&name=Li+Ming#top");
        assertEquals("6", expert.get("type"));
        assertEquals("7", expert.get("id"));
        assertEquals("Li Ming", expert.get("name"));

        HashMap<String, String> map = UrlParser.parseUrl("https://new.service-portal.example/act?type=2&longitude=116.40&latitude=39.90");
        assertEquals("116.40", map.get("longitude"));
        assertEquals("39.90", map.get("latitude"));
    }

    @Test
    public void linkWithoutQueryGivesNoParameters() {
        // No query, or a ? with nothing after it, gives an empty map rather than null.
        assertTrue(UrlParser.parseUrl("https://www.edu-info.example/info/1592").isEmpty());
        assertTrue(UrlParser.parseUrl("https://www.edu-info.example/info/1592?").isEmpty());
    }
}
