/*
 * Checks findFirst, findAll, unescape and UrlDecoder.decode against the link and mp4 patterns the
 * screens use, including their no-match and bad-input results.
 */
package a;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The text rules the screens rest on, with their screens' own patterns.
 */
public class UtilsTest {

    static final String LINK = "(http(s)?:\\/\\/[^\\s\"']+)";
    static final String MP4 = "\"(http([^\\s\"]+)?\\.mp4([^\\s\"]+)?)\"";

    @Test
    public void textRulesTheScreensRestOn() {
        assertEquals("https://vimeo.com/1?a=b", Utils.findFirst("watch https://vimeo.com/1?a=b now", LINK));
        assertEquals("", Utils.findFirst("no link here", LINK));
        // Each match yields the group inside the quotes, so query strings after .mp4 stay in the
        // link.
        assertEquals(Arrays.asList("http://a.example/1.mp4", "http://b.example/2.mp4?t=1"),
                Utils.findAll("{\"hd\":\"http://a.example/1.mp4\",\"sd\":\"http://b.example/2.mp4?t=1\"}", MP4));

        assertEquals("a.jpg?x=1&y=2 'q' / <b> \\/", Utils.unescape("a.jpg?x=1&amp;y=2 &#39;q&#x27; &#47; &lt;b&gt; \\/"));

        assertEquals("https://x.example/a b", UrlDecoder.decode("https%3A%2F%2Fx.example%2Fa%20b"));
        // A lone % makes decoding fail, so the input comes back unchanged.
        assertEquals("50% off https://x.example", UrlDecoder.decode("50% off https://x.example"));
    }
}
