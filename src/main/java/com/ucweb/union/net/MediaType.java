package com.ucweb.union.net;

public final class MediaType {
    private final String mediaType;

    private MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /** Returns null when the string is not of the form type/subtype[; params]. */
    public static MediaType parse(String string) {
        // Parameters are left out of the check but kept in the stored value. "text/html;
        // charset=x" passes; "/html" and "text/" give null.
        String type = string.split(";", 2)[0].trim();
        int slash = type.indexOf('/');
        if (slash <= 0 || slash == type.length() - 1) return null;
        return new MediaType(string.trim());
    }

    @Override
    public final String toString() {
        return mediaType;
    }
}
