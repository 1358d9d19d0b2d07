package a;

import java.net.URLDecoder;

/**
 * Decodes URL-encoded text such as a pasted or shared link.
 */
public class UrlDecoder {

    /**
     * Returns the URL-decoded text, or the input itself when it can't be decoded (a stray '%').
     */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
