// Stand-in for the Chinese converter library (chinese.converter, not served): converts traditional
// characters to simplified ones through a small table of common characters.
package chinese.converter.converter;

public class JChineseConvertor {
    public static final String TRADITIONAL = "們來個說國學時會對這進過還後麼裡經現發從開問動實體點長頭見電與萬書車東風門氣馬魚鳥龍雲愛戰劍鬥獵夢靈騎師畫歲貓傳記錄劇場騰戀園樂聲無線網頁間題話語讀寫輕變關為將當";
    public static final String SIMPLIFIED = "们来个说国学时会对这进过还后么里经现发从开问动实体点长头见电与万书车东风门气马鱼鸟龙云爱战剑斗猎梦灵骑师画岁猫传记录剧场腾恋园乐声无线网页间题话语读写轻变关为将当";
    private static JChineseConvertor instance;

    public static JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /** The text with each traditional character of the table replaced by its simplified form. */
    public String convert(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only characters in this short table change, while the library's converter covers far
            // more characters.
            int index = TRADITIONAL.indexOf(c);
            sb.append(index >= 0 ? SIMPLIFIED.charAt(index) : c);
        }
        return sb.toString();
    }
}
