/*
 * Keeps three strings, key, url and whole, in static fields shared by the whole process; a setter
 * replaces the value for every reader, and a getter returns null until it is set.
 */
package app.galvaza.pipeffect;

public class Respons_datatype {

    private static String key;
    private static String url;
    private static String whole;

    public static String getKey() {
        return key;
    }

    public static void setKey(String key) {
        Respons_datatype.key = key;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        Respons_datatype.url = url;
    }

    public static String getWhole() {
        return whole;
    }

    public static void setWhole(String whole) {
        Respons_datatype.whole = whole;
    }
}
