/*
 * Stand-in gateway calls of the SDK's verification wizard and H5 pages, for LoanGateway (see its
 * top comment): the real-name step (auth/userinfo), the ID photos (auth/photos, then
 * auth/verifyphotos against the files on the upload host), the basic info (auth/bindstatus,
 * auth/optionalinfo, auth/basicinfo), the reverse geocoder side host ("geocoder": the nearest of
 * a few city centres), and the H5 side: the school list (h5/schools) and the flow page
 * (side host h5/flow.html; on the gateway's host as h5/raiselimit and h5/otherfeature), which
 * saves the operator's auth page (side host h5/operator.html) as authUrl.
 * What they keep in user.data: "realName", "idNumber", "photos"
 * (front and hand-held URLs), "photoStatus", "faceAuthStatus" (1 = done), "manualAuth" (2 once
 * the application is complete: in review), "email", "education", "marriage", "provinceId",
 * "cityId", "mobileAuth" (Boolean, operator auth done).
 */
package stub.loan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stub.loan.LoanGateway.fail;
import static stub.loan.LoanGateway.map;
import static stub.loan.LoanGateway.ok;

public class InfoEndpoints implements LoanGateway.Endpoints {

    /** {province, city, latitude, longitude}: the centres the geocoder knows. */
    static final Object[][] CITIES = {
            {"北京市", "北京市", 39.90, 116.40}, {"天津市", "天津市", 39.13, 117.20}, {"上海市", "上海市", 31.23, 121.47},
            {"重庆市", "重庆市", 29.56, 106.55}, {"广东省", "广州市", 23.13, 113.26}, {"广东省", "深圳市", 22.54, 114.06},
            {"浙江省", "杭州市", 30.27, 120.15}, {"浙江省", "宁波市", 29.87, 121.54}, {"江苏省", "南京市", 32.06, 118.80},
            {"江苏省", "苏州市", 31.30, 120.58}, {"四川省", "成都市", 30.57, 104.07}, {"湖北省", "武汉市", 30.59, 114.31},
            {"陕西省", "西安市", 34.34, 108.94}, {"湖南省", "长沙市", 28.23, 112.94}, {"河南省", "郑州市", 34.75, 113.63},
            {"辽宁省", "沈阳市", 41.81, 123.43}, {"黑龙江省", "哈尔滨市", 45.80, 126.53}, {"云南省", "昆明市", 25.04, 102.71},
            {"福建省", "厦门市", 24.48, 118.09}, {"山东省", "青岛市", 36.07, 120.38}, {"内蒙古自治区", "呼和浩特市", 40.84, 111.75}};

    static final List<String> SCHOOLS = Collections.unmodifiableList(Arrays.asList(
            "北京大学", "北京理工大学", "北京师范大学", "清华大学", "复旦大学", "上海交通大学", "浙江大学", "南京大学",
            "武汉大学", "华中科技大学", "中山大学", "四川大学", "西安交通大学", "厦门大学", "山东大学", "湖南大学"));

    @Override
    public void register(LoanGateway gw) {
        gw.esb("auth/userinfo", true, call -> {
            String name = call.str("RealName").trim();
            String id = call.str("IdNumber").toUpperCase();
            if (!name.matches("^[\\u4e00-\\u9fa5·]{2,20}$")) {
                return fail(1, "请输入正确的真实姓名");
            }
            if (!HomeEndpoints.validIdNumber(id)) {
                return fail(2, "身份证号码有误");
            }
            call.user.data.put("realName", name);
            call.user.data.put("idNumber", id);
            return map("Result", 0, "ResultMessage", "实名认证成功");
        });

        gw.esb("auth/photos", true, call -> {
            String front = null, held = null;
            try {
                JSONArray photos = JSON.parseArray(new String(Base64.getDecoder().decode(call.str("PhotoInfo")), StandardCharsets.UTF_8));
                for (int i = 0; i < photos.size(); i++) {
                    JSONObject p = photos.getJSONObject(i);
                    if ("1".equals(p.getString("imgType"))) {
                        front = p.getString("url");
                    } else if ("3".equals(p.getString("imgType"))) {
                        held = p.getString("url");
                    }
                }
            } catch (Exception e) {
                return fail(1, "照片信息有误");
            }
            if (!stored(gw, front) || !stored(gw, held)) {
                return fail(2, "照片未上传，请重新拍摄");
            }
            call.user.data.put("photos", map("front", front, "held", held));
            call.user.data.put("photoStatus", 1);
            return ok(null);
        });

        gw.esb("auth/verifyphotos", true, call -> {
            Object photos = call.user.data.get("photos");
            String target = call.str("TargetUrl");
            if (!(photos instanceof Map) || !target.equals(((Map<?, ?>) photos).get("held")) || !stored(gw, target)) {
                return fail(1, "肖像认证未通过");
            }
            call.user.data.put("faceAuthStatus", 1);
            return ok(null);
        });

        gw.esb("auth/bindstatus", true, call -> ok(Collections.singletonList(map("used_status", "1",
                "bind_status", Boolean.TRUE.equals(call.user.data.get("mobileAuth")) ? "1" : "0"))));
        gw.esb("auth/optionalinfo", true, call -> ok(null));

        gw.esb("auth/basicinfo", true, call -> {
            int province = number(call.str("ProvinceId"));
            int city = number(call.str("CityId"));
            if (!call.str("Email").matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
                return fail(1, "邮箱格式不正确");
            }
            if (!call.str("Education").matches("^[1-6]$") || !call.str("Marriage").matches("^[125]$")) {
                return fail(2, "请选择学历和婚姻状况");
            }
            // the shipped region data numbers a city provinceId * 100 + n
            if (province <= 0 || city / 100 != province) {
                return fail(3, "请选择所在地区");
            }
            Map<String, Object> d = call.user.data;
            d.put("email", call.str("Email"));
            d.put("education", call.str("Education"));
            d.put("marriage", call.str("Marriage"));
            d.put("provinceId", province);
            d.put("cityId", city);
            if (((Number) d.getOrDefault("manualAuth", 0)).intValue() != 5) {
                d.put("manualAuth", 2);
            }
            return ok(null);
        });

        gw.side("geocoder", ex -> {
            String query = String.valueOf(ex.getRequestURI().getRawQuery());
            Object[] best = null;
            try {
                String location = java.net.URLDecoder.decode(query.replaceAll(".*location=([^&]*).*", "$1"), "UTF-8");
                double lat = Double.parseDouble(location.split(",")[0]);
                double lng = Double.parseDouble(location.split(",")[1]);
                double bestDistance = 1.5 * 1.5;
                for (Object[] c : CITIES) {
                    double d = Math.pow(lat - (Double) c[2], 2) + Math.pow(lng - (Double) c[3], 2);
                    if (d < bestDistance) {
                        best = c;
                        bestDistance = d;
                    }
                }
            } catch (Exception ignored) {
            }
            LoanGateway.send(ex, 200, JSON.toJSONString(best == null ? map("status", "NO_RESULT")
                    : map("status", "OK", "result", map("addressComponent", map("province", best[0], "city", best[1])))));
        });

        gw.esb("h5/schools", true, call -> ok(SCHOOLS));
        HttpHandler flow = ex -> html(ex, FLOW_PAGE.replace("OPERATOR_URL", gw.sideUrl("h5/operator.html")));
        gw.side("h5/flow.html", flow);
        gw.page("h5/raiselimit", flow);
        gw.page("h5/otherfeature", flow);
        gw.side("h5/operator.html", ex -> html(ex, OPERATOR_PAGE));
    }

    private static void html(HttpExchange ex, String html) throws java.io.IOException {
        byte[] page = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        ex.getResponseBody().write(page);
        ex.close();
    }

    private static boolean stored(LoanGateway gw, String url) {
        return url != null && !url.isEmpty() && gw.file(url) != null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The H5 flow: each button asks the app for a step; what the pickers chose comes back in DataStorage. */
    static final String FLOW_PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>完善学籍信息</title>"
            + "<meta name='viewport' content='width=device-width'></head><body>"
            + "<p>学校：<span id='s'></span></p><p>学校所在地：<span id='a'></span></p>"
            + "<button onclick=\"Step.next('choose_school_name')\">选择学校</button>"
            + "<button onclick=\"Step.next('choose_school_area')\">选择地区</button>"
            + "<button onclick=\"Step.next('qq_auth')\">QQ认证</button>"
            + "<button onclick=\"Step.next('bankCard')\">绑定银行卡</button>"
            + "<button onclick=\"DataStorage.save('authUrl','OPERATOR_URL');Step.next('ThirdPartyUrl')\">运营商认证</button>"
            + "<button onclick=\"Step.next('login')\">重新登录</button>"
            + "<script>function show(){document.getElementById('s').textContent=DataStorage.get('school_name');"
            + "document.getElementById('a').textContent=DataStorage.get('school_area');}"
            + "window.onPageResume=show;show();</script></body></html>";

    /** The operator's auth page, a third party's. */
    static final String OPERATOR_PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>手机运营商认证</title>"
            + "</head><body><p>手机运营商认证</p></body></html>";
}
