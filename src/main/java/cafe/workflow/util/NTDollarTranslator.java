/*
 * Converts a non-negative amount, given as text or as a Double, into Chinese capital numerals with
 * 元, 角 and 分 units for New Taiwan dollar sums. Each public entry point validates the input with
 * checkNum, rounds it to two decimals in roundNum, spells every digit with its positional unit in
 * translateNum and formatNum, and then collapses zeros and redundant units in cleanZero. These
 * steps pass plain strings, so an empty string produced at any stage flows through to an empty
 * result. Text that does not parse as a number, negative values, zero and integer parts longer
 * than 13 digits give an empty string, some of them after a console message. The shared instance
 * has no fields, so calls keep no data between them.
 */
package cafe.workflow.util;

import cafe.core.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NTDollarTranslator {

    /**
     * Created lazily by getInstance on first use and reused afterwards.
     */
    private static NTDollarTranslator t2n;

    /**
     * Tells formatNum whether to attach positional units from 元 upward or the 角 and 分 units.
     */
    public enum NUMBER_PART {INTEGERS, DECIMALS}

    /**
     * Private, so instances come only from getInstance.
     */
    private NTDollarTranslator() {
    }

    public static NTDollarTranslator getInstance() {
        if (t2n == null) {
            t2n = new NTDollarTranslator();
        }
        return t2n;
    }

    //用來測試各種數字的轉換結果
    public static void main(String[] args) {
        System.out.println("\n-----------將數字轉換為新台幣金額大寫形式------------\n");

        // 1001234567890 has 13 integer digits, the most roundNum accepts; the decimals round half
        // up to .54.
        Double testDouble = 1001234567890.5432;
        System.out.println("轉換前的數字：" + testDouble.toString());
        String strNTD = NTDollarTranslator.translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        // Double.toString gives scientific notation for this value, which the String overload
        // parses back; the result ends in 元整, which the unit-less variant then removes.
        testDouble = 1000100010000.00;
        System.out.println("轉換前的數字：" + testDouble.toString());
        strNTD = translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        strNTD = NTDollarTranslator.translate2NTDWithoutUnit(testDouble);
        System.out.println("結尾不帶【元整】串的新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testDouble = 1234500.00567;
        System.out.println("轉換前的數字：" + testDouble.toString());
        strNTD = NTDollarTranslator.translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        // Zero is caught by the Double overload itself and gives an empty string.
        testDouble = 0.00;
        System.out.println("轉換前的數字：" + testDouble.toString());
        strNTD = NTDollarTranslator.translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        System.out.println("------------------------------------------------------");

        String testStr = "10.100";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("------------------------------------------------------");

        testStr = "10.010";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("------------------------------------------------------");

        // Text zero passes checkNum, but cleanZero strips every leading zero pair, so the result
        // is again empty.
        testStr = "0";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testStr = "0.010";
        System.out.println("轉換前的數字：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testStr = "0.100";
        System.out.println("轉換前的數字：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testStr = "1230045600789.123000";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        // Leading zeros vanish when Double.valueOf parses the text, so only nine integer digits
        // are spelled.
        testStr = "000123456789.000";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        strNTD = NTDollarTranslator.translate2NTDWithoutUnit(testStr);
        System.out.println("結尾不帶【元整】串的新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        // Fourteen integer digits exceed the 13-digit limit, so roundNum prints its message and
        // the result is empty.
        testDouble = 12345678901234.00;
        System.out.println("轉換前的數字：" + testDouble);
        strNTD = NTDollarTranslator.translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        // checkNum prints a message and rejects the negative value.
        testDouble = -123.45;
        System.out.println("轉換前的數字：" + testDouble);
        strNTD = NTDollarTranslator.translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testDouble = null;
        System.out.println("轉換前的數字：" + testDouble);
        strNTD = NTDollarTranslator.translate2NTD(testDouble);
        System.out.println("新台幣：" + strNTD);
        System.out.println("------------------------------------------------------");

        // Double.valueOf throws on this text and checkNum catches it.
        testStr = "123abc.12";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testStr = "-123.12";
        System.out.println("轉換前的字符串：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("-------------------------------------------------------");

        testStr = null;
        System.out.println("轉換前的數字：" + testStr);
        strNTD = NTDollarTranslator.translate2NTD(testStr);
        System.out.println("新台幣：" + strNTD);
        System.out.println("------------------------------------------------------");
    }

    /**
     * 用String的型態送進來，會轉成大寫的型態回去，後面會加上【元整】，最普通的。
     *
     * @param s
     * @return 轉換後的新台幣（大寫）
     */
    static public String translate2NTD(String s) {
        NTDollarTranslator t2n = NTDollarTranslator.getInstance();
        // Validation runs first so the parse inside roundNum cannot throw; rounding, spelling and
        // cleanup then run in that order because cleanZero works on the digit-unit pairs that
        // translateNum produces.
        if (!t2n.checkNum(s)) {
            return "";
        } else {
            return t2n.cleanZero(t2n.translateNum(t2n.roundNum(s)));
        }
    }

    /**
     * 用Double的型態送進來，會轉成大寫的型態回去，後面會加上【元整】，最普通的。
     *
     * @param d
     * @return 轉換後的新台幣（大寫）
     */
    static public String translate2NTD(Double d) {
        // Null and zero (including -0.0) return at once; other values go through Double.toString,
        // whose scientific form for large amounts Double.valueOf reads back.
        if (d == null || d == 0.0) {
            return "";
        }
        return translate2NTD(d.toString());
    }

    /**
     * 用String的型態送進來，會轉成大寫的型態回去，但是後面不會有【元整】這種結尾。
     *
     * @param s
     * @return 轉換後不帶【元整】結尾的新台幣（大寫）
     */
    static public String translate2NTDWithoutUnit(String s) {
        String ntd = NTDollarTranslator.translate2NTD(s);
        // Only amounts with zero cents end this way, since cleanZero turns 元零角零分 into 元整; e.g. 123
        // gives 壹佰貳拾參元整 and becomes 壹佰貳拾參, while 1.50 gives 壹元伍角 and is unchanged.
        if (ntd.endsWith("元整")) {
            ntd = ntd.substring(0, ntd.length() - 2);
        }
        return ntd;
    }

    /**
     * 用Double的型態送進來，會轉成大寫的型態回去，但是後面不會有【元整】這種結尾。
     *
     * @param d
     * @return 轉換後不帶【元整】結尾的新台幣（大寫）
     */
    static public String translate2NTDWithoutUnit(Double d) {
        // Same early return as translate2NTD(Double), so null and zero give an empty string here
        // too.
        if (d == null || d == 0.0) {
            return "";
        }
        return translate2NTDWithoutUnit(d.toString());
    }

    /**
     * 檢查是不是數字
     *
     * @param s String型態
     * @return 是true，不是false
     */
    private boolean checkNum(String s) {
        try {
            if (!StringUtils.hasText(s)) {
                return false;
            }

            // Double.valueOf also accepts exponent forms such as 1e3 and surrounding whitespace,
            // so such text passes as a number.
            return checkNum(Double.valueOf(s));
        } catch (NumberFormatException e) {
            // Text such as 123abc.12 ends here, and the caller then returns an empty string.
            System.out.println("Invalid number format:" + s);
            return false;
        }
    }

    /**
     * 檢查是不是數字
     *
     * @param d Double型態
     * @return 是true，不是false
     */
    private boolean checkNum(Double d) {
        if (d == null) {
            return false;
        }
        // Zero passes this check; cleanZero later turns it into an empty string.
        if (d < 0) {
            System.out.println("數字必須大於零:" + d);
            return false;
        }

        return true;
    }

    /**
     * 以四捨五入方式將小數第三位(含)去掉
     *
     * @param s String型態
     * @return 捨掉小數第三位(含)後的String字符串
     */
    private String roundNum(String s) {
        if (!StringUtils.hasText(s)) {
            return "";
        }

        // Only reached after checkNum accepted the same text, so this parse succeeds.
        return roundNum(Double.valueOf(s));
    }

    /**
     * 以四捨五入方式將小數第三位(含)去掉
     *
     * @param d Double型態
     * @return 捨掉小數第三位(含)後的String字符串
     */
    private String roundNum(Double d) {
        // The amount is rounded half up at the second decimal once, on its decimal text. For
        // example, 1234500.00567 becomes 1234500.01, formats as "1234500.010", and is cut to
        // "1234500.01".
        d = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();//小數3位後四捨五入
        // The pattern has no grouping, always at least one integer digit and exactly three
        // decimals, and its symbols are fixed. So the '.' lookup below always finds a point, and
        // the decimal part is always three digits.
        DecimalFormat df = new DecimalFormat("##0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));//確認底門檻為0
        // The 0 before the point keeps the integer part from being empty, e.g. 0.5 becomes 0.500.
        String s = df.format(d);
        int index = s.indexOf(".");//小數點的位置
        String integersOnly = s.substring(0, index);//整數部分
        // The limit matches the 13 entries of the unit table in formatNum; a 14-digit integer such
        // as 12345678901234 would index past it, so it is refused here and the empty string flows
        // on.
        if (integersOnly.length() > 13) {
            System.out.println("數字過大！整數部份最多13位！");
            return "";
        }

        String decimalsOnly = s.substring(index + 1);//小數部位
        // The third decimal is dropped without rounding again, because the amount has already been
        // rounded above.
        if (decimalsOnly.length() > 2) {//小數超過2位時將其捨去
            String roundDecimals = decimalsOnly.substring(0, 2);
            s = integersOnly + "." + roundDecimals;
        }
        return s;
    }

    /**
     * 將字符串內容轉換為新台幣大寫金額
     *
     * @param s
     * @return 大寫金額大寫
     */
    private String translateNum(String s) {
        if (!StringUtils.hasText(s)) {
            return "";
        }
        // s always holds a point here, since roundNum returns either an empty string or text in
        // the form digits.dd.
        int index = s.indexOf(".");//小數點位置

        //整數部份
        String integersOnly = s.substring(0, index);
        String integersPart = formatNum(NUMBER_PART.INTEGERS, integersOnly);

        //小數部份
        String decimalsOnly = s.substring(index + 1);
        String decimalsPart = formatNum(NUMBER_PART.DECIMALS, decimalsOnly);

        // For 10.10 this joins 壹拾零元 and 壹角零分 into 壹拾零元壹角零分, which cleanZero reduces to 壹拾元壹角.
        return integersPart + decimalsPart;
    }

    /**
     * 以NUMBER_PART來決定是要進行整數部分還是小數部分的解析
     *
     * @param numberPart NUMBER_PART列舉型態
     * @param s
     * @return 指定的數字部分的大寫金額
     */
    private String formatNum(NUMBER_PART numberPart, String s) {
        int sLength = s.length();//要解析的字串部份長度
        String[] amountChineseCapitals = {"零",
            "壹",
            "貳",
            "參",
            "肆",
            "伍",
            "陸",
            "柒",
            "捌",
            "玖",
        };
        // Indexed by a digit's position from the right, so the ones digit takes 元 and the 13th
        // digit takes the second 萬, the 萬億 place.
        String[] unit = {"元", "拾", "佰", "仟", "萬", "拾", "佰", "仟", "億", "拾", "佰", "仟", "萬",};
        // Indexed the same way, so of the two decimal digits the first takes 角 and the second 分.
        String[] decimals = {"分", "角",};

        String formattedString = "";
        for (int i = 0; i < sLength; i++) {
            if (numberPart == NUMBER_PART.INTEGERS) { // 整數部分由最高位往右逐位轉換並加上單位
                // Subtracting 0x30, the code of '0', maps each character to its numeral; for 105
                // this builds 壹佰零拾伍元. Every digit adds exactly two characters, which the
                // leading-zero removal in cleanZero relies on.
                formattedString += amountChineseCapitals[s.charAt(i) - 0x30] + unit[sLength - i - 1];
            } else if (numberPart == NUMBER_PART.DECIMALS) {// 小數部分逐位轉換並加上角、分
                formattedString += amountChineseCapitals[s.charAt(i) - 0x30] + decimals[sLength - i - 1];
            }
        }

        return formattedString;
    }

    /**
     * 處理多餘的零與單位
     *
     * @param amountChineseCapital
     * @return 整理後的大寫金額
     */
    private String cleanZero(String amountChineseCapital) {
        if (!StringUtils.hasText(amountChineseCapital)) {
            return "";
        }
        // Strips digit-unit pairs from the front, e.g. 零元壹角零分 for 0.10 becomes 壹角零分; an all-zero
        // amount such as 0.00 runs out of characters and returns an empty string.
        while (amountChineseCapital.charAt(0) == '零') {
            amountChineseCapital = amountChineseCapital.substring(2);// 去除開頭的零及其單位，直到數字有值
            if (amountChineseCapital.length() == 0) {//因數字有可能是零
                return "";
            }
        }

        //將零仟、零佰、零拾換成零
        String[] regex1 = {"零仟", "零佰", "零拾"};
        // Runs before the merging below so that zeros once separated by 仟, 佰 or 拾 become adjacent
        // and can be merged.
        for (int i = 0; i < 3; i++) {
            amountChineseCapital = amountChineseCapital.replaceAll(regex1[i], "零");
        }

        //合併連續的零，並將零億、零萬、零元換成億、萬、元
        String[] regex2 = {"零億", "零萬", "零元"};
        String[] regex3 = {"億", "萬", "元"};
        // Merging is repeated before each large-unit replacement. For 100000000 the text
        // 壹億零零零零萬零零零零元 merges to 壹億零萬零元 and then loses the zeros before 萬 and 元, giving 壹億萬元
        // before the cent units.
        for (int i = 0; i < 3; i++) {
            amountChineseCapital = amountChineseCapital.replaceAll("零零零", "零");
            amountChineseCapital = amountChineseCapital.replaceAll("零零", "零");
            amountChineseCapital = amountChineseCapital.replaceAll(regex2[i], regex3[i]);
        }

        String regex4 = "零角零分";
        String regex5 = "零角";
        String regex6 = "零分";
        // Must run before the two rules below; if 零角 were replaced first, 元零角零分 would end as 元零
        // with no 整. For 10.05 the next rule turns 壹拾元零角伍分 into 壹拾元零伍分.
        amountChineseCapital = amountChineseCapital.replaceAll(regex4, "整");// 將零角零分換成 "整"
        amountChineseCapital = amountChineseCapital.replaceAll(regex5, "零");// 將零角換成 "零"
        amountChineseCapital = amountChineseCapital.replaceAll(regex6, "");// 將零分換成""
        // Removes the 萬 left by an empty 萬 group, so 壹億萬元整 from the example above becomes 壹億元整.
        amountChineseCapital = amountChineseCapital.replaceAll("億萬", "億");// 將億萬換成億

        return amountChineseCapital;
    }
}
