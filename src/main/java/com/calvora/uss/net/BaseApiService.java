/*
 * Declares a method for each call of ApiService2, with the same name, return type and parameter
 * types, but with no HTTP verb or path on any method. Callers can be written against these calls
 * while the request details stay in ApiService2. The parameter annotations are carried over
 * unchanged, except in login and addCateLog, whose parameters have none. Results are delivered
 * through RxJava Observables in every case.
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
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BaseApiService {
    /**
     * 修改门禁状态，输入为一个列表
     */
    Observable<List<EntranceStatusResponse>> changeEntranceStatus(@Body EntranceStatusRequest request);

    /**
     * 登录用户修改所属账号密码
     */
    Observable<User> changePassword(@Path("user_code") String userCode, @Body ChangePasswordRequest request);

    /**
     * 删除个推信息
     */
    Observable<GetuiUserIdSaveResponse> deleteGetuiUid(@Body GetuiUserIdSaveRequest request);

    /**
     * 获取告警详情信息
     */
    Observable<MessageListResponse.Elements> getAlarmInfo(@Path("id") String id);

    /**
     * 获取告警子类型
     */
    Observable<List<AlarmSubTypeResponse>> getAlarmSubType(@Path("type") String type);

    /**
     * 获取编码通道
     */
    Observable<GetCodeChannelsResponse> getCodeChannels(@QueryMap Map<String, String> params);

    /**
     * 收藏编目列表
     */
    Observable<GetCollectionsResponse> getCollections(@QueryMap Map<String, String> params);

    /**
     * 获取所有颜色
     */
    Observable<ColorBean> getColors(@Query("item") String item);

    /**
     * 门禁状态查询
     */
    Observable<EntranceDoorStatusResponse> getDoorStatus(@QueryMap Map<String, Integer> code);

    /**
     * 根据用户所属区域，获取门禁事件监控地图
     */
    Observable<EntranceEventAreaResponse> getEntranceArea(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> code);

    /**
     * 根据主体id、所属系统编号、主体类型code，查询主体所有层级路径
     */
    Observable<List<EntranceEventAreaTreePathResponse>> getEntranceAreaTreePath(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> param);

    /**
     * 门禁列表
     */
    Observable<EntranceControlListResponse> getEntranceControlList(@QueryMap Map<String, String> code);

    /**
     * 获取部门组织列表
     */
    Observable<EntranceDepartmentResponse> getEntranceDepartment(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> code);

    /**
     * 根据主体id、所属系统编号、主体类型code，查询主体所有层级路径
     */
    Observable<List<EntranceDepartmentTreePathResponse>> getEntranceDepartmentTreePath(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> param);

    /**
     * 获取门禁事件列表
     */
    Observable<EntranceEventListResponse> getEntranceEventList(@QueryMap Map<String, String> params);

    /**
     * 获取门禁通行事件类型
     */
    Observable<List<EntranceEventTypeResponse>> getEntranceEventType(@HeaderMap Map<String, String> header);

    /**
     * 获取GIS信息
     */
    Observable<GServerInfoNewRsp> getGServerInfoResponse(@Query("time") String time);

    /**
     * 获取GIS信息
     */
    Observable<GServerInfoResponse> getGServerInfoResponse(@HeaderMap Map<String, String> header);

    /**
     * 获取车辆或人员事件上报类型
     */
    Observable<List<IllegalAlarmTypeResponse>> getIllegalAlarmType(@HeaderMap Map<String, String> header);

    /**
     * 获取车辆或人员事件通道类型
     */
    Observable<List<IllegalChannelTypeResponse>> getIllegalChannelType(@HeaderMap Map<String, String> header);

    /**
     * 车辆或人员事件设备al_type=1 为车辆,2 为人员
     */
    Observable<IllegalDeviceListResponse> getIllegalDeviceList(@QueryMap Map<String, String> params);

    /**
     * 驾驶行为事件上报记录
     */
    Observable<IllegalEventListResponse> getIllegalEventList(@QueryMap Map<String, String> param);

    /**
     * Matches ApiService2.getInfoDevice: it takes no arguments and delivers the reply as plain
     * String text, not a decoded model.
     */
    Observable<String> getInfoDevice();

    /**
     * As in ApiService2.getLicenseDetail, url names the whole request target for each call, and
     * the ModuleQueryRequest is the body sent to it.
     */
    Observable<ModuleQueryResponse> getLicenseDetail(@Url String url, @Body ModuleQueryRequest request);

    /**
     * Matches ApiService2.getMapMarks: the first map supplies headers and the second supplies
     * query parameters, one entry per header or pair.
     */
    Observable<MapMarksResponse> getMapMarks(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> code);

    /**
     * 获取消息列表
     */
    Observable<MessageListResponse> getMessageList(@HeaderMap Map<String, String> header, @Body AlarmListRequest request);

    /**
     * 获取人员信息列表
     */
    Observable<PersonListResponse> getPersonListInfo(@QueryMap Map<String, String> params);

    /**
     * 获取人员信息列表 新接口
     */
    Observable<PageDataBean<PersonBean>> getPersonListInfoNew(@Body PersonNewReq params);

    Observable<TokenBean> getToken(@Field("grant_type") String grantType,
                                   @Field("client_id") String clientId,
                                   @Field("client_secret") String clientSecret,
                                   @Field("format") String format);

    /**
     * 登录
     */
    Observable<User> login(UserLoginRequest request);

    /**
     * 添加收藏编目
     */
    Observable<AddCateLogResponse> addCateLog(String token, AddCateLogRequest params);

    /**
     * 编目收藏操作
     */
    Observable<OptCollectionResponse> optCollection(@Query("token") String token, @Body OptCollectionRequest params);

    /**
     * 保存个推信息
     */
    Observable<GetuiUserIdSaveResponse> saveGetuiUid(@Body GetuiUserIdSaveRequest request);

}
