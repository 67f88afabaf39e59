/*
 * Integer status codes for a JavaScript-to-native bridge: one success value and three distinct
 * failure kinds.
 */
package alio.jswebview.engine;

public class WConstants {
    public final static int SUCCESSED = 1;               //成功
    public final static int FAILED_TRANS_DATA = 2;       //js给原生传递数据出错
    public final static int FAILED_NO_FUNCTION = 3;      //缺少js 要调用的原生方法
    public final static int FAILED_FUNCTION_NO_FOUND = 4;    //没有找到接口，一般是对于客户端对js的情况，客户端没有找到对应的api
}
