/*
 * Builds one Gson when the class loads and returns it from getInstance(); a private adapter turns
 * each Date into a JSON number and back.
 */
package com.dormevo.messages.helpers;

import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallCondition;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Holds the one Gson every part of the SDK reads and writes JSON with: messages in the file
 * queues and in posts, server replies, stored purchases, grants and payment wall packages.
 * Messages, builders, merchandise and conditions carry a type tag so that they read back as
 * their own classes; dates are written as epoch millis so that they read back equal.
 */
public final class GsonMapper {

    /**
     * nullSafe() writes JSON null for a null Date and reads JSON null as null, so the adapter's
     * own methods never see null.
     */
    private static final Gson INSTANCE = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateMillisAdapter().nullSafe())
            .registerTypeAdapterFactory(new TypeTagAdapterFactory(
                    SRMessage.class, SRMessageBuilder.class, Merchandise.class, PaymentWallCondition.class))
            .create();

    private GsonMapper() {
    }

    public static Gson getInstance() {
        // Gson allows one instance to be used from many threads, so every caller gets this same
        // one.
        return INSTANCE;
    }

    /**
     * A date as its milliseconds since the epoch.
     */
    private static final class DateMillisAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // A Date 1,500 ms after the epoch is written as the number 1500.
            out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // nextLong also accepts a quoted numeric string, but a formatted date string makes it
            // throw.
            return new Date(in.nextLong());
        }
    }
}
