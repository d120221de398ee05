/*
 * JUnit tests that exercise BlowfishUtils with the app secret. One decrypts a fixed ciphertext and
 * prints the plaintext; the other encrypts a value and prints the ciphertext.
 */
package com.belviza;

import com.example.BlowfishUtils;

import org.junit.Test;

public class jmtest  {

    @Test
    public void testDecrypt() throws Exception {
        String appSecret = "YOUR_APP_SECRET";
        String encrypt = "Nm4EbCF2bZ1KvPb8/clY29Vxw7vr8B0Ss2seA0PyobBoHkyNd9UVFlDtBYQV9LOEaDnckTOygsSZRsq1kTa7F0if9ED9pAVa+7Z1tE1MFsmTaEFij6cwzAvM12ri2//41HC608XU6HRmj8APNXWgMpBYLqtzNASGdHR5w6E404dJk0UnbpG0rjKzG0GVNq8w7kCxdIpxZ0G3YlQDzXa8/RYPpRE65jHEtdmmdkBeqUAI3o5E0w8DbNU7srLnxDK1tlCoVFc9lLHSDuNYeCP+J9+KFZu+UxKfHwe2BnpaT0IYhkhjMqgUxtaT47JoK0KKlXDlFsUChJJtFXPfGIwQ9qBof1nYIL9iSu3dM/J3L01pt1rZ3eh17riAKYygpnyAjL09h3dVmcHtoZNU/a7BKGIAT7dtUv1LdCEZowL+hvoTNli6umGIkCPOKmelZbVy990cUrcCSqfQLGqFOWgxn9Vl1eQIYcv7";
        // Neither test asserts anything, so each passes unless the call throws, and the output
        // must be checked by eye.
        String result = BlowfishUtils.decrypt(appSecret, encrypt);
        System.out.println(result);
    }

    @Test
    public void testEncryptJson() throws Exception {
        String value = "";
        String result = BlowfishUtils.encrypt("YOUR_APP_SECRET", value);
        System.out.println(result);
    }

}
