/*
 * Declares the app's back-end HTTP calls as a Retrofit interface. Retrofit turns each abstract
 * method into a request: the method annotation gives the verb and path, and the parameter
 * annotations give the headers, query string, form fields or serialized body. The decoded reply
 * comes back through an RxJava Observable, and no request is sent until that Observable is
 * subscribed. Paths are kept as string constants, which annotation values accept because they are
 * compile-time constants. Several calls share one path and differ only in the type the reply is
 * decoded into. The entrance and illegal-event calls take their headers and query parameters as
 * maps the caller builds.
 */
package com.calvora.uss.net;

import com.calvora.uss.database.user.User;
import com.calvora.uss.model.TokenBean;
import com.calvora.uss.ui.common.model.AddCateLogRequest;
import com.calvora.uss.ui.common.model.AddCateLogResponse;
import com.calvora.uss.ui.common.model.GetCodeChannelsResponse;
import com.calvora.uss.ui.common.model.GetCollectionsResponse;
import com.calvora.uss.ui.common.model.ModuleQueryRequest;
import com.calvora.uss.ui.common.model.ModuleQueryResponse;
import com.calvora.uss.ui.common.model.OptCollectionRequest;
import com.calvora.uss.ui.common.model.OptCollectionResponse;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentResponse;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceDoorStatusResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventAreaResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventAreaTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventListResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventTypeResponse;
import com.calvora.uss.ui.entrance.model.EntranceStatusRequest;
import com.calvora.uss.ui.entrance.model.EntranceStatusResponse;
import com.calvora.uss.ui.illegal.model.IllegalAlarmTypeResponse;
import com.calvora.uss.ui.illegal.model.IllegalChannelTypeResponse;
import com.calvora.uss.ui.illegal.model.IllegalDeviceListResponse;
import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;
import com.calvora.uss.ui.illegal.model.PageDataBean;
import com.calvora.uss.ui.illegal.model.PersonBean;
import com.calvora.uss.ui.illegal.model.PersonListResponse;
import com.calvora.uss.ui.illegal.model.PersonNewReq;
import com.calvora.uss.ui.map.model.GServerInfoNewRsp;
import com.calvora.uss.ui.map.model.GServerInfoResponse;
import com.calvora.uss.ui.map.model.MapMarksResponse;
import com.calvora.uss.ui.message.model.AlarmListRequest;
import com.calvora.uss.ui.message.model.AlarmSubTypeResponse;
import com.calvora.uss.ui.message.model.ColorBean;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveRequest;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveResponse;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.ui.more.settings.account.model.ChangePasswordRequest;
import com.calvora.uss.ui.user.model.UserLoginRequest;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every field here is implicitly public, static and final, which is what lets annotations below
 * use them as values. Each path starts with '/', so Retrofit resolves it from the host root of the
 * base URL and drops any path segment the base URL itself carries.
 */
public interface ApiService2 {
    boolean isNewNet = true;
    /**
     * Not a full path but a prefix, joined with '+' inside the getCodeChannels, getCollections,
     * addCateLog and optCollection annotations. For example, basePath + "/device/code-channels"
     * yields /bserver/api/v1/device/code-channels, and the joined string is still a compile-time
     * constant.
     */
    String basePath = "/bserver/api/v1";
    /**
     * Read with GET by getMapMarks, which takes both its headers and its query parameters as maps.
     */
    String MapMarksUrl = "/api/bss/v1/udm/channel/list-with-device";
    /**
     * Target of login, whose UserLoginRequest is sent as the body and whose reply is decoded into
     * a User.
     */
    String loginUrl = "/api/bss/v1/uuv/users/login";
    String controlPageUrl = "/api/mg/v2/egs/dev/control/page";
    /**
     * Queried by getDoorStatus with a query map of Integer values, each turned into its string
     * form by Retrofit.
     */
    String controlStatusUrl = "/api/mg/v2/egs/dev/control/status";
    /**
     * Used with PUT by changeEntranceStatus; the reply is decoded as a list with one
     * EntranceStatusResponse element per entry.
     */
    String controlStatusListUrl = "/api/mg/v2/egs/dev/control/status/list";
    /**
     * Shared by getEntranceAreaTreePath and getEntranceDepartmentTreePath. Both send a header map
     * and a query map, and only the element type of the decoded list differs.
     */
    String treePathUrl = "/api/bss/v1/uuv/organizations/tree/path";
    /**
     * Read by getEntranceDepartment, while organizationsList2 is read by getEntranceArea; both
     * pass a header map and a query map.
     */
    String organizationsList1 = "/api/bss/v1/uuv/organizations/1/list";
    String organizationsList2 = "/api/bss/v1/uuv/organizations/2/list";
    String eventLogPageUrl = "/api/mg/v2/egs/event/log/page";
    String typeEventUrl = "/api/mg/v2/egs/event/log/type/event";
    /**
     * Read by getIllegalEventList; the paging and filter keys travel only in the caller's query
     * map.
     */
    String illegalRecordUrl = "/api/mg/v2/ils/illegal/record";
    String dictChannelTypeUrl = "/api/mg/v2/ils/illegal/dict/channel_type";
    String dictAlarmTypeUrl = "/api/mg/v2/ils/illegal/dict/alarm_type";
    String deviceInfoListUrl = "/api/mg/v2/ils/device/info/list";
    String sysConfigAreaUrl = "/api/mg/v2/gis/sys_config/area";
    String personPageUrl = "/api/mg/v2/base/person/page";
    /**
     * POSTed to by getPersonListInfoNew, which sends a PersonNewReq body instead of the query map
     * used by getPersonListInfo on personPageUrl.
     */
    String listConditionUrl = "/api/mg/v2/object/manage/for-public/list/condition";
    /**
     * Used by getMessageList as a POST carrying both a header map and an AlarmListRequest body.
     */
    String alarmPageUrl = "/api/biz-scene/v1/ams/alarm/vms/alarm/page";
    String alarmDetailUrl = "/api/mg/v2/ams/record/alarm/detail/{id}";
    /**
     * {type} is filled from getAlarmSubType's argument. Retrofit rejects a null path value, so the
     * caller must always supply one.
     */
    String amsTypeUrl = "/api/mg/v2/ams/type/{type}";
    /**
     * Read by getColors, whose single argument is sent as the query pair item=<value>.
     */
    String dictionaryItemUrl = "/api/mg/v2/ams/dictionary/item";
    /**
     * Used by saveGetuiUid, and userDeleteUrl by deleteGetuiUid. Both POST the same
     * GetuiUserIdSaveRequest type and decode the same response type.
     */
    String userSaveUrl = "/api/mg/v2/ams/app/push/user/save";
    String updatePasswordUrl = "/api/bss/v1/uuv/users/{user_code}/update-password";
    String userDeleteUrl = "/api/mg/v2/ams/app/push/user/delete";

    /**
     * 修改门禁状态，输入为一个列表
     */
    @PUT(controlStatusListUrl)
    Observable<List<EntranceStatusResponse>> changeEntranceStatus(@Body EntranceStatusRequest request);

    /**
     * 登录用户修改所属账号密码
     */
    @PATCH(updatePasswordUrl)
    Observable<User> changePassword(@Path("user_code") String userCode, @Body ChangePasswordRequest request);

    /**
     * 删除个推信息
     */
    @POST(userDeleteUrl)
    Observable<GetuiUserIdSaveResponse> deleteGetuiUid(@Body GetuiUserIdSaveRequest request);

    /**
     * 获取告警详情信息
     */
    @GET(alarmDetailUrl)
    Observable<MessageListResponse.Elements> getAlarmInfo(@Path("id") String id);

    /**
     * 获取告警子类型
     */
    @GET(amsTypeUrl)
    Observable<List<AlarmSubTypeResponse>> getAlarmSubType(@Path("type") String type);

    /**
     * 获取编码通道
     */
    @GET(basePath + "/device/code-channels")
    Observable<GetCodeChannelsResponse> getCodeChannels(@QueryMap Map<String, String> params);

    /**
     * 收藏编目列表
     */
    @GET(basePath + "/app/collection/getCollections")
    Observable<GetCollectionsResponse> getCollections(@QueryMap Map<String, String> params);

    /**
     * 获取所有颜色
     */
    @GET(dictionaryItemUrl)
    Observable<ColorBean> getColors(@Query("item") String item);

    /**
     * 门禁状态查询
     */
    @GET(controlStatusUrl)
    Observable<EntranceDoorStatusResponse> getDoorStatus(@QueryMap Map<String, Integer> code);

    /**
     * 根据用户所属区域，获取门禁事件监控地图
     */
    @GET(organizationsList2)
    Observable<EntranceEventAreaResponse> getEntranceArea(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> code);

    /**
     * 根据主体id、所属系统编号、主体类型code，查询主体所有层级路径
     */
    @GET(treePathUrl)
    Observable<List<EntranceEventAreaTreePathResponse>> getEntranceAreaTreePath(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> param);

    /**
     * 门禁列表
     */
    @GET(controlPageUrl)
    Observable<EntranceControlListResponse> getEntranceControlList(@QueryMap Map<String, String> code);

    /**
     * 获取部门组织列表
     */
    @GET(organizationsList1)
    Observable<EntranceDepartmentResponse> getEntranceDepartment(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> code);

    /**
     * 根据主体id、所属系统编号、主体类型code，查询主体所有层级路径
     */
    @GET(treePathUrl)
    Observable<List<EntranceDepartmentTreePathResponse>> getEntranceDepartmentTreePath(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> param);

    /**
     * 获取门禁事件列表
     */
    @GET(eventLogPageUrl)
    Observable<EntranceEventListResponse> getEntranceEventList(@QueryMap Map<String, String> params);

    /**
     * 获取门禁通行事件类型
     */
    @GET(typeEventUrl)
    Observable<List<EntranceEventTypeResponse>> getEntranceEventType(@HeaderMap Map<String, String> header);

    /**
     * 获取GIS信息
     */
    @GET("/api/map/v1/common/app/code/map-0001")
    Observable<GServerInfoNewRsp> getGServerInfoResponse(@Query("time") String time);

    /**
     * 获取GIS信息
     */
    @GET(sysConfigAreaUrl)
    Observable<GServerInfoResponse> getGServerInfoResponse(@HeaderMap Map<String, String> header);

    /**
     * 获取车辆或人员事件上报类型
     */
    @GET(dictAlarmTypeUrl)
    Observable<List<IllegalAlarmTypeResponse>> getIllegalAlarmType(@HeaderMap Map<String, String> header);

    /**
     * 获取车辆或人员事件通道类型
     */
    @GET(dictChannelTypeUrl)
    Observable<List<IllegalChannelTypeResponse>> getIllegalChannelType(@HeaderMap Map<String, String> header);

    /**
     * 车辆或人员事件设备al_type=1 为车辆,2 为人员
     */
    @GET(deviceInfoListUrl)
    Observable<IllegalDeviceListResponse> getIllegalDeviceList(@QueryMap Map<String, String> params);

    /**
     * 驾驶行为事件上报记录
     */
    @GET(illegalRecordUrl)
    Observable<IllegalEventListResponse> getIllegalEventList(@QueryMap Map<String, String> param);

    /**
     * Sends a GET with no parameters and emits the reply body as a String. The Retrofit instance
     * therefore needs a converter able to produce a String from the body.
     */
    @GET("/api/esp/v1/info/device")
    Observable<String> getInfoDevice();

    @POST
    Observable<ModuleQueryResponse> getLicenseDetail(@Url String url, @Body ModuleQueryRequest request);

    /**
     * Each map entry becomes one header or one query pair, so an empty map adds nothing. A null
     * map, or a null key or value, makes Retrofit reject the call.
     */
    @GET(MapMarksUrl)
    Observable<MapMarksResponse> getMapMarks(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> code);

    /**
     * 获取消息列表
     */
    @POST(alarmPageUrl)
    Observable<MessageListResponse> getMessageList(@HeaderMap Map<String, String> header, @Body AlarmListRequest request);

    /**
     * 获取人员信息列表
     */
    @GET(personPageUrl)
    Observable<PersonListResponse> getPersonListInfo(@QueryMap Map<String, String> params);

    /**
     * 获取人员信息列表 新接口
     */
    @POST(listConditionUrl)
    Observable<PageDataBean<PersonBean>> getPersonListInfoNew(@Body PersonNewReq params);

    /**
     * Sent as a form POST, so all four arguments travel in the body, not the URL. The path sits
     * outside every prefix constant above.
     */
    @FormUrlEncoded
    @POST("/sso/oauth2.0/accessToken")
    Observable<TokenBean> getToken(@Field("grant_type") String grantType,
                                   @Field("client_id") String clientId,
                                   @Field("client_secret") String clientSecret,
                                   @Field("format") String format);

    /**
     * 登录
     */
    @POST(loginUrl)
    Observable<User> login(@Body UserLoginRequest request);

    /**
     * 添加收藏编目
     */
    @POST(basePath + "/app/collection/addCatalog")
    Observable<AddCateLogResponse> addCateLog(@Query("token") String token, @Body AddCateLogRequest params);

    /**
     * 编目收藏操作
     */
    @POST(basePath + "/app/collection/optCollection")
    Observable<OptCollectionResponse> optCollection(@Query("token") String token, @Body OptCollectionRequest params);

    /**
     * 保存个推信息
     */
    @POST(userSaveUrl)
    Observable<GetuiUserIdSaveResponse> saveGetuiUid(@Body GetuiUserIdSaveRequest request);

}
