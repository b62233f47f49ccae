package com.belravel.common.integration.proximityintegrations;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public abstract class Integration<T> {
    static private final String TAG = "ProximityIntegration";

    /**
     * Holds each file name written successfully by addMessageToFile, with no duplicates.
     */
    public static ArrayList<String> IntegrationMessageFiles = new ArrayList<>();

    public String name;

    public Integration(String name) {
        this.name = name;
    }

    abstract public void init(T settings);

    abstract public void enable();

    abstract public void disable();

    @Override
    public String toString() {
        return "ProximityIntegration-" + this.name;
    }

    /**
     * Saves the notification to a file using the Serializable interface.
     * <p>
     * Writes an ArrayList<Message> to the file named by rawDataFile.
     *
     * @param context        A reference to an Android Application Context
     * @param newMessage     The message to be added to the file.
     * @param rawDataFile    The filename that will be used to read/write messages.
     *                       This filename once used, will be added to a static ArrayList
     *                       of IntegrationMessageFiles which allows for reuse and allows
     *                       a global placeholder of files that can be used for UI Controllers
     *                       that display push messages such as when a notification center opens
     * @param clearDuplicate A boolean to control if duplicates can be added or not
     * @return True if the message was saved to a file, false otherwise
     */
    public static boolean addMessageToFile(Message newMessage, Context context, String rawDataFile, boolean clearDuplicate) {
        boolean success = false;
        ArrayList<Message> toSerialize = new ArrayList<>();
        if (context == null) {
            return false;
        }

        /**
         * Attempt a read from a raw data file, if it doesn't exist continue
         * to the write part of this method
         */
        try {
            // Any read failure leaves the list empty, so a corrupt file is overwritten by a file
            // holding only the new message.
            FileInputStream fis = context.openFileInput(rawDataFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            toSerialize = (ArrayList<Message>) ois.readObject();
            ois.close();
            fis.close();
        } catch (FileNotFoundException e) {
            Log.i(TAG, rawDataFile + " not found!");
        } catch (StreamCorruptedException e) {
            Log.i(TAG, "StreamCorruptedException!");
        } catch (IOException e) {
            Log.i(TAG, "IOException!");
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "Message class not found!");
        }
        Log.i(TAG, "Opened file successfully - items found = " + toSerialize.size() + "");

        boolean duplicate = false;
        // Duplicates are found by description alone, not by Message.equals; two null descriptions
        // count as a match.
        for (Message tempMessage : toSerialize) {
            Log.i(TAG, "tempMessage.description = " + tempMessage.description + " and description = " + newMessage.description);
            boolean sameDescription = tempMessage.description == null ? newMessage.description == null : tempMessage.description.equals(newMessage.description);
            Log.i(TAG, "tempMessage == newMessage = " + sameDescription);
            if (sameDescription) {
                duplicate = true;
            }
        }

        // With clearDuplicate true the message is appended even when a match exists; nothing
        // already in the list is removed.
        if (!duplicate || clearDuplicate) {
            toSerialize.add(newMessage);

            /**
             * Write or update the raw data file
             */
            try {
                FileOutputStream fos = context.openFileOutput(rawDataFile, Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(toSerialize);
                oos.close();
                fos.close();

                if (!IntegrationMessageFiles.contains(rawDataFile)) {
                    IntegrationMessageFiles.add(rawDataFile);
                }
                success = true;

                Log.i(TAG, "Serialized messages and wrote to file");
                success = true;
            } catch (FileNotFoundException e) {
                Log.i(TAG, "FileNotFoundException when trying to write!");
            } catch (IOException e) {
                Log.i(TAG, "IOException when trying to write!");
            }

        }

        return success;
    }

    /**
     * Check based on string from toString of integration instance
     *
     * @param obj object to comapre equality to
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Two integrations are equal when their names match, since toString is built from the name
        // alone, whatever their subclass.
        return obj != null && this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
}
