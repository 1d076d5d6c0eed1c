/*
 * Turns a Serializable object into single-line Base64 text using Java serialization, and turns
 * such text back into an object. The class shares the name of android.util.Base64, so the platform
 * class is written out in full.
 */
package com.yalantis.myday.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores serializable objects as Base64 text in preferences.
 */
public class Base64 {

    public static String encodeObject(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray, so all written bytes are flushed into the
        // buffer.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // NO_WRAP leaves out line breaks, so the text fits in one preference value.
        return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /**
     * Throws NullPointerException for a null text.
     */
    public static Object decodeToObject(String encoded) throws IOException, ClassNotFoundException {
        byte[] bytes = android.util.Base64.decode(encoded.getBytes(), android.util.Base64.NO_WRAP);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // Returns a plain Object, and the caller must cast it to the type it stored.
            return in.readObject();
        }
    }
}
