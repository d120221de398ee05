/*
 * Stand-in for JDK 8's sun.misc.BASE64Encoder, which JDK 9 and later dropped: only the member that
 * BASE64ENCODE calls, handing on to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

    /**
     * Standard Base64 alphabet, no line breaks.
     */
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
