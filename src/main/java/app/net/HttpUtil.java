/*
 * Posts an encoded parameter string to a URL and returns the response body as text, using an
 * HttpURLConnection with 20-second connect and read timeouts. Failures and non-200 replies both
 * give an empty string.
 */
package app.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import vpn.net.DesCrypto;

public class HttpUtil {

    public static String post(String urlPath, String param) {
        String result = "";
        try {
            BufferedReader reader = null;
            StringBuffer sb = new StringBuffer();
            // A question mark is appended when the URL has none, so the URL always carries one.
            if (!urlPath.contains("?")) {
                urlPath += "?";
            }
            // The body sent is the output of DesCrypto, not the JSON passed in.
            param = DesCrypto.encryptString(param);
            URL server = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) server.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            // Nothing is written when the encoded body is null or empty.
            if (param != null && !"".equals(param) ){
                OutputStream os = connection.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(os);
                BufferedWriter writer = new BufferedWriter(outputStreamWriter);
                writer.write(param);
                writer.flush();
                writer.close();
                outputStreamWriter.close();
                os.close();
            }
            // Only a 200 reply is read; any other code leaves sb empty, so the result is empty
            // too.
            if (connection.getResponseCode() == 200) {
                InputStream in = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a line separator, and the final trim removes the trailing
                    // one, so a one-line reply comes back unchanged.
                    sb.append(line).append(System.getProperty("line.separator"));
                }
                reader.close();
                isr.close();
                in.close();
            }
            connection.disconnect();
            result = sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
        }
        return result;
    }
}
