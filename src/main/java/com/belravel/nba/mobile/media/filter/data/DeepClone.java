/*
 * Every object reachable from the argument must be Serializable. A NotSerializableException (which
 * is an IOException) or a missing class surfaces as IllegalStateException, so callers handle no
 * checked exceptions.
 */
package com.belravel.nba.mobile.media.filter.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies a Serializable object graph through serialization, so the copy shares nothing with the
 * original.
 */
public class DeepClone {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, so the byte array holds the full graph before it
            // is read back.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
