package com.sun.web.tools.studio.util;

import com.sun.web.tools.studio.SunWebDeploymentManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Waits for the administration server of a deployment manager to answer HTTP.
 */
public class URLWait {
    /**
     * Returns true as soon as the server at the manager's host and port answers a request with
     * any HTTP status, false once ms milliseconds have passed without an answer.
     */
    public static boolean waitForStartup(SunWebDeploymentManager dm, int ms) {
        long deadline = System.currentTimeMillis() + ms;
        // A do-while, so one request is made even when ms is zero or negative.
        do {
            // At least 1 ms, since a timeout of zero waits forever. The deadline is at most ms
            // ahead, so the cast fits an int.
            int left = (int) Math.max(1, deadline - System.currentTimeMillis());
            try {
                HttpURLConnection hconn = (HttpURLConnection) new URL(dm.getPlainUri() + "/").openConnection();
                hconn.setConnectTimeout(left);
                hconn.setReadTimeout(left);
                hconn.setUseCaches(false);
                int code = hconn.getResponseCode();
                hconn.disconnect();
                // getResponseCode gives -1 for an answer that is not valid HTTP, which does not
                // count.
                if (code > 0)
                    return true;
            } catch (IOException e) {
                // not answering yet
            }
            try {
                // Waits up to 100 ms between tries, never past the deadline.
                Thread.sleep(Math.min(100, Math.max(0, deadline - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < deadline);
        return false;
    }
}
