/*
 * Fetches the resource at a URL with an HTTP GET and buffers the whole body in memory. It returns
 * the body base64-encoded behind a fixed PNG data URL prefix, or null when opening or reading the
 * connection throws an IOException.
 */
package com.belviza;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sun.misc.BASE64Encoder;

public class BASE64ENCODE {
    public static String basedataurl(String Imagepath){
        ByteArrayOutputStream data=new ByteArrayOutputStream();
        try {
            URL url1=new URL(Imagepath);

            byte[] by=new byte[1024];

            HttpURLConnection conn=(HttpURLConnection) url1.openConnection();

            conn.setRequestMethod("GET");

            conn.setConnectTimeout(5*1000);

            try (InputStream isd=conn.getInputStream()) {

                int len=-1;
                // Each read fills at most 1024 bytes and returns -1 at end of stream, and only the
                // len bytes actually read are copied.
                while ((len=isd.read(by))!=-1){
                    data.write(by,0,len);
                }
            }

        } catch (IOException e) {
            // On an IO failure the bytes read so far are incomplete, so no data URL is made.
            e.printStackTrace();
            return null;
        }
        BASE64Encoder encoder=new BASE64Encoder();
        String prefix="data:image/png;base64,";
        return  prefix + encoder.encode(data.toByteArray());
    }
}
