/*
 * Builds the whole request body in memory before it touches the connection, so that its exact byte
 * length can be set for fixed-length streaming. post() first chooses an encoding by checking every
 * parameter, then writes the parts, and only then sets the method, content type and length and
 * sends the bytes. Parameters are set with setParameters before post(); reading the response is
 * left to the caller through the same connection.
 */
package com.sun.web.tools.studio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Posts a form over a connection: form-encoded, or multipart/form-data when a parameter value is
 * a File, whose bytes are then sent under that field. Parameters go out in the order given, so
 * repeated names keep their order; other values are sent by toString(), and null as empty.
 */
public class HttpPostRequest {
    private HttpURLConnection hconn;
    /**
     * Starts empty, so post() without setParameters sends an empty form-encoded body of length 0.
     */
    private Parameter[] params = new Parameter[0];

    public HttpPostRequest(HttpURLConnection hconn) {
        this.hconn = hconn;
    }

    public void setParameters(Parameter[] params) {
        this.params = params;
    }

    public void post() throws IOException {
        boolean multipart = false;
        for (int i = 0; i < params.length; i++)
            multipart |= params[i].value instanceof File;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String contentType;
        if (multipart) {
            // The boundary includes the current time in milliseconds.
            String boundary = "----SunWebFormBoundary" + System.currentTimeMillis();
            contentType = "multipart/form-data; boundary=" + boundary;
            for (int i = 0; i < params.length; i++) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i].name + "\"");
                if (params[i].value instanceof File) {
                    File f = (File) params[i].value;
                    write(body, "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The whole file is read into memory, so the body's size counts the file's
                    // full length.
                    body.write(Files.readAllBytes(f.toPath()));
                } else {
                    // The blank line (CRLF CRLF) ends the part's headers; the text value follows
                    // it.
                    write(body, "\r\n\r\n" + params[i].text());
                }
                write(body, "\r\n");
            }
            // The closing boundary has two trailing dashes, which mark the end of the multipart
            // body.
            write(body, "--" + boundary + "--\r\n");
        } else {
            contentType = "application/x-www-form-urlencoded";
            for (int i = 0; i < params.length; i++) {
                // Example: a="x y" and b=null become "a=x+y&b=", since URLEncoder turns a space
                // into + and text() turns null into "".
                write(body, (i > 0 ? "&" : "") + URLEncoder.encode(params[i].name, "UTF-8") + "="
                        + URLEncoder.encode(params[i].text(), "UTF-8"));
            }
        }
        hconn.setDoOutput(true);
        hconn.setRequestMethod("POST");
        hconn.setRequestProperty("Content-Type", contentType);
        // The length must equal the number of bytes written below; it is taken from the finished
        // buffer, so the two match.
        hconn.setFixedLengthStreamingMode(body.size());
        OutputStream out = hconn.getOutputStream();
        body.writeTo(out);
        out.close();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    public static class Parameter {
        private String name;
        private Object value;

        public Parameter(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        String text() {
            return value == null ? "" : value.toString();
        }
    }
}
