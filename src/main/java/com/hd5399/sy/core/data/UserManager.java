/*
 * Holds the signed-in user for the process and turns a channel login into a server session.
 * authToken signs the channel's openId and token, exchanges them for a User, saves a login record
 * and reports the user to the game through SdkContext.callback. Logout, account change and token
 * errors clear the user and notify the game. The device id comes from the Active record in GameDb
 * for this package, location id and game id.
 */
package com.hd5399.sy.core.data;

import com.google.gson.Gson;
import com.hd5399.sy.core.data.db.GameDb;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.data.model.Active;
import com.hd5399.sy.core.data.model.RegActive;
import com.hd5399.sy.core.data.model.User;
import com.hd5399.sy.core.sdk.Sdk;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.sdk.SdkPrefs;
import com.hd5399.sy.core.utils.Encrypt;
import com.hd5399.sy.core.utils.RxUtils;
import com.hd5399.sy.core.utils.ZLog;

import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class UserManager {

    private static UserManager INSTANCE;

    public User user;
    public List<User> localPhoneUsers;
    public List<User> localAccountUsers;

    /**
     * A CompositeSubscription that has been unsubscribed also unsubscribes anything added to it
     * later, so httpCancel replaces it rather than reusing it.
     */
    private CompositeSubscription userSubscriptions = new CompositeSubscription();

    private UserManager() {

    }

    /**
     * Drops all state and the singleton, so the next getInstance call returns a fresh manager.
     */
    public void onDestory() {
        this.user = null;
        this.localPhoneUsers = null;
        this.localAccountUsers = null;
        this.userSubscriptions.unsubscribe();
        this.userSubscriptions = null;

        INSTANCE = null;
    }

    public static UserManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserManager();
        }
        return INSTANCE;
    }

    public String getLocId() {
        return "yyb";
    }

    /**
     * Null when there is no activity or no stored Active record.
     */
    public String getDeviceId(){
        Active active = getActive();
        return active==null?null:String.valueOf(active.deviceId);
    }

    public void authToken(final String type, final String openId, String accessToken, final String payToken,
                          Action0 complete,  Action1<Throwable> error) {
        User tuser = new User();
        tuser.openId = openId;
        tuser.accessToken = accessToken;
        tuser.type = type;
        ZLog.d(tuser.toString());
        String user =  new Gson().toJson(tuser);
        String key = "YOUR_APP_KEY";
        // MD5 of gameId, device id, user JSON and key, joined in that order; a null device id
        // joins as the text "null".
        String sign = Encrypt.md5(SdkContext.gameId+getDeviceId()+user+key);
        // Kept in userSubscriptions so httpCancel can abandon a login still in flight.
        userSubscriptions.add(Http.api.syAuthToken( user, sign)
                .map(new Func1<Response<User>, User>() {
                    @Override
                    public User call(Response<User> userResponse) {
                        return Http.getData(userResponse);
                    }
                })
                .compose(RxUtils.<User>mainAsync())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        UserManager.this.user = user;
                        ZLog.d(UserManager.this.user.toString());
                        // type and paykey come from this call's arguments and overwrite whatever
                        // the server response carried.
                        UserManager.this.user.type = type;
                        UserManager.this.user.paykey = payToken;
                        userLoginSuccess(UserManager.this.user);
                    }
                }, error, complete));
    }

    private void userLoginSuccess(User user) {
        this.user = user;
        // Saves the login record before the game is told.
        SdkPrefs.saveLoginRecord(SdkContext.gameId, String.valueOf(user.openId));
        callBackGameClient(user);
    }

    /**
     * The game gets only userId, token and type; token is the accessToken of the user the server
     * returned.
     */
    private void callBackGameClient(User user) {
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("userId", user.userId);
        userMap.put("token", user.accessToken);
        userMap.put("type", user.type);
        SdkContext.callback.onLogin(userMap);
    }

    public void logout() {
        this.user = null;
        SdkContext.callback.onLogout(false);
    }

    public void changeAccount() {
        this.user = null;
        SdkContext.callback.onLogout(true);
    }

    public void httpCancel() {
        userSubscriptions.unsubscribe();
        userSubscriptions = new CompositeSubscription();
    }

    /**
     * Clears the user and reports ERROR_NOLOGIN with a message asking the player to log in again.
     */
    public void userTokenError() {
        this.user = null;
        SdkContext.callback.onError(Sdk.ERROR_NOLOGIN, "用户未登录或者登陆失效，请重新登陆");
    }

    public Active getActive() {
        if (SdkContext.activity == null) {
            return null;
        }
        return GameDb.ActiveDao.find(SdkContext.activity.getPackageName(), getLocId(), SdkContext.gameId);
    }

    /**
     * Uses the same package name, location id and game id key that getActive looks up, and needs
     * SdkContext.activity to be set.
     */
    public void save(RegActive active) {
        Active model = new Active();
        model.deviceId = active.deviceId;
        model.packageName = SdkContext.activity.getPackageName();
        model.locId = getLocId();
        model.gameId = SdkContext.gameId;
        GameDb.ActiveDao.save(model);
    }

}
