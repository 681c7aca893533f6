/*
 * Turns a server response into the text to show. parse(Context, Response) starts from the
 * response's own message and swaps in a localized string only when parse(String) maps its code to
 * a string resource id. The constants name server codes grouped by area. CODE_200 is the success
 * code that Response.isSuccess checks, and five codes have cases in the switch.
 */
package com.caltavan.nn.entity.response;

import android.content.Context;
import android.text.TextUtils;

import com.caltavan.nn.R;

public class Code {
    /**
     * Success code. Response.isSuccess compares a response's code to this value with equals, so
     * case and spacing must match exactly.
     */
    public static final String CODE_200 = "200";

    //event
    public static final String CODE_SRE001 = "SRE001";
    public static final String CODE_SDE001 = "SDE001";
    //user
    public static final String CODE_USROO1 = "USR001";
    public static final String CODE_USROO2 = "USR002";
    public static final String CODE_USROO3 = "USR003";
    public static final String CODE_USROO4 = "USR004";
    public static final String CODE_USROO5 = "USR005";
    public static final String CODE_USR007 = "USR007";
    public static final String CODE_USR008 = "USR008";
    //sign
    public static final String CODE_SGN001 = "SGN001";
    public static final String CODE_SGN002 = "SGN002";
    //sms
    public static final String CODE_SMS001 = "SMS001";
    public static final String CODE_SMS002 = "SMS002";
    //pwd
    public static final String CODE_PWD1 = "PWD001";
    public static final String CODE_PWD002 = "PWD002";
    public static final String CODE_PWD003 = "PWD003";
    public static final String CODE_PWD004 = "PWD004";
    public static final String CODE_PWD005 = "PWD005";
    public static final String CODE_PWD006 = "PWD006";

    //phone
    public static final String CODE_PHO002 = "PHO002";

    //token
    public static final String CODE_TKN001 = "TKN001";
    public static final String CODE_TKN002 = "TKN002";


    //post
    public static final String CODE_PSTOO1 = "PST001";
    public static final String CODE_PST002 = "PST002";
    public static final String CODE_PST003 = "PST003";
    public static final String CODE_PST008 = "PST008";

    //comment
    public static final String CODE_CMTOO1 = "CMT001";

    //im_login
    //ILB001,ILB002:网络错误,IST001,IST002,IST004:系统错误
    public static final String CODE_ILB001 = "ILB001";
    public static final String CODE_ILB002 = "ILB002";
    public static final String CODE_ISTOO1 = "IST001";
    public static final String CODE_ISTOO2 = "IST002";
    public static final String CODE_ISTOO3 = "IST003";
    public static final String CODE_ISTOO4 = "IST004";
    public static final String CODE_IST007 = "IST007";//get user error

    //luck key
    public static final String CODE_PRMOO1 = "PRM01";

    public static final String CODE_IUT001 = "IUT001";


    // group
    public static final String CODE_GLD006 = "GLD006"; // 目前申请加入该圈子的人过多，请稍后申请

    //antoo
    public static final String CODE_ANTOO1 = "ANT001";
    public static final String CODE_ANTOO2 = "ANT002";
    public static final String CODE_ANTOO3 = "ANT003";

    //PNE
    public static final String CODE_PNE001 = "PNE001";
    public static final String CODE_PNE002 = "PNE002";
    //not allow to reply a reply
    public static final String CODE_CMN001 = "CMN001";

    //not enough gold
    public static final String CODE_GLD001 = "GLD001";

    //gold | post | NT001
    public static final String CODE_NATIVE001 = "NT001";
    public static final String CODE_GLD002 = "GLD001";
    public static final String CODE_GLD004 = "GLD004";

    public static final String CODE_PST004 = "PST004";

    public static final String CODE_IST011 = "IST011";

    //wallet
    public static final String CODE_WER001 = "WER001";//请输入用户昵称
    public static final String CODE_WER002 = "WER002";//请输入真实姓名
    public static final String CODE_WER003 = "WER003";//请输入身份证号码
    public static final String CODE_WER004 = "WER004";//请输入开户银行名称
    public static final String CODE_WER005 = "WER005";//请输入开户行银行账号
    public static final String CODE_WER006 = "WER006";//请输入银行卡绑定的手机号
    public static final String CODE_WER007 = "WER007";// 已经绑定过银行卡，无法新增
    public static final String CODE_WER008 = "WER008";// 未绑定银行卡、只能进行提现申请
    public static final String CODE_WER009 = "WER009";// 未设置支付密码
    public static final String CODE_UND001 = "UND001";


    /**
     * Returns the message to show for a response, which must not be null. The server message is
     * kept unless the code is non-empty and mapped. Example: code "SMS001" yields the text of
     * R.string.code_sms001, while code "PWD002" maps to 0, so the server message is returned, and
     * that message may itself be null.
     */
    public static String parse(Context context, Response responses) {
        String msg = responses.getMessage();
        // The empty-or-null check must come first, because switching on a null String in
        // parse(String) throws NullPointerException.
        if (!TextUtils.isEmpty(responses.getCode())) {
            int code = parse(responses.getCode());
            // parse(String) returns 0 for any code without a case, so only a mapped resource id
            // gets past this test.
            if (code > 0) {
                msg = context.getString(code);
            }
        }

        return msg;
    }

    /**
     * Looks up the string resource for a code. Matching is exact and case-sensitive, so "sms001"
     * is not matched. Any code not listed, including "200", yields 0. The argument must not be
     * null, since a switch on a null String throws NullPointerException.
     */
    public static int parse(String code) {
        int resId = 0;
        // To map a new code, add a case that sets resId to a string resource; parse(Context,
        // Response) picks it up with no other change.
        switch (code) {
            case CODE_SMS001:
                resId = R.string.code_sms001;
                break;
            case CODE_IST011:
                resId = R.string.code_ist011;
                break;
            case CODE_IST007:
                resId = R.string.code_ist007;
                break;
            case CODE_USR007:
                resId = R.string.code_user007;
                break;
            case CODE_USR008:
                resId = R.string.code_user008;
                break;
        }
        return resId;
    }
}
