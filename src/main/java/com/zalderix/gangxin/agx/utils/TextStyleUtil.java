/*
 * Formats price and unit strings as styled spans for display, and limits decimal input in EditText
 * fields. getStandard turns a price into "￥" plus the integer digits plus exactly two decimals,
 * and reports the integer length. initSize uses that length to size the currency sign, the integer
 * digits and the decimal part apart; redPrice and blackPrice then add one color over the whole
 * text. grayUnit styles a unit, the combined builders join a price and a unit with a space, and
 * the other helpers format doubles or attach a TextWatcher that trims typed numbers.
 */
package com.zalderix.gangxin.agx.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.zalderix.gangxin.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class TextStyleUtil {

    /**
     * Passes sizes 14 and 16, so the sign and the decimal part are 14 dp and the integer digits 16
     * dp. Returns null for an empty or null price.
     */
    public static SpannableStringBuilder redPrice(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        SpannableStringBuilder spanPrice = initSize(price, 14, 16);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_e32423));
        // The color end comes from a fresh getStandard call, which gives the same text initSize
        // built, so the whole formatted price is colored.
        spanPrice.setSpan(colorSpan, 0, getStandard(price).get("PRICE").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanPrice;
    }

    /**
     * Same as the two-argument form, but with sizes chosen by the caller. Through initSize,
     * integerSize sizes the sign and the decimal part, and decimalSize sizes the integer digits.
     */
    public static SpannableStringBuilder redPrice(Context context, String price, int integerSize, int decimalSize) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        SpannableStringBuilder spanPrice = initSize(price, integerSize, decimalSize);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_e32423));
        spanPrice.setSpan(colorSpan, 0, getStandard(price).get("PRICE").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanPrice;
    }

    /**
     * 整数和小数不同字体大小
     *
     * @param price
     * @return
     */
    private static SpannableStringBuilder initSize(String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        HashMap<String, String> standardMap = getStandard(price);
        String priceMap = standardMap.get("PRICE");
        // START_LENGTH counts the integer digits, and the leading "￥" is one char. The spans are
        // therefore [0,1) for the sign, [1,length+1) for the integer digits and [length+1,end) for
        // the '.' and decimals. Example: "238" becomes "￥238.00" with length 3, giving spans
        // [0,1), [1,4) and [4,7).
        int length = Integer.parseInt(standardMap.get("START_LENGTH"));
        int end = priceMap.length();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(priceMap);
        // Fixed sizes: 14 dp for the sign and the decimal part, 16 dp for the integer digits.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        AbsoluteSizeSpan assTwo = new AbsoluteSizeSpan(16, true);
        AbsoluteSizeSpan assThree = new AbsoluteSizeSpan(14, true);
        //整数在小数的前1位
        stringBuilder.setSpan(ass, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(assTwo, 1, length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //小数在整数的后面
        stringBuilder.setSpan(assThree, length + 1, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    /**
     * Same span layout as the one-argument form. sizeIntegerBigger sizes the sign and the decimal
     * part, and sizeDecimalSmaller sizes the integer digits.
     */
    private static SpannableStringBuilder initSize(String price, int sizeIntegerBigger, int sizeDecimalSmaller) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        HashMap<String, String> standardMap = getStandard(price);
        String priceMap = standardMap.get("PRICE");
        int length = Integer.parseInt(standardMap.get("START_LENGTH"));
        int end = priceMap.length();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(priceMap);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sizeIntegerBigger, true);
        AbsoluteSizeSpan assTwo = new AbsoluteSizeSpan(sizeDecimalSmaller, true);
        AbsoluteSizeSpan assThree = new AbsoluteSizeSpan(sizeIntegerBigger, true);
        //整数在小数的前1位
        stringBuilder.setSpan(ass, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(assTwo, 1, length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //小数在整数的后面
        stringBuilder.setSpan(assThree, length + 1, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    /**
     * 初始化黑色价格：integerSize 后面的是整数部分 静态默认字体大小
     * 格式：￥238.00
     *
     * @param context
     * @param price   价格
     * @return
     */
    public static SpannableStringBuilder blackPrice(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        // Differs from redPrice only in the color resource laid over the full length.
        SpannableStringBuilder spanPrice = initSize(price, 14, 16);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));
        spanPrice.setSpan(colorSpan, 0, getStandard(price).get("PRICE").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanPrice;
    }

    /**
     * 初始化黑色价格：integerSize 后面的是整数部分 动态字体大小
     * 格式：￥238.00
     *
     * @param context
     * @param price   价格
     * @return
     */
    public static SpannableStringBuilder blackPrice(Context context, String price, int integerSize, int decimalSize) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        SpannableStringBuilder spanPrice = initSize(price, integerSize, decimalSize);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));
        spanPrice.setSpan(colorSpan, 0, getStandard(price).get("PRICE").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanPrice;
    }


    /**
     * 初始化灰色单位
     *
     * @param context
     * @param unit    单位
     * @return
     */
    public static SpannableStringBuilder grayUnit(Context context, String unit) {
        if (TextUtils.isEmpty(unit)) {
            return null;
        }
        //如果返回的单位是包含报价单位，界面上直接显示，否则 自动添加报价单位为“元”
        if (!unit.contains("元") && !unit.contains("/")) {
            unit = "元/" + unit;
        }
        SpannableStringBuilder spanUnit = new SpannableStringBuilder(unit);
        // The whole unit, including any added prefix, is 12 dp and gray.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        spanUnit.setSpan(ass, 0, unit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
        spanUnit.setSpan(colorSpan, 0, unit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanUnit;
    }

    /**
     * 整数和小数不同字体大小的-红色价格+灰色单位
     *
     * @param context
     * @param price   价格
     * @param unit    单位
     * @return
     */
    public static SpannableStringBuilder redPriceGrayUnit(Context context, String price, String unit) {
        // Four outcomes: null when both parts are null, the price alone, the unit alone, or the
        // price, a space and the unit. Each call builds a new span string, so the append joins two
        // newly built builders.
        if (grayUnit(context, unit) == null) {
            if (redPrice(context, price) == null) {
                return null;
            } else {
                return redPrice(context, price);
            }
        } else {
            if (redPrice(context, price) == null) {
                return grayUnit(context, unit);
            }
            return redPrice(context, price).append(" ").append(grayUnit(context, unit));
        }
    }

    /**
     * 整数和小数不同字体大小的-黑色价格+灰色单位
     *
     * @param context
     * @param price   价格
     * @param unit    单位
     * @return
     */
    public static SpannableStringBuilder blackPriceGrayUnit(Context context, String price, String unit) {
        // Same four outcomes as redPriceGrayUnit, with blackPrice giving the price part.
        if (grayUnit(context, unit) == null) {
            if (blackPrice(context, price) == null) {
                return null;
            } else {
                return blackPrice(context, price);
            }
        } else {
            if (blackPrice(context, price) == null) {
                return grayUnit(context, unit);
            }
            return blackPrice(context, price).append(" ").append(grayUnit(context, unit));
        }
    }


    /**
     * 转化出来的先以¥标准符号开始 整数和小数点 默认有两位数小数点 例如 123.45 整数位长度为 3 小数位长度为2
     * 如果小数位有1位的，加个0凑成两位
     * 如果小数部分超过两位，只取前两位
     *
     * @param
     * @return 简单的价格格式，相应价格的整数长度
     */
    public static HashMap<String, String> getStandard(String price) {
        HashMap<String, String> returnMap = new HashMap<>();
        int integerLength = 0;
        if (!TextUtils.isEmpty(price)) {
            // Decimals are cut, not rounded. Examples: "5.678" gives "￥5.67" with START_LENGTH 1,
            // "12.3" gives "￥12.30", "7." gives "￥7.00", and "238" gives "￥238.00" with 3.
            if (price.contains(".")) {
                //整数部分
                integerLength = price.indexOf(".");
                String priceA = price.substring(0, integerLength);
                //小数部分
                String priceB = price.substring(integerLength + 1);
                if (priceB.length() >= 2) {
                    priceB = price.substring(integerLength + 1, integerLength + 3);
                } else {
                    if (priceB.length() == 1) {
                        priceB = priceB + "0";
                    } else {
                        priceB = priceB + "00";
                    }
                }

                integerLength = priceA.length();
                price = "\uFFE5" + priceA + "." + priceB;
            } else {
                integerLength = price.length();
                price = "\uFFE5" + price + ".00";
            }
        } else {
            // An empty or null price gives PRICE "" and START_LENGTH "0".
            price = "";
        }
        returnMap.put("PRICE", price);
        returnMap.put("START_LENGTH", String.valueOf(integerLength));
        return returnMap;
    }

    /**
     * 保留1位小数
     *
     * @param value
     * @return
     */
    public static String getFormat1Decimal(double value){
        // One decimal, at least one integer digit and no grouping. DecimalFormat rounds HALF_EVEN
        // by default and uses the default locale's separator; example: 3.14159 gives "3.1".
        DecimalFormat decimalFormat = new DecimalFormat("#########0.0");
        return decimalFormat.format(value);
    }

    /**
     * 保留2位小数
     *
     * @param value
     * @return
     */
    public static String getFormat2Decimal(double value){
        DecimalFormat decimalFormat = new DecimalFormat("#########0.00");
        return decimalFormat.format(value);
    }

    /**
     * 保留3位小数
     *
     * @param value
     * @return
     */
    public static String getFormat3Decimal(double value){
        DecimalFormat decimalFormat = new DecimalFormat("#########0.000");
        return decimalFormat.format(value);
    }

    /**
     * 保留3位小数,并格式化且不附带0
     * @param value
     * @return
     */
    public static String getFormatWeightDecimal(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#########0.000");
        String decimalString = decimalFormat.format(value);
        if (decimalString.indexOf(".") > 0) {
            // Example: 1.5 formats to "1.500" and ends as "1.5", while 2.0 goes "2.000", then
            // "2.", then "2". Stripping only runs when a '.' follows at least one char, so output
            // with another decimal separator keeps all three decimals.
            decimalString = decimalString.replaceAll("0+?$", "");
            decimalString = decimalString.replaceAll("[.]$", "");
        }
        return decimalString;
    }

    /**
     * EditText设置小数位数
     *
     * @param editText
     * @param point    小数位数，0表示只能输入整数
     */
    public static void setPoint(EditText editText, int point) {
        // Point 0 allows digits only; any other value also allows a decimal point in the input
        // type.
        if (point == 0) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // setText inside these callbacks runs the watcher again on the new text; that nested pass
        // finds nothing left to change in the shown cases.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Integer mode: a leading 0 followed by anything other than '.' is cut back to
                // "0", so "07" becomes "0".
                if (point == 0) {
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editText.setText(s.subSequence(0, 1));
                            editText.setSelection(1);
                            return;
                        }
                    }
                } else {
                    if (s.toString().contains(".")) {
                        // More than point digits after the '.' are cut. Example: point 2 turns
                        // "1.234" into "1.23". The cursor goes to start + 1, or to the end when
                        // that lies past the text.
                        if (s.length() - 1 - s.toString().indexOf(".") > point) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + point + 1);
                            editText.setText(s);
                            start = start + 1;
                            //这里是为了保持光标在最后面
                            if (start >= s.length()) {
                                editText.setSelection(s.length());
                            } else {
                                editText.setSelection(start);
                            }
                        }
                    }
                    // A lone "." becomes "0." with the cursor after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editText.setText(s);
                        editText.setSelection(2);
                    }

                    // Same leading-zero rule as integer mode: "05" becomes "0", while "0.5" stays.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editText.setText(s.subSequence(0, 1));
                            editText.setSelection(1);
                            return;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Catches a '.' typed before existing digits, e.g. ".5" becomes "0.5", with the
                // cursor moved to the end.
                if (s.toString().startsWith(".")) {
                    editText.setText("0" + s);
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }
}
