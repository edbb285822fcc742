// Backend stand-in: the endpoints of the start chain and of what MainActivity and its first tabs
// ask at start. Version info, the start ad and the home pop-up (one banner of a name), banner
// lists, platform settings, the user's profile and its changes, the IM login, the live-stream
// permission, the register points, the push device and the unread notice count.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.V2;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class StartApi {

    /** The profile keys PATCH /customers changes (sent by IdentityChoice, Signature, PersonalMsg). */
    private static final List<String> PATCHABLE = Arrays.asList("job", "sign", "portrait");

    private StartApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // GET_VERSIONINFO: GET ?deviceType=android -> bean/VersionBean.
        server.on("GET", V2 + "/version", false, call -> {
            JSONObject v = state.versions.getJSONObject(call.str("deviceType"));
            if (v == null) {
                return fail(1, "不支持的设备类型");
            }
            return ok(BackendState.copy(v));
        });

        // DAY_IMAGE (and GET_BANNERS1): GET ?bannerName=StartPage|HomeAd -> the first banner of
        // that name as bean/ImageBannerM, or {} when there is none.
        server.on("GET", "/api/banner/listsV2", false, call -> {
            List<JSONObject> list = state.banners(call.str("bannerName"));
            JSONObject result = new JSONObject(true);
            if (!list.isEmpty()) {
                JSONObject b = list.get(0);
                result.put("thumb", b.getString("thumb"));
                result.put("target_type", b.getIntValue("target_type"));
                result.put("target_id", server.url(b.getString("target_id")));
            }
            return ok(result);
        });

        // GET_BANNERS: GET ?bannerName=HomeBanner|ProductBanner and GET_BANNER: GET
        // ?deviceType=2&bannerName=ActivityBanner -> [bean/PictureResBean].
        BackendServer.Endpoint pictures = call -> {
            JSONArray result = new JSONArray();
            for (JSONObject b : state.banners(call.str("bannerName"))) {
                JSONObject p = new JSONObject(true);
                p.put("thumb", b.getString("thumb"));
                p.put("target_type", b.getString("target_type"));
                p.put("target_id", server.url(b.getString("target_id")));
                result.add(p);
            }
            return ok(result);
        };
        server.on("GET", "/api/banner/listsV3", false, pictures);
        server.on("GET", "/api/banner/lists", false, pictures);

        // SYSTEM_DATA: POST JSON {} -> bean/SystemM, the member levels' page URLs whole.
        server.on("POST", "/api/user/sysParam", false, call -> {
            JSONObject system = BackendState.copy(state.system);
            for (Object level : system.getJSONArray("member_level")) {
                ((JSONObject) level).put("url", server.url(((JSONObject) level).getString("url")));
            }
            return ok(system);
        });

        // USER_INFO: POST JSON {} -> bean/UserInfoM of the token's user.
        server.on("POST", "/api/user/user_info", true, call -> ok(server.profile(call.account)));

        // FILL_PERSONAL_MESSAGE: PATCH JSON with some of {job, sign, portrait (an uploaded path)}.
        server.on("PATCH", V2 + "/customers", true, call -> {
            int changed = 0;
            for (String key : PATCHABLE) {
                if (call.has(key)) {
                    call.account.profile.put(key, key.equals("portrait") ? MineApi.pictureUrl(call.str(key)) : call.str(key));
                    changed++;
                }
            }
            if (changed == 0) {
                return fail(1, "没有要修改的内容");
            }
            return ok();
        });

        // GET_USER_IM_SIGN: GET -> bean/UserImSignBean; the sign is computed from the IM app id,
        // the identifier and the IM secret of the data file.
        server.on("GET", "/api/live/sign", true, call -> {
            JSONObject im = state.data.getJSONObject("im");
            String identifier = "u" + call.account.id();
            String name = call.account.profile.getString("name");
            JSONObject result = new JSONObject(true);
            result.put("identifier", identifier);
            result.put("nick", name == null || name.isEmpty() ? call.account.phone() : name);
            result.put("sign", BackendState.sha256(im.getString("sdkAppId") + ":" + identifier + ":" + im.getString("secret")));
            return ok(result);
        });

        // GET_LIVE_AUTH: GET -> {live_auth}: "0" lets the user create live shows (experts only).
        server.on("GET", "/api/live/live_auth", true, call -> {
            JSONObject result = new JSONObject(true);
            result.put("live_auth", call.account.profile.getIntValue("is_expert") != 0 ? "0" : "1");
            return ok(result);
        });

        // ADD_REGSCORE: POST JSON {} -> the register points, once per user.
        server.on("POST", "/api/user/addRegScore", true, call -> {
            BackendState.Account a = call.account;
            if (a.regScoreGiven) {
                return fail(1, "注册积分已领取");
            }
            int score = state.data.getJSONObject("rules").getIntValue("registerScore");
            a.profile.put("current_score", a.profile.getIntValue("current_score") + score);
            a.regScoreGiven = true;
            JSONObject result = new JSONObject(true);
            result.put("score", score);
            result.put("current_score", a.profile.getIntValue("current_score"));
            return ok(result);
        });

        // SEND_DEVICE_MSG: POST JSON {token: push registration id, platform}.
        server.on("POST", V2 + "/notice/devices", true, call -> {
            String deviceToken = call.str("token");
            if (deviceToken.isEmpty()) {
                return fail(1, "设备号不能为空");
            }
            call.account.deviceToken = deviceToken;
            call.account.devicePlatform = call.integer("platform");
            return ok();
        });

        // GET_MESSAGES_VIP_COUNT: GET ?type=2&read=0 -> {count} of the notices of that type the
        // user has (read=1) or has not (read=0) read and not deleted; a missing filter counts them all.
        server.on("GET", V2 + "/notice/messages/count", true, call -> {
            Integer type = call.integer("type");
            Integer read = call.integer("read");
            int count = 0;
            for (Object o : state.messages) {
                JSONObject m = (JSONObject) o;
                if (type != null && m.getIntValue("type") != type || call.account.deletedMessages.contains(m.getIntValue("id"))) {
                    continue;
                }
                boolean isRead = call.account.readMessages.contains(m.getIntValue("id"));
                if (read != null && isRead != (read == 1)) {
                    continue;
                }
                count++;
            }
            JSONObject result = new JSONObject(true);
            result.put("count", count);
            return ok(result);
        });
    }
}
