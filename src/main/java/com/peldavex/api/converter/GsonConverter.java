package com.peldavex.api.converter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonConverter<T> implements Converter<T> {
    private final Gson mGson;

    /**
     * By default we will handle GSON mapping
     */
    public GsonConverter() {
        mGson = new Gson();
    }

    /**
     * Gets the parsed pojo request object.
     *
     * @return An instance of the parsed type in the POJO request
     * @throws com.google.gson.JsonSyntaxException
     */
    @Override
    public T convert(String jsonString, Type type) {
        // Malformed input throws JsonSyntaxException; PojoRequest turns any such exception into a
        // ParseError.
        return mGson.fromJson(jsonString, type);
    }
}
