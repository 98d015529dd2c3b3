/*
 * Fetches entrance-system reference data from the API and caches it in preferences for later use.
 * The constructor builds a User header from the stored user once, and every request sends that
 * same header. Event types are saved directly. Departments and areas take two calls each: a list
 * request whose org_index values feed a tree-path request, whose result is saved under its key or,
 * if empty, cleared. All requests run on the io scheduler and deliver results on the Android main
 * thread, and nothing is returned to the caller.
 */
package com.calvora.uss.ui.entrance;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentResponse;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventAreaResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventAreaTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventTypeResponse;
import com.calvora.uss.utils.StringUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class EntranceSystemExtension {
    /**
     * Request header shared by every call and filled once in the constructor; it is
     * package-private, so same-package code can also change it.
     */
    HashMap<String, String> header = new HashMap<>();
    /**
     * Context used for every PreferencesUtils read, write and clear, including from the
     * main-thread callbacks.
     */
    private Context mContext;

    public EntranceSystemExtension(Context context) {
        this.mContext = context;
        // Reads the User stored under "user"; it must be present, since its user code and name are
        // read straight away.
        User user = (User) PreferencesUtils.getObject(mContext, "user",
                new TypeToken<User>(){}.getType());
        String usercode = StringUtil.getValueEncoded(user.getUser_code());
        String username = StringUtil.getValueEncoded(user.getUser_name());
        // Both values pass through StringUtil.getValueEncoded before joining, giving a header
        // value of the form usercode:<code>&username:<name>.
        String userStr = "usercode:" + usercode + "&username:" + username;
        header.put("User", userStr);
    }

    /**
     * Caches the event-type list under "entrance_event_type_list".
     */
    public void getEntranceEventType(){

       ApiClient.getService()
               .getEntranceEventType(header)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<List<EntranceEventTypeResponse>>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }

                   @Override
                   public void onNext(List<EntranceEventTypeResponse> entranceEventTypeResponses) {
                       // A null list leaves the cached value as it was, and onError is empty, so a
                       // failed request also keeps the old cache.
                       if (entranceEventTypeResponses != null) {
                           PreferencesUtils.saveList(mContext, "entrance_event_type_list", entranceEventTypeResponses);
                       }
                   }

                   @Override
                   public void onError(Throwable e) {

                   }

                   @Override
                   public void onComplete() {

                   }
               });

    }

    /**
     * Starts the department chain: requests departments with type 1 and, on a non-empty result,
     * passes its entries to getEntranceDepartmentTreePath; an empty result stops the chain without
     * touching the cache.
     */
    public void getEntranceDepartment(){
        HashMap<String, String> param = new HashMap<>();
        param.put("page_size", "9999999");
        param.put("type", "1");
        ApiClient.getService()
                .getEntranceDepartment(header, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<EntranceDepartmentResponse>() {
                    @Override
                    public void onSuccess(EntranceDepartmentResponse o) {
                        if (o != null && !o.getData().isEmpty()) {
                            getEntranceDepartmentTreePath(o.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Delegates to ApiObserver's own error handling; the tree-path step is not
                        // run.
                        super.onError(e);
                    }
                });

    }

    /**
     * Precondition: beanList is non-empty, which onSuccess checks before calling; on an empty list
     * key stays "" and substring(0, -1) throws.
     */
    private void getEntranceDepartmentTreePath(List<EntranceDepartmentResponse.DataBean> beanList){
        HashMap<String, String> param = new HashMap<>();
        // Names the fields the tree-path request uses for the path text, the key and the parent
        // key.
        param.put("path_field", "org_name");
        param.put("key_field", "org_index");
        param.put("parent_key_field", "org_parent_index");
        param.put("type", "1");
        String key = "";
        // Joins every org_index with a trailing comma, e.g. indexes 3, 7, 12 give "3,7,12," before
        // the trim.
        for (int i = 0; i < beanList.size(); i++) {
            key += beanList.get(i).getOrg_index() + ",";
        }
        // Drops the final comma, so "3,7,12," becomes "3,7,12".
        key = key.substring(0, key.length()-1);
        param.put("key_field_values", key);

        ApiClient.getService()
                .getEntranceDepartmentTreePath(header, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EntranceDepartmentTreePathResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<EntranceDepartmentTreePathResponse> entranceDeviceTypeTreePathResponses) {
                        // A non-empty result replaces the cached list; null or empty clears
                        // "entrance_department_list", so stale departments are not kept.
                        if (entranceDeviceTypeTreePathResponses != null && !entranceDeviceTypeTreePathResponses.isEmpty()) {
                            PreferencesUtils.saveList(mContext, "entrance_department_list", entranceDeviceTypeTreePathResponses);
                        }else{
                            PreferencesUtils.clearObject(mContext, "entrance_department_list");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same two-step chain as departments but with type 0, ending in the "entrance_area_list"
     * cache.
     */
    public void getEntranceAreaInfo(){
        HashMap<String, String> param = new HashMap<>();
        param.put("page_size", "9999999");
        param.put("type", "0");
        ApiClient.getService()
                .getEntranceArea(header, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<EntranceEventAreaResponse>() {
                    @Override
                    public void onSuccess(EntranceEventAreaResponse o) {
                        if (o != null && !o.getData().isEmpty()) {
                            getEntranceAreaTreePath(o.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Mirrors getEntranceDepartmentTreePath except for type 0 and the target cache key; the same
     * non-empty precondition applies.
     */
    private void getEntranceAreaTreePath(List<EntranceEventAreaResponse.DataBean> beanList){
        HashMap<String, String> param = new HashMap<>();
        param.put("path_field", "org_name");
        param.put("key_field", "org_index");
        param.put("parent_key_field", "org_parent_index");
        param.put("type", "0");
        String key = "";
        for (int i = 0; i < beanList.size(); i++) {
            key += beanList.get(i).getOrg_index() + ",";
        }
        key = key.substring(0, key.length()-1);
        param.put("key_field_values", key);
        ApiClient.getService()
                .getEntranceAreaTreePath(header, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EntranceEventAreaTreePathResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<EntranceEventAreaTreePathResponse> entranceEventAreaTreePathResponses) {
                        // Null or empty clears the area cache instead of keeping the previous
                        // list.
                        if (entranceEventAreaTreePathResponses != null && !entranceEventAreaTreePathResponses.isEmpty()) {
                            PreferencesUtils.saveList(mContext, "entrance_area_list", entranceEventAreaTreePathResponses);
                        }else{
                            PreferencesUtils.clearObject(mContext, "entrance_area_list");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
