/*
 * Converts an OkHttp response body into a requested class, choosing by media type. JSON goes
 * through Gson, a String target gets the raw text, and anything else is parsed as an XML Node that
 * is either returned as is or passed to the target's Node constructor.
 */
package com.belravel.common.android.loading;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import okhttp3.MediaType;
import okhttp3.Response;

public class DataTypeAdapter {
    public static <T> T responseToType(Response response, Class<T> clazz) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // The Content-Type media type must be application/json; parameters such as charset are ignored.
        MediaType mediaType = response.body().contentType();
        if (mediaType != null && "application".equals(mediaType.type()) && "json".equals(mediaType.subtype())) {
            new TypeToken<T>() {}.getType();
            // The body can only be read once, so each branch reads it in exactly one call:
            // string() or bytes().
            return new GsonBuilder().serializeNulls().create().fromJson(response.body().string(), clazz);
        } else if (clazz.equals(String.class)) {
            return (T) response.body().string();
        } else {
            Node node = NodeFactory.nodeFromBytes(response.body().bytes());
            if (clazz.equals(Node.class)) {
                return (T) node;
            }
            // Any non-JSON target other than String and Node must declare a public constructor
            // taking a Node; otherwise getConstructor throws NoSuchMethodException to the caller.
            return clazz.getConstructor(Node.class).newInstance(node);
        }
    }
}
