package app.galvaza.pipeffect;

public class Respons_datatype {

    private static String walk_sr;
    private static String url;
    private static String whole;

    public static String getWalk_sr() {
        return walk_sr;
    }

    public static void setWalk_sr(String walk_sr) {
        Respons_datatype.walk_sr = walk_sr;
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
