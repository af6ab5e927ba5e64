/*
 * Fetches a resource by HTTP GET and extracts values from simple tag-formatted text. fetchImpl
 * makes up to six attempts, setting the inherited errorCode to -999 before each and then to the
 * response code, and notes each outcome in log; a 200 body is read fully into image frames for
 * dataType 1 or into a StringBuffer otherwise. loadImpl, whose StringBuffer overload takes that
 * text result, pulls the value of each requested key from either <key>value</key> or a
 * self-closing tag into a Hashtable.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class NetworkLoader extends AdFactory {

    private static Vector log;

    protected final Hashtable loadImpl(String[] keys, StringBuffer stringBuffer) {
        return loadImpl(keys, stringBuffer.toString());
    }

    /**
     * Keys are looked up independently and only found values are put, so a missing or malformed
     * key is simply absent.
     */
    protected final Hashtable loadImpl(String[] keys, String data) {
        Hashtable res = new Hashtable(keys.length);
        int cursor = keys.length;

        while (--cursor >= 0) {
            // First form: text between "key>" and the next "</key"; "<id>42</id>" gives "42".
            int start = data.indexOf(keys[cursor] + ">");
            int end = -1;
            if (start != -1) {
                start += keys[cursor].length() + ">".length();
                end = data.indexOf("</" + keys[cursor], start);
            }

            // Falls back only when "key>" is absent, so an opening tag without a closing tag
            // yields nothing.
            if (start == -1 && end == -1) {
                start = data.indexOf("<" + keys[cursor]);
                if (start != -1) {
                    // Skips '<', the key and two more characters, and end drops the character
                    // before "/>": for key id in <id="42"/>, start is 5 and end 7, giving "42".
                    start += keys[cursor].length() + 3;
                    end = data.indexOf("/>", start) - 1;
                }
            }

            if (start != -1 && end != -1 && start < end) {
                res.put(keys[cursor], data.substring(start, end));
            }
        }

        return res;
    }

    protected final Object fetchImpl(String path, int dataType) {
        try {
            HttpConnection conn = null;
            Object res = null;
            DataInputStream is = null;
            boolean ok = false;
            // Replaced on every call, so log holds only this fetch's messages.
            log = new Vector();
            String cacheSuf = "";

            for (int attempt = 0; attempt < 6; attempt++) {
                try {
                    errorCode = -999;
                    conn = (HttpConnection)Connector.open(path + cacheSuf, Connector.READ_WRITE);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // errorCode stays -999 when opening or the request throws before a response
                    // code arrives.
                    errorCode = conn.getResponseCode();
                    if (errorCode == HttpConnection.HTTP_OK) {
                        is = new DataInputStream(conn.openDataInputStream());
                        // Success counts once the body stream opens: any exception while reading
                        // or decoding leaves res null, and the call returns that null without
                        // retrying.
                        ok = true;
                        switch (dataType) {
                            case 1:
                                try {
                                    ImageDecoder decoder = new ImageDecoder();
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                    int b;
                                    while ((b = is.read()) != -1) {
                                        baos.write(b);
                                    }

                                    byte[] data = baos.toByteArray();
                                    decoder.status = 0;
                                    decoder.frameCount = 0;
                                    decoder.items = new Vector();
                                    decoder.palette = null;
                                    decoder.header = null;
                                    if (data != null) {
                                        decoder.offset = 0;
                                        decoder.data = data;
                                        decoder.parse();
                                        if (!decoder.checkHeader()) {
                                            decoder.decode();
                                            // A negative frame count marks the data as
                                            // undecodable.
                                            if (decoder.frameCount < 0) {
                                                decoder.status = 1;
                                            }
                                        }
                                    } else {
                                        decoder.status = 2;
                                    }

                                    if (decoder.status == 0) {
                                        res = decoder.items;
                                    } else {
                                        // not decodable: fall back to a single platform image
                                        Vector frames = new Vector();
                                        frames.addElement(new ImageFrame(Image.createImage(data, 0, data.length), 0));
                                        res = frames;
                                    }
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                StringBuffer sb = new StringBuffer();

                                int c;
                                while ((c = is.read()) != -1) {
                                    // Each byte becomes one char, so the body is not decoded from
                                    // any multi-byte charset.
                                    sb = sb.append((char)c);
                                }

                                res = sb;
                        }
                    } else {
                        log.addElement("HttpConnection != HTTP_OK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (conn != null) {
                        conn.getResponseMessage();
                    }
                    log.addElement("failed: " + e);
                }

                // Closed after every attempt, successful or not, before deciding whether to retry.
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (conn != null) {
                        conn.close();
                    }
                } catch (Exception ignored) {
                }

                if (ok) {
                    log.addElement("connection successful");
                    break;
                }
            }

            // After six failures an IOException with an empty message is thrown, leaving the last
            // errorCode and the per-attempt reasons in log.
            if (!ok) {
                throw new IOException("");
            } else {
                return res;
            }
        } catch (Throwable t) {
            // Any throwable, checked or not, passes through rethrow unchanged, so callers see the
            // IOException itself.
            throw NetworkLoader.<RuntimeException>rethrow(t);
        }
    }

    // rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
