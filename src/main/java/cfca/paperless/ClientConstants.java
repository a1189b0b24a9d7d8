package cfca.paperless;

/**
 * 客户端常量
 */
public class ClientConstants {

    /**
     * 生僻字字体名称: the font used for text with characters beyond the BMP
     */
    public static String uncommonFontName = "SimSun-ExtB";
}
