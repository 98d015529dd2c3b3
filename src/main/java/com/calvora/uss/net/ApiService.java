/*
 * Declares the server's HTTP endpoints for Retrofit, which ApiClient.getService() turns into an
 * implementation; every call returns an RxJava Observable. Each path begins with a slash, so it
 * resolves from the root of the base URL that ApiClient builds. Several operations come in
 * numbered variants on different service prefixes (uss, biz-scene, mg) with the same request and
 * response types, and the caller picks which one to use. The string constants hold paths that are
 * shared with the annotations.
 */
package com.calvora.uss.net;

import com.calvora.uss.database.user.User;
import com.calvora.uss.model.TokenBean;
import com.calvora.uss.net.response.ListResponse;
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
import com.calvora.uss.ui.message.model.CarTypeBean;
import com.calvora.uss.ui.message.model.ColorBean;
import com.calvora.uss.ui.message.model.ColorNewBean;
import com.calvora.uss.ui.message.model.DictionaryInfoRequest;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveRequest;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveResponse;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.ui.more.settings.account.model.ChangePasswordRequest;
import com.calvora.uss.ui.user.model.UserLoginRequest;
import com.calvora.uss.ui.user.model.VersionBean;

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

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so each of these paths is a
     * compile-time constant and can be used inside the annotations below.
     */
    public static String basePath = "/bserver/api/v1";
    public static String loginUrl = "/api/infra-uuv/v0.1/users/login";
    public static String userSaveUrl = "/api/uss/v1/ams/app/push/user/save";

    public static String userDeleteUrl = "/api/uss/v1/ams/app/push/user/delete";
    public static String updatePasswordUrl = "/api/infra-uuv/v0.1/users/{user_code}/update-password";
    public static String dictionaryItemUrl = "/api/uss/v1/ams/dictionary/item";
    public static String organizationsList1 = "/api/infra-uuv/v0.1/organizations/1/list";
    public static String organizationsList2 = "/api/infra-uuv/v0.1/organizations/2/list";
    public static String treePathUrl = "/api/infra-uuv/v0.1/organizations/tree/path";
    public static String typeEventUrl = "/api/uss/v1/egs/event/log/type/event";
    public static String controlStatusListUrl = "/api/uss/v1/egs/dev/control/status/list";
    //获取门禁控制设备
    public static String controlStatusUrl = "/api/uss/v1/egs/dev/control/status";
    //获取门禁控制设备
    public static String controlPageUrl = "/api/uss/v1/egs/dev/control/page";
    public static String eventLogPageUrl = "/api/uss/v1/egs/event/log/page";

    /**
     * As an interface field this flag is final, so it is always false and nothing can change it at
     * run time.
     */
    public static boolean isNewNet = false;

    public static String alarmPageUrl = "/api/biz-scene/v1/ams/record/page";

    public static String sysConfigAreaUrl = "/api/uss/v1/gis/sys_config/area";

    public static String illegalRecordUrl = "/api/uss/v1/ils/illegal/record";
    public static String personPageUrl = "/api/uss/v1/base/person/page";
    public static String listConditionUrl = "/api/mg/v1/object/manage/for-public/list/condition";
    public static String deviceInfoListUrl = "/api/uss/v1/ils/device/info/list";
    public static String dictAlarmTypeUrl = "/api/uss/v1/ils/illegal/dict/alarm_type";
    public static String dictChannelTypeUrl = "/api/uss/v1/ils/illegal/dict/channel_type";
    public static String MapMarksUrl = "/api/infra-udm/v0.1/channel/listChannelAndDevice";
    public static String alarmDetailUrl = "/api/uss/v1/ams/record/alarm/detail/{id}";

    public static String amsTypeUrl = "/api/uss/v1/ams/type/{type}";

    /**
     * Returns the raw body as a String, since ApiClient registers the scalars converter ahead of
     * Gson.
     */
    @GET("/api/esp/v1/info/device")
    Observable<String> getInfoDevice();

    @GET
    Observable<VersionBean> getServiceVersion(@Url String url, @Query("page_size") int page_size, @Query("page_num") int page_num);

    /**
     * Posts the login request as a JSON body and reads the reply into the User entity.
     */
    @POST(loginUrl)
    Observable<User> login(@Body UserLoginRequest request);

    /**
     * Same path and body as changeEntranceStatusV1; V2 and V3 send the same request to the mg
     * service paths.
     */
    @PUT(controlStatusListUrl)
    Observable<List<EntranceStatusResponse>> changeEntranceStatus(@Body EntranceStatusRequest request);

    @PUT(controlStatusListUrl)
    Observable<List<EntranceStatusResponse>> changeEntranceStatusV1(@Body EntranceStatusRequest request);

    @PUT("/api/mg/v2/egs/dev/control/status/list")
    Observable<List<EntranceStatusResponse>> changeEntranceStatusV2(@Body EntranceStatusRequest request);

    @PUT("/api/mg/v3/egs/control/door-status")
    Observable<List<EntranceStatusResponse>> changeEntranceStatusV3(@Body EntranceStatusRequest request);

    /**
     * GET form of the uss dictionary item path, with the item name in the query string;
     * getCarType3 posts a body to the same path.
     */
    @GET("/api/uss/v1/ams/dictionary/item")
    Observable<ColorBean> getColors(@Query("item") String item);

    @POST("/api/biz-scene/v1/ams/dictionary/item")
    Observable<CarTypeBean> getCarType(@Body DictionaryInfoRequest request);

    @POST("/api/uss/v1/ams/dictionary/item")
    Observable<CarTypeBean> getCarType3(@Body DictionaryInfoRequest request);

    @POST("/api/biz-scene/v1/alarm/dictionary/info/listByCode")
    Observable<CarTypeBean> getCarType2(@Body DictionaryInfoRequest request);

    /**
     * getCarType2 and this call share one endpoint and differ only in how Gson reads the reply: a
     * CarTypeBean or a map from key to colour list.
     */
    @POST("/api/biz-scene/v1/alarm/dictionary/info/listByCode")
    Observable<Map<String, List<ColorNewBean>>> getColorsNew(@Body DictionaryInfoRequest request);

    /**
     * Each entry of the header map becomes a request header; this call uses the biz-scene record
     * path and getMessageListNew uses the uss alarm path.
     */
    @POST("/api/biz-scene/v1/ams/record/page")
    Observable<MessageListResponse> getMessageList(@HeaderMap Map<String, String> headers, @Body AlarmListRequest alarmListRequest);

    @POST("/api/uss/v1/ams/record/alarm/page")
    Observable<MessageListResponse> getMessageListNew(@HeaderMap Map<String, String> headers, @Body AlarmListRequest alarmListRequest);

    /**
     * v1 and v2 variants of the same map code endpoint; the time argument is sent as a query
     * parameter.
     */
    @GET("/api/map/v1/common/app/code/map-0001")
    Observable<GServerInfoNewRsp> getGServerInfoResponse(@Query("time") String time);

    @GET("/api/map/v2/common/app/code/map-0001")
    Observable<GServerInfoNewRsp> getGServerInfoResponse2(@Query("time") String time);

    /**
     * Overloads getGServerInfoResponse by parameter type: this one takes headers and reads the uss
     * area config into a different response type.
     */
    @GET(sysConfigAreaUrl)
    Observable<GServerInfoResponse> getGServerInfoResponse(@HeaderMap Map<String, String> headers);

    /**
     * Sends the value named userId as the token query parameter, next to the catalog body.
     */
    @POST("/bserver/api/v1/app/collection/addCatalog")
    Observable<AddCateLogResponse> addCateLog(@Query("token") String userId, @Body AddCateLogRequest cateLogRequest);


    /**
     * Retrofit fills the {user_code} segment of updatePasswordUrl with userCode, URL-encoding it.
     */
    @PATCH(updatePasswordUrl)
    Observable<User> changePassword(@Path("user_code") String userCode, @Body ChangePasswordRequest changePasswordRequest);

    /**
     * Headers and query parameters both come from maps built by the caller; each entry becomes one
     * header or one query pair.
     */
    @GET(MapMarksUrl)
    Observable<MapMarksResponse> getMapMarks(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> mapMarksRequest);

    @GET(eventLogPageUrl)
    Observable<EntranceEventListResponse> getEntranceEventList(@QueryMap Map<String, String> eventListRequest);

    /**
     * V2 wraps the elements in the generic ListResponse instead of the page-specific response
     * type.
     */
    @GET("/api/mg/v2/egs/event/log/page")
    Observable<ListResponse<EntranceEventListResponse.ElementsBean>> getEntranceEventListV2(@QueryMap Map<String, String> eventListRequest);


    @GET(typeEventUrl)
    Observable<List<EntranceEventTypeResponse>> getEntranceEventType(@HeaderMap Map<String, String> headerRequest);

    /**
     * getEntranceArea uses the 2/list path and getEntranceDepartment the 1/list path, the same
     * strings held in organizationsList2 and organizationsList1.
     */
    @GET("/api/infra-uuv/v0.1/organizations/2/list")
    Observable<EntranceEventAreaResponse> getEntranceArea(@HeaderMap Map<String, String> headerRequest, @QueryMap Map<String, String> entranceEventRequest);

    @GET("/api/infra-uuv/v0.1/organizations/1/list")
    Observable<EntranceDepartmentResponse> getEntranceDepartment(@HeaderMap Map<String, String> headerRequest, @QueryMap Map<String, String> entranceEventRequest);

    /**
     * Both tree-path calls hit one endpoint and differ only in the element type Gson builds.
     */
    @GET(treePathUrl)
    Observable<List<EntranceDepartmentTreePathResponse>> getEntranceDepartmentTreePath(@HeaderMap Map<String, String> headerRequest, @QueryMap Map<String, String> entranceEventRequest);

    @GET(treePathUrl)
    Observable<List<EntranceEventAreaTreePathResponse>> getEntranceAreaTreePath(@HeaderMap Map<String, String> headerRequest, @QueryMap Map<String, String> entranceEventRequest);

    /**
     * getEntranceControlList, V1 and getEntranceControlList2 all query controlPageUrl; the first
     * reads the page-specific type, the other two the generic ListResponse.
     */
    @GET(controlPageUrl)
    Observable<EntranceControlListResponse> getEntranceControlList(@QueryMap Map<String, String> entranceEventRequest);

    @GET(controlPageUrl)
    Observable<ListResponse<EntranceControlListResponse.ElementsBean>> getEntranceControlListV1(@QueryMap Map<String, String> entranceEventRequest);

    @GET("/api/mg/v2/egs/dev/control/page")
    Observable<ListResponse<EntranceControlListResponse.ElementsBean>> getEntranceControlListV2(@QueryMap Map<String, String> entranceEventRequest);

    /**
     * V3 reads pages from the mg v3 guard path into the same element type.
     */
    @GET("/api/mg/v3/egs/guard/page")
    Observable<ListResponse<EntranceControlListResponse.ElementsBean>> getEntranceControlListV3(@QueryMap Map<String, String> entranceEventRequest);


    @GET(controlPageUrl)
    Observable<ListResponse<EntranceControlListResponse.ElementsBean>> getEntranceControlList2(@QueryMap Map<String, String> entranceEventRequest);

    /**
     * Query values are Integers here; Retrofit sends each in its string form.
     */
    @GET(controlStatusUrl)
    Observable<EntranceDoorStatusResponse> getDoorStatus(@QueryMap Map<String, Integer> entranceEventRequest);

    /**
     * getCodeChannels and the collection calls use the /bserver/api/v1 prefix that basePath also
     * holds, written out in each annotation.
     */
    @GET("/bserver/api/v1/device/code-channels")
    Observable<GetCodeChannelsResponse> getCodeChannels(@QueryMap Map<String, String> codeChannelsRequest);

    @GET("/bserver/api/v1/app/collection/getCollections")
    Observable<GetCollectionsResponse> getCollections(@QueryMap Map<String, String> collectionsRequest);

    /**
     * As in addCateLog, the token is sent as a query parameter rather than a header.
     */
    @POST("/bserver/api/v1/app/collection/optCollection")
    Observable<OptCollectionResponse> optCollection(@Query("token") String token, @Body OptCollectionRequest optCollectionRequest);

    /**
     * Posts a JSON filter and reads a generic page of PersonBean; getPersonListInfo is the
     * query-map form on the uss person path.
     */
    @POST("/api/mg/v1/object/manage/for-public/list/condition")
    Observable<PageDataBean<PersonBean>> getPersonListInfoNew(@Body PersonNewReq personNewReq);

    @GET("/api/uss/v1/base/person/page")
    Observable<PersonListResponse> getPersonListInfo(@QueryMap Map<String, String> personListRequest);

    @GET(illegalRecordUrl)
    Observable<IllegalEventListResponse> getIllegalEventList(@QueryMap Map<String, String> illegalEventRequest);

    @GET(deviceInfoListUrl)
    Observable<IllegalDeviceListResponse> getIllegalDeviceList(@QueryMap Map<String, String> deviceRequest);

    /**
     * The map is sent as request headers; V1 repeats this call and V2 uses the mg path.
     */
    @GET(dictAlarmTypeUrl)
    Observable<List<IllegalAlarmTypeResponse>> getIllegalAlarmType(@HeaderMap Map<String, String> alarmTypeRequest);

    @GET(dictAlarmTypeUrl)
    Observable<List<IllegalAlarmTypeResponse>> getIllegalAlarmTypeV1(@HeaderMap Map<String, String> alarmTypeRequest);

    @GET("/api/mg/v2/ils/illegal/dict/alarm_type")
    Observable<List<IllegalAlarmTypeResponse>> getIllegalAlarmTypeV2(@HeaderMap Map<String, String> alarmTypeRequest);

    @GET(dictChannelTypeUrl)
    Observable<List<IllegalChannelTypeResponse>> getIllegalChannelType(@HeaderMap Map<String, String> channelTypeRequest);

    /**
     * {id} is filled from the id argument; getAlarmInfo1 reads the same response type from the uss
     * path in alarmDetailUrl.
     */
    @GET("/api/biz-scene/v1/ams/record/alarm/detail/{id}")
    Observable<MessageListResponse.Elements> getAlarmInfo(@Path("id") String id);

    @GET(alarmDetailUrl)
    Observable<MessageListResponse.Elements> getAlarmInfo1(@Path("id") String id);

    /**
     * The type argument fills the path segment of amsTypeUrl; getAlarmSubType1 uses the biz-scene
     * path, and getAlarmSubTypeNew sends its value as the sourceType query parameter.
     */
    @GET(amsTypeUrl)
    Observable<List<AlarmSubTypeResponse>> getAlarmSubType3(@Path("type") String type);

    @GET("/api/biz-scene/v1/ams/type/{type}")
    Observable<List<AlarmSubTypeResponse>> getAlarmSubType1(@Path("type") String type);

    @GET("/api/biz-scene/v1/alarm/type/config/sourceType")
    Observable<List<AlarmSubTypeResponse>> getAlarmSubTypeNew(@Query("sourceType") String protocol);

    /**
     * As with getServiceVersion, the address comes entirely from the caller; the request is posted
     * as JSON.
     */
    @POST
    Observable<ModuleQueryResponse> getLicenseDetail(@Url String url, @Body ModuleQueryRequest request);

    /**
     * Save and delete each have three variants on the uss and biz-scene paths, all with the same
     * request and response types.
     */
    @POST(userSaveUrl)
    Observable<GetuiUserIdSaveResponse> saveGetuiUidV1(@Body GetuiUserIdSaveRequest getuiUserIdSaveRequest);

    @POST("/api/biz-scene/v1/ams/app/push/user/save")
    Observable<GetuiUserIdSaveResponse> saveGetuiUidV2(@Body GetuiUserIdSaveRequest getuiUserIdSaveRequest);

    @POST("/api/biz-scene/v1/alarm/app/push/user/save")
    Observable<GetuiUserIdSaveResponse> saveGetuiUidV3(@Body GetuiUserIdSaveRequest getuiUserIdSaveRequest);

    @POST(userDeleteUrl)
    Observable<GetuiUserIdSaveResponse> deleteGetuiUidV1(@Body GetuiUserIdSaveRequest getuiUserIdSaveRequest);

    @POST("/api/biz-scene/v1/alarm/app/push/user/delete")
    Observable<GetuiUserIdSaveResponse> deleteGetuiUidV2(@Body GetuiUserIdSaveRequest getuiUserIdSaveRequest);

    @POST("/api/biz-scene/v1/ams/app/push/user/delete")
    Observable<GetuiUserIdSaveResponse> deleteGetuiUidV3(@Body GetuiUserIdSaveRequest getuiUserIdSaveRequest);

    @FormUrlEncoded
    @POST("/sso/oauth2.0/accessToken")
    Observable<TokenBean> getToken(@Field("grant_type") String grantType,
                                   @Field("client_id") String clientId,
                                   @Field("client_secret") String clientSecret,
                                   @Field("format") String format);

    /**
     * Same token endpoint as getToken with an extra refresh_token field; the caller chooses the
     * grant type value.
     */
    @FormUrlEncoded
    @POST("/sso/oauth2.0/accessToken")
    Observable<TokenBean> refreshToken(@Field("grant_type") String grantType,
                                       @Field("client_id") String clientId,
                                       @Field("client_secret") String clientSecret,
                                       @Field("format") String format,
                                       @Field("refresh_token") String refreshToken);
}
