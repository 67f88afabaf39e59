/*
 * Declares the SDK's server calls as Retrofit endpoints, each bound to a path from HttpConst.
 * Every call returns an rx Observable of a Response wrapper holding the typed payload, or Void
 * when only success matters. POST calls send form fields, and GET calls take no body.
 */
package com.hd5399.sy.core.data.http;

import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.data.model.Config;
import com.hd5399.sy.core.data.model.PayChannel;
import com.hd5399.sy.core.data.model.PrePayInfo;
import com.hd5399.sy.core.data.model.ReAliPayInfo;
import com.hd5399.sy.core.data.model.ReSftPayInfo;
import com.hd5399.sy.core.data.model.ReWftPayInfo;
import com.hd5399.sy.core.data.model.RegActive;
import com.hd5399.sy.core.data.model.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpApi {

    @FormUrlEncoded
    @POST(HttpConst.SY_REG_ACTIVE)
    Observable<Response<RegActive>> syRegActive(@Field("brand") String brand, @Field("device") String device);

    @FormUrlEncoded
    @POST(HttpConst.SY_REPORT)
    Observable<Response<Void>> syReport(@Field("debug") String text);

    @GET(HttpConst.SY_SDK_H5_CONFIG)
    Observable<Response<Config>> syH5Config();

    @GET(HttpConst.SY_PAY_CHANNEL)
    Observable<Response<PayChannel>> syPayChannel();

    /**
     * Both overloads share the USER_ONLINE path. This GET sends nothing and expects no payload,
     * while the POST below sends an online flag and gets a User back.
     */
    @GET(HttpConst.USER_ONLINE)
    Observable<Response<Void>> syUserOnline();

    @FormUrlEncoded
    @POST(HttpConst.USER_ONLINE)
    Observable<Response<User>> syUserOnline(@Field("online") int online);

    @FormUrlEncoded
    @POST(HttpConst.SY_AUTH_TOKEN)
    Observable<Response<User>> syAuthToken(@Field("extension") String extension, @Field("sign") String sign);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY_UNION)
    Observable<Response<ReWftPayInfo>> syPayUnion(@Field("server_num") String serverNum, @Field("money") String money, @Field("ext") String ext, @Field("item_name") String itemName);

    @GET(HttpConst.ORDER_STATUS)
    Observable<Response<Void>> syPayOrderStatus(@Query("order") String orderId);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY_WX_SFT)
    Observable<Response<ReSftPayInfo>> syPayWx(@Field("server_num") String serverNum, @Field("money") String money, @Field("ext") String ext, @Field("item_name") String itemName);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY_WX_WFT)
    Observable<Response<ReWftPayInfo>> syPayWxWft(@Field("server_num") String serverNum, @Field("money") String money, @Field("ext") String ext, @Field("item_name") String itemName);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY_ALI)
    Observable<Response<ReAliPayInfo>> syPayAli(@Field("server_num") String serverNum, @Field("money") String money, @Field("ext") String ext, @Field("item_name") String itemName);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY_QQ_WFT)
    Observable<Response<ReWftPayInfo>> syPayQQWft(@Field("server_num") String serverNum, @Field("money") String money, @Field("ext") String ext, @Field("item_name") String itemName);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY)
    Observable<Response<PrePayInfo>> syPrePay(@Field("server_num") String serverNum, @Field("money") int money, @Field("ext") String extension, @Field("item_name") String itemName);

    @FormUrlEncoded
    @POST(HttpConst.SY_PAY_NOTIFY)
    Observable<Response<Void>> syPayNotify(@Field("order_id") String orderId, @Field("account_type") String accountType, @Field("pf") String pf, @Field("openkey") String openKey, @Field("pfkey") String pfKey, @Field("zoneid") String zoneId);

    @FormUrlEncoded
    @POST(HttpConst.SY_PHONE_IS_BIND)
    Observable<Response<Void>> syIsBind(@Field("phone") String phone);

}
