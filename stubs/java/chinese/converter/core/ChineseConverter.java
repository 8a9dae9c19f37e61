// Stand-in for the Chinese converter library (chinese.converter, not served): converts simplified
// characters to traditional ones through the table of the converter stand-in.
package chinese.converter.core;

import chinese.converter.converter.JChineseConvertor;

public class ChineseConverter {
    private static ChineseConverter instance;

    public static ChineseConverter getInstance() {
        if (instance == null) {
            instance = new ChineseConverter();
        }
        return instance;
    }

    /** The text with each simplified character of the table replaced by its traditional form. */
    public String convert(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only this short table is used, while the library maps far more characters.
            int index = JChineseConvertor.SIMPLIFIED.indexOf(c);
            sb.append(index >= 0 ? JChineseConvertor.TRADITIONAL.charAt(index) : c);
        }
        return sb.toString();
    }
}
